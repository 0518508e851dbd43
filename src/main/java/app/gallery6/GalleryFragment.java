/*
 * Shows one pager page listing sent images, with a banner ad and an options menu that acts on that
 * page's current selection. onCreateView starts LoadTask, which builds the page fragment and pager
 * adapter and then attaches them to the ViewPager on the main thread. onCreateOptionsMenu stores
 * the menu items in static fields, and SentImagesFragment.updateMenu shows or hides them by
 * selection count. onOptionsItemSelected moves, deletes, shares or selects all of
 * SentImagesFragment.selectedPaths and then reloads the page. applySortOrder reloads the same page
 * statically in a named order.
 */
package app.gallery6;

import android.app.AlertDialog;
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
import com.talrezo.statusdownloader.statussaver.R;

import app.savedimages.SortByDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Hosts a single "Sent" page and its options menu. The list fragment and menu items are static,
 * so applySortOrder works without an instance, and each new load or menu creation overwrites
 * them.
 */
public class GalleryFragment extends Fragment {
    /**
     * doInBackground sets this first, and instantiateItem may replace it later.
     * onOptionsItemSelected and applySortOrder cast it to SentImagesFragment, so it must hold that
     * type.
     */
    public static Fragment   imageListFragment;
    /**
     * These five stay null until onCreateOptionsMenu runs. updateMenu calls setVisible on them
     * directly, so the menu must be created before any selection change.
     */
    public static MenuItem   deleteItem;
    public static MenuItem   moveItem;
    public static MenuItem   sortItem;
    public static MenuItem   shareItem;
    public static MenuItem   selectAllItem;
    public AdView            adView;
    public ViewPager         viewPager;
    public SentPagerAdapter  pagerAdapter;
    public String            appName;

    /**
     * Builds the page fragment and adapter on a pool thread, then attaches them on the main thread
     * in onPostExecute.
     */
    public class LoadTask extends AsyncTask {
        @Override
        public Object doInBackground(Object... objects) {
            // The page is created even when this fragment is no longer added, and every load
            // overwrites the static field.
            GalleryFragment.imageListFragment = new SentImagesFragment();
            // Nothing is set up once the screen has been left.
            if (!isAdded()) return null;
            // The child fragment manager makes this fragment, not the activity, own the page
            // fragments.
            pagerAdapter = new SentPagerAdapter(getChildFragmentManager());
            return null;
        }

        public void onPostExecute(Object result) {
            if (!isAdded()) return;
            // The lists are filled on the main thread before setAdapter, so getCount is already 1
            // when the pager first queries the adapter.
            pagerAdapter.fragments.add(imageListFragment);
            pagerAdapter.titles.add("Sent");
            viewPager.setAdapter(pagerAdapter);
            super.onPostExecute(result);
        }
    }

    /**
     * Backed by two parallel lists: the title at index i names the fragment at index i, so both
     * lists must grow together.
     */
    public class SentPagerAdapter extends FragmentPagerAdapter {
        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String>   titles    = new ArrayList<>();

        public SentPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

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

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // This must run so onCreateOptionsMenu fills the static menu items.
        setHasOptionsMenu(true);
        View view = layoutInflater.inflate(R.layout.mygallery, viewGroup, false);
        this.adView = (AdView) view.findViewById(R.id.adView);
        // The ad SDK is initialised on every view creation, before the banner request is made.
        MobileAds.initialize(getActivity(), new GalleryAdListener(this));
        this.adView.loadAd(new AdRequest.Builder().build());
        this.appName = getResources().getString(R.string.app_name);
        this.viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // The empty InputStream array only fills the varargs; doInBackground ignores its
        // arguments.
        new LoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new InputStream[0]);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Each item is looked up by id right after inflation, so the ids must exist in the
        // mygallery menu resource.
        menuInflater.inflate(R.menu.mygallery, menu);
        deleteItem = menu.findItem(R.id.action_delete);
        sortItem = menu.findItem(R.id.sorting);
        moveItem = menu.findItem(R.id.move_gallery);
        shareItem = menu.findItem(R.id.action_share);
        selectAllItem = menu.findItem(R.id.select_all);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The cast is done once, before branching, so the delete dialog's callback and the
        // select-all loop act on the same page instance.
        final SentImagesFragment page = (SentImagesFragment) imageListFragment;
        if (menuItem.getItemId() == android.R.id.home) {
            getActivity().finish();
        }
        else if (menuItem.getItemId() == R.id.move_gallery) {
            // Files are processed one at a time. A failure on one file is logged and the loop goes
            // on to the next. A toast shows for each file that is moved, so three moved files give
            // three toasts.
            for (String path : SentImagesFragment.selectedPaths) {
                // "null" entries are placeholders of freed slots.
                if (!path.equalsIgnoreCase("null")) {
                    File file = new File(path);
                    try {
                        // Copied into DCIM/Camera under its own name; the source is deleted only
                        // after the copy is closed.
                        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
                        dir.mkdirs();
                        FileInputStream fileInputStream = new FileInputStream(file);
                        FileOutputStream fileOutputStream = new FileOutputStream(new File(dir, file.getName()));
                        // The copy runs in 1024-byte chunks. read returns -1 at end of file, and
                        // only the bytes actually read are written.
                        byte[] buffer = new byte[1024];
                        int read;
                        while ((read = fileInputStream.read(buffer)) != -1) {
                            fileOutputStream.write(buffer, 0, read);
                        }
                        fileInputStream.close();
                        fileOutputStream.close();
                        // Deleting last means an exception during the copy leaves the source in
                        // place.
                        file.delete();
                        Toast.makeText(getContext(), "Moved files to Gallery", Toast.LENGTH_LONG).show();
                    }
                    catch (Exception e) {
                        Log.e("tag", e.getMessage());
                    }
                }
            }
            // The reload runs once, after all files are handled. loadFiles clears every selection
            // list, so the menu returns to its no-selection state.
            page.reload();
        }
        else if (menuItem.getItemId() == R.id.sorting) {
            // The "Image_Sent" string is passed to SortByDialog unchanged.
            new SortByDialog("Image_Sent").show(getFragmentManager(), "MyCustomDialog");
        }
        else if (menuItem.getItemId() == R.id.action_delete) {
            AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
            dialog.setTitle("Delete");
            dialog.setMessage("Are you sure you want to proceed ?");
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Nothing is deleted until OK is pressed. Cancel only dismisses and leaves
                        // the selection as it was.
                        for (String path : SentImagesFragment.selectedPaths) {
                            if (!path.equalsIgnoreCase("null")) {
                                new File(path).delete();
                            }
                        }
                        page.reload();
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
            // Clearing first means each toggle below turns a mark on. Without it, already selected
            // rows would be switched off and appended a second time.
            SentImagesFragment.resetSelection();
            for (int i = 0; i < SentImagesFragment.adapter.getItemCount(); i++) {
                page.selectedPosition = i;
                // currentPath is set before addSelection because the SelectionEntry records
                // currentPath, not the path argument. With four rows, selectedPaths ends as four
                // paths, selectedCount is 4 and the entry positions are 1 to 4.
                page.currentPath = SentImagesFragment.adapter.data.get(i).path;
                page.addSelection(page.currentPath, 1);
            }
            // Set after the loop so later taps toggle selection instead of opening a viewer.
            page.selectionMode = true;
        }
        else if (menuItem.getItemId() == R.id.action_share) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.putExtra(Intent.EXTRA_TEXT, "Downloaded using " + this.appName + " android application");
            intent.setType("image/jpeg");
            ArrayList<Uri> uriList = new ArrayList<>();
            for (String path : SentImagesFragment.selectedPaths) {
                if (!path.equals("null")) {
                    uriList.add(Uri.fromFile(new File(path)));
                }
            }
            android.os.StrictMode.setVmPolicy(new android.os.StrictMode.VmPolicy.Builder().build());
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
            startActivity(Intent.createChooser(intent, "Share images using"));
        }
        // Every branch falls through to the superclass result, so no item is reported as consumed
        // here.
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Any type other than "large", "small" or "oldest" is treated as "newest". The static list
     * fragment and menu items must already be set.
     */
    public static void applySortOrder(String type) {
        // The page must already have created its view, since loadFiles writes to its empty view
        // and recycler view.
        SentImagesFragment page = (SentImagesFragment) imageListFragment;
        // loadFiles also clears the selection, so a new sort order always starts with nothing
        // selected.
        page.loadFiles(type);
        SentImagesFragment.adapter = new ImageAdapter(page.getActivity(), page.buildItems(), page, page.folderFiles);
        page.recyclerView.setAdapter(SentImagesFragment.adapter);
        // Run after the new adapter is set, with a count of 0, so sort and select-all show while
        // move, delete and share hide.
        page.updateMenu();
    }
}
