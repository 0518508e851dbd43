/*
 * Shows one page of duplicate images in a ViewPager under a banner ad, and runs the menu actions
 * (move to DCIM/Camera, delete, select all, share, sort) on the images selected there.
 * onCreateView starts LoadTask: its background step builds the list page and the pager adapter,
 * and its main-thread step adds the page and attaches the adapter. State is shared through static
 * fields. imageListFragment is cast to DuplicateImagesFragment by every menu action and by
 * applySort. The menu items are filled by onCreateOptionsMenu and read by applySort, so the menu
 * must exist before a sort is applied. applySort reaches the screen only through these static
 * fields.
 */
package app.gallery6;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.talrezo.statusdownloader.statussaver.Image_tab.Image_Category_Main;
import com.talrezo.statusdownloader.statussaver.R;

import app.savedimages.SortByDialog;
import app.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DuplicateFragment extends Fragment {
    /**
     * Set in LoadTask.doInBackground and again each time the pager instantiates the page, so it
     * always names the last list fragment seen.
     */
    public static Fragment   imageListFragment;
    /**
     * These five items are static and assigned by onCreateOptionsMenu; each new menu overwrites
     * them, and applySort throws a NullPointerException if it runs before any menu was created.
     */
    public static MenuItem   deleteItem;
    public static MenuItem   moveItem;
    public static MenuItem   sortItem;
    public static MenuItem   shareItem;
    public static MenuItem   selectAllItem;
    /**
     * Read once in onCreateView and used only in the share text.
     */
    public String            appName;
    public AdView            adView;
    public ViewPager         viewPager;
    /**
     * Built in doInBackground and filled in onPostExecute; stays null if the fragment was already
     * detached when the background step ran.
     */
    public DuplicatePagerAdapter pagerAdapter;
    public ProgressDialog    progressDialog;
    /**
     * Holds the text last read from the sorting_type file; replaced only when that file opens.
     */
    public StringBuffer      sortingBuffer;

    public View onCreateView(LayoutInflater layoutInflater,
        ViewGroup viewGroup, Bundle bundle) {
        // Without this, Android calls neither onCreateOptionsMenu nor onOptionsItemSelected for
        // this fragment.
        setHasOptionsMenu(true);
        View view = layoutInflater.inflate(R.layout.mygallery, viewGroup, false);
        this.adView = (AdView) view.findViewById(R.id.adView);
        // The listener ignores the result, and loadAd on the next line does not wait for
        // initialization to finish.
        MobileAds.initialize(getActivity(), new DuplicateAdListener(this));
        this.adView.loadAd(new AdRequest.Builder().build());
        this.appName = getResources().getString(R.string.app_name);
        this.viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // THREAD_POOL_EXECUTOR runs the task in parallel rather than queued behind other
        // AsyncTasks. The empty InputStream array only fills the varargs parameter, which
        // doInBackground ignores.
        new LoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new InputStream[0]);
        return view;
    }

    /**
     * Raw AsyncTask: onPreExecute and onPostExecute run on the main thread, doInBackground on a
     * worker thread, in that order.
     */
    public class LoadTask extends AsyncTask {

        public void onPreExecute() {
            DuplicateFragment.this.progressDialog = new ProgressDialog(DuplicateFragment.this.getActivity());
            DuplicateFragment.this.progressDialog.setMessage("Loading..");
            DuplicateFragment.this.progressDialog.setIndeterminate(true);
            DuplicateFragment.this.progressDialog.setCancelable(false);
            super.onPreExecute();
        }

        @Override
        public Object doInBackground(Object... objects) {
            // Replaces the static reference, so later menu actions and applySort act on this new
            // list fragment, unless the pager restored an earlier one (see instantiateItem).
            DuplicateFragment.imageListFragment = new DuplicateImagesFragment();
            DuplicateFragment mygalleryFragment = DuplicateFragment.this;
            // Nothing is set up once the screen has been left.
            if (!isAdded()) return null;
            // The adapter uses the child fragment manager, so the page fragment is nested under
            // this fragment and not under the activity's manager.
            mygalleryFragment.pagerAdapter = mygalleryFragment.new DuplicatePagerAdapter(mygalleryFragment.getChildFragmentManager());
            return null;
        }

        public void onPostExecute(Object result) {
            // The fragment may have been detached while the background step ran. In that case the
            // views and adapter must not be touched.
            if (!isAdded()) return;
            try {
                DuplicatePagerAdapter adapter = DuplicateFragment.this.pagerAdapter;
                // Fragments and titles are appended in the same order, so getItem(i) and
                // getPageTitle(i) match. This single page sits at index 0, which is why the menu
                // actions check getCurrentItem() == 0.
                adapter.fragments.add(DuplicateFragment.imageListFragment);
                adapter.titles.add("Duplicate");
                DuplicateFragment.this.viewPager.setAdapter(DuplicateFragment.this.pagerAdapter);
                // Closes the static loading dialog of Image_Category_Main, if one was set.
                if (Image_Category_Main.loadingDialog != null) {
                    Image_Category_Main.loadingDialog.dismiss();
                }
            }
            catch (Exception e) {
                // Any failure while attaching, such as a null pagerAdapter, is only printed and
                // the pager stays empty.
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * getCount follows the fragments list, so the pager shows nothing until onPostExecute adds the
     * page. Titles needs at least as many entries as fragments, or getPageTitle throws
     * IndexOutOfBoundsException.
     */
    public class DuplicatePagerAdapter extends FragmentPagerAdapter {
        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String>   titles    = new ArrayList<>();

        public DuplicatePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /**
         * FragmentPagerAdapter calls this only when its manager holds no fragment for the position
         * yet.
         */
        public Fragment getItem(int i) {
            return this.fragments.get(i);
        }

        public int getCount() {
            return this.fragments.size();
        }

        public CharSequence getPageTitle(int i) {
            return this.titles.get(i);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A re-created pager hands back the page it restored, not the one added here, so the
            // static field follows the page the pager shows.
            imageListFragment = (Fragment) super.instantiateItem(container, position);
            return imageListFragment;
        }
    }

    /**
     * Dispatches on the item id. Every branch, handled or not, ends at the super call, whose
     * result is returned.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            getActivity().finish();
        }
        else if (menuItem.getItemId() == R.id.sorting) {
            try {
                // The returned text is discarded; the call only refreshes sortingBuffer before the
                // sort dialog opens.
                readSortingType();
                new SortByDialog("Image_Duplicate").show(getFragmentManager(), "MyCustomDialog");
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if (menuItem.getItemId() == R.id.move_gallery) {
            // Page 0 is the only page the adapter holds.
            if (this.viewPager.getCurrentItem() == 0) {
                FileUtils.appendAndBuild(FileUtils.newBuilder(""), imageListFragment, "images");
                // Entries equal to "null", ignoring letter case, are skipped. Every other entry is
                // treated as a file path.
                for (int i = 0; i < ((DuplicateImagesFragment) imageListFragment).selectedPaths.size(); i++) {
                    if (!((DuplicateImagesFragment) imageListFragment).selectedPaths.get(i)
                        .equalsIgnoreCase("null")) {
                        String path = ((DuplicateImagesFragment) imageListFragment).selectedPaths.get(i);
                        File file = new File(path);
                        // For a File built from a path string, this gives that path back, e.g.
                        // "/storage/a.jpg".
                        String s = String.valueOf(file);
                        String name = file.getName();
                        try {
                            File externalStorageDirectory = Environment.getExternalStorageDirectory();
                            // The target is DCIM/Camera under the external storage root, created
                            // with any missing parents; the result of mkdirs is not checked.
                            File file2 = new File(externalStorageDirectory, "DCIM/Camera");
                            if (!file2.exists()) {
                                file2.mkdirs();
                            }
                            FileInputStream fileInputStream = new FileInputStream(s);
                            // The copy keeps the source file name, so a file of the same name
                            // already in DCIM/Camera is overwritten.
                            FileOutputStream fileOutputStream = new FileOutputStream(new File(file2, name));
                            byte[] buffer = new byte[1024];
                            while (true) {
                                int read = fileInputStream.read(buffer);
                                if (read == -1) {
                                    break;
                                }
                                // Only the bytes actually read are written. For example, a
                                // 2300-byte file is written as 1024 + 1024 + 252 bytes.
                                fileOutputStream.write(buffer, 0, read);
                            }
                            fileInputStream.close();
                            fileOutputStream.flush();
                            fileOutputStream.close();
                            // The source is deleted only after both streams are closed. If the
                            // copy throws, control jumps to a catch below and the original file
                            // stays.
                            new File(s).delete();
                            // The toast is shown once for each file moved, not once per action.
                            Toast.makeText(getContext(), "Moved files to Gallery", Toast.LENGTH_LONG)
                                .show();
                        }
                        catch (FileNotFoundException e) {
                            // Both handlers only log the message, and the loop goes on with the
                            // next path.
                            Log.e("tag", e.getMessage());
                        }
                        catch (Exception e) {
                            Log.e("tag", e.getMessage());
                        }
                    }
                }
                ((DuplicateImagesFragment) imageListFragment).reload();
            }
        }
        else if (menuItem.getItemId() == R.id.action_delete) {
            // Nothing is deleted unless OK is pressed; Cancel only closes the dialog.
            AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
            dialog.setTitle("Delete");
            dialog.setMessage("Are you sure you want to proceed ?");
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // The static imageListFragment is read when OK is clicked, not when the
                        // dialog was built.
                        if (DuplicateFragment.this.viewPager.getCurrentItem() == 0) {
                            FileUtils.appendAndBuild(FileUtils.newBuilder(""), DuplicateFragment.imageListFragment,
                                "images");
                            for (int i2 = 0; i2 < ((DuplicateImagesFragment) DuplicateFragment.imageListFragment).selectedPaths
                                .size(); i2++) {
                                if (!((DuplicateImagesFragment) DuplicateFragment.imageListFragment).selectedPaths
                                    .get(i2).equalsIgnoreCase("null")) {
                                    // A failed delete returns false, which is ignored; no message
                                    // is shown.
                                    new File(((DuplicateImagesFragment) DuplicateFragment.imageListFragment).selectedPaths
                                        .get(i2)).delete();
                                }
                            }
                            ((DuplicateImagesFragment) DuplicateFragment.imageListFragment)
                                .reload();
                        }
                    }
                });
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                    }
                });
            dialog.show();
        }
        else if (menuItem.getItemId() == R.id.select_all) {
            try {
                // An exception here is printed and the loop below still runs.
                DuplicateImagesFragment.resetSelection();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            DuplicateImagesFragment fragment = (DuplicateImagesFragment) imageListFragment;
            // Updates the selection state of every item shown by the adapter
            for (int i = 0; i < DuplicateImagesFragment.adapter.getItemCount(); i++) {
                fragment.selectedPosition = i;
                // For an item already selected, lastPath is the last entry of selectedPaths. With
                // selectedCount 3, that is selectedPaths.get(2), so selectedCount must be at least
                // 1 here. Unselected items use their own path with mode 1.
                if (DuplicateImagesFragment.adapter.isSelected(i)) {
                    fragment.pendingMode = 0;
                    fragment.lastPath = DuplicateImagesFragment.selectedPaths.get(DuplicateImagesFragment.selectedCount - 1);
                    Uri uri = Uri.parse(DuplicateImagesFragment.adapter.data.get(i).path);
                    fragment.currentPath = uri.getPath();
                    fragment.addSelection(fragment.lastPath, fragment.pendingMode);
                    FileUtils.appendAndLog(new StringBuilder().append(fragment.lastPath).append("-"),
                        DuplicateImagesFragment.selectedCount, "-", uri, "DEBUG");
                } else {
                    Log.e("DEBUG", "IN ELSE CONSDION");
                    String path = fragment.currentPath = Uri.parse(DuplicateImagesFragment.adapter.data.get(i).path).getPath();
                    fragment.pendingMode = 1;
                    fragment.addSelection(path, 1);
                }
            }
        }
        else if (menuItem.getItemId() == R.id.action_share) {
            android.os.StrictMode.setVmPolicy(new android.os.StrictMode.VmPolicy.Builder().build());
            if (this.viewPager.getCurrentItem() == 0) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.SEND_MULTIPLE");
                intent.putExtra("android.intent.extra.TEXT", "Downloaded using " + this.appName + " android application");
                intent.setType("image/jpeg");
                ArrayList arrayList = new ArrayList();
                for (String path : ((DuplicateImagesFragment) imageListFragment).selectedPaths) {
                    // Unlike move and delete, this comparison is case-sensitive.
                    if (!path.equals("null")) {
                        arrayList.add(Uri.fromFile(new File(path)));
                    }
                }
                intent.putParcelableArrayListExtra("android.intent.extra.STREAM", arrayList);
                startActivity(Intent.createChooser(intent, "Share images using"));
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Maps type to one of four orders. Any value other than "large", "small" or "oldest" becomes
     * "newest", e.g. "abc" gives "newest". A null type throws a NullPointerException at the first
     * equals.
     */
    public static void applySort(String type) {
        String sortType = "large";
        if (!type.equals(sortType)) {
            sortType = "small";
            if (!type.equals(sortType)) {
                sortType = "oldest";
                if (!type.equals(sortType)) {
                    type.equals("newest");
                    sortType = "newest";
                }
            }
        }
        ((DuplicateImagesFragment) imageListFragment).loadFiles(sortType);
        // The new adapter goes into the static DuplicateImagesFragment.adapter, the same field the
        // select-all loop reads.
        DuplicateImagesFragment.adapter = new ImageAdapter(((DuplicateImagesFragment) imageListFragment).getActivity(), ((DuplicateImagesFragment) imageListFragment).buildItems(), (DuplicateImagesFragment) imageListFragment, ((DuplicateImagesFragment) imageListFragment).sdCardFiles);
        ((DuplicateImagesFragment) imageListFragment).recyclerView.setAdapter(DuplicateImagesFragment.adapter);
        // Puts the menu back in its no-selection state: sort and select-all visible, move, delete
        // and share hidden.
        sortItem.setVisible(true);
        selectAllItem.setVisible(true);
        moveItem.setVisible(false);
        deleteItem.setVisible(false);
        shareItem.setVisible(false);
        // Clearing the selection and turning selection mode off means no item counts as selected
        // after a sort.
        DuplicateImagesFragment.selectedPaths.clear();
        ((DuplicateImagesFragment) imageListFragment).selectionMode = false;
    }

    /**
     * Reads the whole private file sorting_type into sortingBuffer and returns it. On any failure,
     * such as a missing file, it prints the trace and returns "error". If the file cannot be
     * opened, sortingBuffer keeps its old value.
     */
    public final String readSortingType() {
        try {
            FileInputStream openFileInput = getActivity().openFileInput("sorting_type");
            this.sortingBuffer = new StringBuffer("");
            byte[] buffer = new byte[1024];
            while (true) {
                int read = openFileInput.read(buffer);
                if (read == -1) {
                    break;
                }
                // Each chunk is decoded with the default charset and appended. For example, a
                // 1500-byte file arrives as 1024 bytes, then 476.
                this.sortingBuffer.append(new String(buffer, 0, read));
            }
            openFileInput.close();
            return this.sortingBuffer.toString();
        }
        catch (Exception e) {
            e.printStackTrace();
            return "error";
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // The five items are written through this to static fields, so the most recently created
        // menu of any instance wins.
        menuInflater.inflate(R.menu.mygallery, menu);
        this.deleteItem = menu.findItem(R.id.action_delete);
        this.sortItem = menu.findItem(R.id.sorting);
        this.moveItem = menu.findItem(R.id.move_gallery);
        this.shareItem = menu.findItem(R.id.action_share);
        this.selectAllItem = menu.findItem(R.id.select_all);
        super.onCreateOptionsMenu(menu, menuInflater);
    }
}
