/*
 * Shows a single page of duplicate media inside a ViewPager under a banner ad, and turns the
 * options menu into bulk actions on that page's selected files. onCreateView starts
 * LoadFragmentsTask, whose background step creates the page fragment into the static pageFragment;
 * its onPostExecute starts SetupPagerTask, which builds the adapter and attaches it on the main
 * thread. The menu handlers and the static applySorting act on the page through pageFragment and
 * on the menu through the static menu items. So onCreateOptionsMenu and both tasks must have run
 * before any menu action or sort is applied.
 */
package app.gallery4;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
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
import com.talrezo.statusdownloader.statussaver.Gif_tab.GIFs_Category_Main;
import com.talrezo.statusdownloader.statussaver.R;

import app.savedimages.SortByDialog;
import app.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Hosts one "Duplicate" page (an DuplicateMediaFragment) in a ViewPager and handles its menu: select all,
 * sort, delete, share, and move to DCIM/Camera.
 */
public class DownloadedGalleryFragment extends Fragment {


    /**
     * Static, so the static applySorting and the anonymous dialog listeners reach the same page;
     * it is written first by LoadFragmentsTask and then by TabPagerAdapter.instantiateItem
     * whenever the pager hands out the page.
     */
    public static Fragment pageFragment = null;
    /**
     * The menu items are static as well so applySorting can reset their visibility; they stay null
     * until onCreateOptionsMenu runs, and a newer menu overwrites the previous references.
     */
    public static MenuItem deleteItem = null;
    public static MenuItem sortingItem = null;
    public static MenuItem moveItem;
    public static MenuItem shareItem;
    public static MenuItem selectAllItem;
    public TabPagerAdapter pagerAdapter;
    public ViewPager viewPager;
    public String appName;
    /**
     * Holds the text last read by readSortingType; replaced on every read.
     */
    public StringBuffer stringBuffer2;
    public AdView adView;


    public DownloadedGalleryFragment() {
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.mygallery, menu);
        // Assigning through this still writes the static fields, which are shared by every
        // instance of this class.
        this.deleteItem = menu.findItem(R.id.action_delete);
        this.sortingItem = menu.findItem(R.id.sorting);
        this.moveItem = menu.findItem(R.id.move_gallery);
        this.shareItem = menu.findItem(R.id.action_share);
        this.selectAllItem = menu.findItem(R.id.select_all);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    public View onCreateView( LayoutInflater layoutInflater,  ViewGroup viewGroup,  Bundle bundle) {
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
        // invoked.
        setHasOptionsMenu(true);
        View inflate = layoutInflater.inflate(R.layout.mygallery, viewGroup, false);
        adView = (AdView) inflate.findViewById(R.id.adView);
        // The ad request below is issued right away; it does not wait for the initialization
        // callback, whose body is empty.
        MobileAds.initialize(getActivity(), new DownloadedAdListener(this));
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        this.appName = getResources().getString(R.string.app_name);
        this.viewPager = (ViewPager) inflate.findViewById(R.id.viewpager);
        try {
            // The page is created off the main thread and attached later, so the pager starts
            // without an adapter; an exception from starting the task is swallowed and the pager
            // then stays empty.
            new LoadFragmentsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new InputStream[0]);
        } catch (Exception e) {
        }
        try {
            // getActionBar() returns null when the activity has no framework action bar; the catch
            // absorbs the resulting exception so the view is still returned.
            getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return inflate;
    }

    public boolean onOptionsItemSelected( MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // The up arrow closes the whole activity rather than popping a back stack.
        if (itemId == android.R.id.home) {
            getActivity().finish();
        } else if (itemId != R.id.move_gallery) {
            if (itemId == R.id.select_all) {
                try {
                    // Clears the previous selection first; a failure here is ignored and the loop
                    // below still runs.
                    DuplicateMediaFragment.clearSelection();
                } catch (Exception e) {
                }
                DuplicateMediaFragment imageFragmentt = (DuplicateMediaFragment) pageFragment;
                // Walks each adapter item in order, recording its index in position first. Items
                // not selected go to updateSelection with clickAction 1 and their own path; items
                // already selected go with clickAction 0 and the newest name in selectedNames.
                for (int i = 0; i < imageFragmentt.adapter.getItemCount(); i++) {
                    imageFragmentt.position = i;
                    if (imageFragmentt.adapter.isSelected(i)) {
                        imageFragmentt.clickAction = 0;
                        // selectedCount - 1 points at the newest entry; for example, a count of 3
                        // reads index 2.
                        imageFragmentt.lastSelectedName = (String) imageFragmentt.selectedNames.get(imageFragmentt.selectedCount - 1);
                        Uri parse = Uri.parse(imageFragmentt.adapter.items.get(i).path);
                        imageFragmentt.filePath = parse.getPath();
                        imageFragmentt.updateSelection(imageFragmentt.lastSelectedName, imageFragmentt.clickAction);
                        FileUtils.appendAndLog(new StringBuilder().append(imageFragmentt.lastSelectedName).append("-"), imageFragmentt.selectedCount, "-", parse, "DEBUG");
                    } else {
                        Log.e("DEBUG", "IN ELSE CONSDION");
                        imageFragmentt.filePath = Uri.parse(imageFragmentt.adapter.items.get(i).path).getPath();
                        imageFragmentt.clickAction = 1;
                        imageFragmentt.updateSelection(imageFragmentt.filePath, imageFragmentt.clickAction);
                    }
                }
            } else if (itemId == R.id.sorting) {
                try {
                    // Reads the saved sort type; the dialog created below, tagged "GIF_Duplicate",
                    // is where the user picks a new order.
                    readSortingType();
                    SortByDialog sortFrag = new SortByDialog("GIF_Duplicate");
                    sortFrag.show(getFragmentManager(), "MyCustomDialog");
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            } else if (itemId == R.id.action_delete) {
                // Files are removed only after the user confirms with OK; nothing is deleted when
                // the dialog opens.
                Context c = getContext();
                AlertDialog dialog = new AlertDialog.Builder(c).create();
                dialog.setTitle("Delete");
                dialog.setMessage("Are you sure you want to proceed ?");
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Acts only when the pager shows its first page, the only one this adapter
                        // holds.
                        if ( DownloadedGalleryFragment.this.viewPager.getCurrentItem() == 0) {
                            FileUtils.appendAndBuild(FileUtils.newBuilder(""), DownloadedGalleryFragment.pageFragment, "images");
                            for (int i = 0; i < ((DuplicateMediaFragment) DownloadedGalleryFragment.pageFragment).selectedNames.size(); i++) {
                                // Entries holding the text "null", in any letter case, are
                                // skipped; the boolean returned by File.delete is not read, and
                                // reload refreshes the list afterwards either way.
                                if (!((DuplicateMediaFragment) DownloadedGalleryFragment.pageFragment).selectedNames.get(i).equalsIgnoreCase("null")) {
                                    String path = ((DuplicateMediaFragment) DownloadedGalleryFragment.pageFragment).selectedNames.get(i);
                                    new File(path).delete();
                                }
                            }
                            ((DuplicateMediaFragment) DownloadedGalleryFragment.pageFragment).reload();
                            return;
                        }
                    }
                });
                dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {


                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Cancel only closes the dialog; no file is touched.
                        dialogInterface.dismiss();
                    }
                });
                dialog.show();
            } else if (itemId == R.id.action_share) {
                // Lets file:// URIs be handed to other apps
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                // Sharing builds one SEND_MULTIPLE intent carrying every selected path except the
                // "null" placeholders.
                if (viewPager.getCurrentItem() == 0) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.SEND_MULTIPLE");
                    FileUtils.appendAndPutExtra(FileUtils.newBuilder("Downloaded using "), appName, " android application", intent, "android.intent.extra.TEXT");
                    // The MIME type is fixed at image/jpeg whatever the selected files actually
                    // are.
                    intent.setType("image/jpeg");
                    ArrayList<Uri> uriList = new ArrayList<>();
                    Iterator it = ((DuplicateMediaFragment) pageFragment).selectedNames.iterator();
                    while (it.hasNext()) {
                        String next = (String) it.next();
                        if (!next.equalsIgnoreCase("null")) {
                            uriList.add(Uri.fromFile(new File(next)));
                        }
                    }
                    intent.putParcelableArrayListExtra("android.intent.extra.STREAM", uriList);
                    // The chooser asks the user for the receiving app on every share.
                    startActivity(Intent.createChooser(intent, "Share GIFs using"));
                }
            }
        } else if (viewPager.getCurrentItem() == 0) {
            // Copies each selected file into DCIM/Camera and deletes the original
            String path="";
            // The move runs only on the first page, matching delete and share.
            FileUtils.appendAndBuild(FileUtils.newBuilder(""), pageFragment, "images");
            // Each selected path is handled on its own, so a failure on one file is logged and the
            // loop goes on to the next.
            for (int i = 0; i < ((DuplicateMediaFragment) pageFragment).selectedNames.size(); i++) {
                if (!((DuplicateMediaFragment) pageFragment).selectedNames.get(i).equalsIgnoreCase("null")) {
                    path = ((DuplicateMediaFragment) pageFragment).selectedNames.get(i);
                    File sourceFile = new File(path);
                    // sourcePath keeps the original location because path is reused below for both
                    // the source and the destination.
                    String sourcePath = String.valueOf(sourceFile);
                    String name = sourceFile.getName();
                    try {
                        File storageDir = Environment.getExternalStorageDirectory();
                        //Gallery Path
                        File galleryDir = new File(storageDir, "DCIM/Camera");
                        if (!galleryDir.exists()) {
                            // mkdirs also creates missing parent folders; its result is not
                            // checked, and a failure shows up as an exception when the output
                            // stream is opened.
                            galleryDir.mkdirs();
                        }
                        path = sourcePath;
                        InputStream inputStream = new FileInputStream(path);
                        // The target keeps the source's file name; FileOutputStream truncates any
                        // file already at that name in DCIM/Camera.
                        path = galleryDir + File.separator + name;
                        OutputStream oss = new FileOutputStream(path);
                        // Copies in 1024-byte chunks until read returns -1 at the end of the
                        // stream, writing only the bytes actually read.
                        byte[] bArr = new byte[1024];
                        while (true) {
                            int read = inputStream.read(bArr);
                            if (read == -1) {
                                break;
                            }
                            oss.write(bArr, 0, read);
                        }
                        inputStream.close();
                        oss.flush();
                        oss.close();
                        // The source is deleted only after the copy has finished and both streams
                        // are closed; an exception earlier leaves the original in place.
                        path = sourcePath;
                        new File(path).delete();
                        // One toast is shown for each file moved, not one for the whole action.
                        Toast.makeText(getContext(), "Moved files to Gallery", Toast.LENGTH_LONG).show();
                    } catch (FileNotFoundException e) {
                        // Both catches only log, so the user sees no message for a file that
                        // fails.
                        Log.e("tag", e.getMessage());
                    } catch (Exception e) {
                        Log.e("tag", e.getMessage());
                    }
                }
            }
            ((DuplicateMediaFragment) pageFragment).reload();
        }
        // Whether or not an item was handled above, the return value comes from the superclass.
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Runs on the thread pool. doInBackground only creates the DuplicateMediaFragment; onPostExecute then
     * starts SetupPagerTask from the main thread.
     */
    public class LoadFragmentsTask extends AsyncTask<InputStream, String, String> {
        public LoadFragmentsTask() {
        }

        public String doInBackground(InputStream... inputStreamArr) {
            // Only builds the fragment object; its view is created later, when the pager
            // instantiates the page.
            DownloadedGalleryFragment.pageFragment = new DuplicateMediaFragment();
            return null;
        }

        public void onPostExecute( String str) {
            // execute uses the serial executor, so the adapter is built after this task has
            // finished.
            new SetupPagerTask().execute(new Void[0]);
            // Dismisses a loading dialog held statically by another screen, if one is set.
            if (GIFs_Category_Main.progressDialog != null) {
                GIFs_Category_Main.progressDialog.dismiss();
            }
            super.onPostExecute(str);

        }
    }

    /**
     * Keeps pages and titles in two parallel lists; index i of each describes the same page.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        public final List<Fragment> fragments = new ArrayList();
        public final List<String> titles = new ArrayList();

        public TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public int getCount() {
            // Equals the number of pages added by SetupPagerTask, which adds one.
            return fragments.size();
        }

        public Fragment getItem(int i) {
            return (Fragment) fragments.get(i);
        }

        public CharSequence getPageTitle(int i) {
            return (CharSequence) titles.get(i);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A re-created pager hands back the page it restored, not the one added here, so the
            // static field follows the page the pager shows.
            pageFragment = (Fragment) super.instantiateItem(container, position);
            return pageFragment;
        }
    }

    public class SetupPagerTask extends AsyncTask<Void, Void, Void> {
        public SetupPagerTask() {
        }

        public Void doInBackground(Void... voidArr) {
            DownloadedGalleryFragment downloadedGalleryFragment = DownloadedGalleryFragment.this;
            // Nothing is set up once the screen has been left.
            if (!isAdded()) return null;
            // The adapter is built on a worker thread but handed to the ViewPager only in
            // onPostExecute, on the main thread.
            downloadedGalleryFragment.pagerAdapter = downloadedGalleryFragment.new TabPagerAdapter(downloadedGalleryFragment.getChildFragmentManager());
            return null;
        }

        public void onPostExecute(Void voidd) {
            if (!isAdded()) return;
            // Adds whatever pageFragment holds at this moment, normally the fragment
            // LoadFragmentsTask created.
            pagerAdapter.fragments.add(pageFragment);
            pagerAdapter.titles.add("Duplicate");
            // Setting the adapter makes the pager call instantiateItem, which rewrites
            // pageFragment.
            viewPager.setAdapter(pagerAdapter);
        }
    }

    /**
     * Any argument other than "large", "small" or "oldest" becomes "newest"; for example, "error"
     * from readSortingType sorts as "newest". pageFragment must be an DuplicateMediaFragment whose view
     * already exists.
     */
    public static void applySorting(String arg) {


        // The initial value is always replaced by one of the four branches below.
        String sortOrdeer="large";
        // Trace: "small" gives "small"; "error" or any other unknown text falls through to
        // "newest".
        if (arg.equals("large"))
            sortOrdeer = "large";
        else if (arg.equals("small"))
            sortOrdeer = "small";
        else if (arg.equals("oldest"))
            sortOrdeer = "oldest";
        else
            sortOrdeer = "newest";
        DuplicateMediaFragment imageFragmenttt = (DuplicateMediaFragment) pageFragment;
        // loadFiles refills files in the chosen order before the item list is built from it for
        // the new adapter.
        imageFragmenttt.loadFiles(sortOrdeer);
        // adapter is static on DuplicateMediaFragment, so this replaces the adapter that the select-all
        // code reads.
        DuplicateMediaFragment.adapter = new GalleryAdapter(imageFragmenttt.getActivity(), imageFragmenttt.buildItemList(), imageFragmenttt, imageFragmenttt.files);
        imageFragmenttt.recyclerView.setAdapter(DuplicateMediaFragment.adapter);
        // Returns the menu to its idle state, with sort and select-all shown and the three bulk
        // actions hidden; this needs onCreateOptionsMenu to have run so the items are not null.
        sortingItem.setVisible(true);
        selectAllItem.setVisible(true);
        moveItem.setVisible(false);
        deleteItem.setVisible(false);
        shareItem.setVisible(false);
        // Clearing after the rebuild drops any selection made under the old order.
        imageFragmenttt.selectedNames.clear();
        imageFragmenttt.selectionMode = false;
    }
    /**
     * Reads the app-private "sorting_type" file in full; each chunk is decoded with the platform
     * default charset and appended.
     */
    public final String readSortingType() {
        try {
            FileInputStream stream = getActivity().openFileInput("sorting_type");
            stringBuffer2 = new StringBuffer("");
            byte[] bArr = new byte[1024];
            while (true) {
                int read = stream.read(bArr);
                if (read == -1) {
                    break;
                }
                stringBuffer2.append(new String(bArr, 0, read));
            }
            stream.close();
            String toString = stringBuffer2.toString();
            return toString;
        } catch (Exception e) {
            // Any failure, such as the file not existing yet, makes the method return "error",
            // which applySorting treats as "newest".
            e.printStackTrace();
            return "error";
        }
    }

}
