/*
 * Hosts a ViewPager with one "Sent" page plus an options menu that acts on that page's selected
 * files. The static galleryFragment is created in onCreateView, added to the pager by
 * LoadSectionsTask, then replaced by whatever instance the pager instantiates; every menu action
 * casts it to MediaFragment and reads its selectedPaths. The static MenuItem fields are filled in
 * onCreateOptionsMenu and read by applySorting, so the menu must exist before sorting is applied.
 * The menu actions copy files into DCIM/Camera and delete the originals, delete after a
 * confirmation, select every row, share as file URIs, or open the sort dialog.
 */
package app.gallery;

import android.app.AlertDialog;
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
import com.talrezo.statusdownloader.statussaver.MainActivity;
import com.talrezo.statusdownloader.statussaver.R;

import app.savedimages.SortByDialog;
import app.gallery.MediaFragment;
import app.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class GalleryFragment extends Fragment {

    /**
     * Built on a background thread by LoadSectionsTask and only filled and attached to viewPager
     * in its onPostExecute.
     */
    public SectionsPagerAdapter sectionsAdapter;
    public ViewPager viewPager;
    public View rootView;
    /**
     * Holds the text last read from the "sorting_type" file and is replaced on every successful
     * readSortingType call.
     */
    public StringBuffer sortingBuffer;
    public AdView adView;
    /**
     * Loaded from resources in onCreateView and placed in the text of shared images.
     */
    public String appName;
    /**
     * Static, so it is shared by every GalleryFragment instance; it must hold a MediaFragment
     * because every use casts it.
     */
    public static Fragment galleryFragment;

    /**
     * These menu references are null until onCreateOptionsMenu runs, and each new menu overwrites
     * them.
     */
    public static MenuItem deleteItem;
    public static MenuItem sortingItem;
    public static MenuItem selectAllItem;
    public static MenuItem moveItem;
    public static MenuItem shareItem;
    /**
     * Reloads the page's files in the requested order, attaches a freshly built MediaAdapter, then
     * puts the menu and selection back into browsing mode; the reassignment of sortingType only
     * changes the local parameter.
     */
    public static void applySorting(String sortingType) {
        // any type other than large, small or oldest falls back to newest
        ((MediaFragment)galleryFragment).loadFiles(sortingType  = (sortingType.equals("large")? "large" :
                (sortingType.equals("small")? "small" :
                        (sortingType.equals("oldest")? "oldest" :
                                (sortingType.equals("newest")? "newest" : "newest")))));
        ((MediaFragment)galleryFragment).adapter = new MediaAdapter(((MediaFragment)galleryFragment).getActivity(), ((MediaFragment)galleryFragment).buildItems(), (MediaFragment)galleryFragment);
        ((MediaFragment)galleryFragment).recyclerView.setAdapter(((MediaFragment)galleryFragment).adapter);

        // With the selection cleared, only sorting and select-all make sense, so the move, delete
        // and share items are hidden.
        sortingItem.setVisible(true);
        moveItem.setVisible(false);
        selectAllItem.setVisible(true);
        deleteItem.setVisible(false);
        shareItem.setVisible(false);
        ((MediaFragment)galleryFragment).selectedPaths.clear();
        ((MediaFragment)galleryFragment).inSelectionMode = false;
    }

    /**
     * Dispatches on the item id; every branch falls through to super.onOptionsItemSelected, whose
     * result is what gets returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

// The up/home item closes the hosting activity rather than popping a fragment.
if (id == android.R.id.home) {
            getActivity().finish();
    }

            else if (id == R.id.move_gallery) {
            // The pager holds a single page, so position 0 is the "Sent" media page.
            if(viewPager.getCurrentItem() == 0) {
                FileUtils.appendAndBuild(FileUtils.newBuilder(""), galleryFragment, "images");

                for(int i = 0; i<(((MediaFragment)galleryFragment).selectedPaths).size(); i++){
                    // Entries whose text is "null" in any letter case are skipped.
                    if(!(((MediaFragment)galleryFragment).selectedPaths).get(i).equalsIgnoreCase("null")) {
                        String path = ((MediaFragment)galleryFragment).selectedPaths.get(i);
                        File file = new File(path);
                        String filename_folder = String.valueOf(file);
                        String filename = file.getName();
                        try {
                            // The destination is DCIM/Camera under the external storage root;
                            // mkdirs also creates any missing parent folder.
                            File sd = Environment.getExternalStorageDirectory();
                            String cameraPath = "DCIM/Camera";
                            File cameraDir = new File(sd, cameraPath);

                            if (!cameraDir.exists()) {
                                cameraDir.mkdirs();
                            }

                            InputStream in = new FileInputStream(file);
                            // The original file name is kept, so an existing file of the same name
                            // in the camera folder is truncated and overwritten.
                            OutputStream out = new FileOutputStream(new File(cameraDir, filename));

                            // Transfer bytes from in to out
                            byte[] buf = new byte[1024];
                            int len;
                            // Copies in 1024-byte chunks and stops when read returns -1 at end of
                            // file.
                            while ((len = in.read(buf)) > 0) {
                                out.write(buf, 0, len);
                            }
                            in.close();
                            out.flush();
                            out.close();

                            // The source is deleted only after the copy and both closes succeed;
                            // any exception earlier jumps to the catch, so the original stays and
                            // the error is only logged.
                            new File(filename_folder).delete();

                            // The toast is shown once per file moved, not once for the whole
                            // batch.
                            Toast.makeText(getContext(), "Moved files to Gallery", Toast.LENGTH_LONG).show();
                        } catch (FileNotFoundException fnfe1) {
                            Log.e("tag", fnfe1.getMessage());
                        } catch (Exception e) {
                            Log.e("tag", e.getMessage());
                        }

                    }
                }
                ((MediaFragment)galleryFragment).refresh();
            }

        }
            else if (id == R.id.sorting) {
            try {
                // The returned text is ignored here; the call only refreshes sortingBuffer before
                // the dialog opens.
                readSortingType();
                SortByDialog mydialog = new SortByDialog("Status_Sent");
                mydialog.show(getFragmentManager(), "MyCustomDialog");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.action_delete){
            // Nothing is deleted until OK is pressed; Cancel leaves both the files and the
            // selection untouched.
            Context context = getContext();
            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            AlertDialog customAlert = builder.create();
            customAlert.setTitle("Delete");
            customAlert.setMessage("Are you sure you want to proceed ?");
            customAlert.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            if(viewPager.getCurrentItem() == 0) {

                                FileUtils.appendAndBuild(FileUtils.newBuilder(""), galleryFragment, "images");

                                for(int i = 0; i<(((MediaFragment)galleryFragment).selectedPaths).size(); i++){
                                    if(!(((MediaFragment)galleryFragment).selectedPaths).get(i).equalsIgnoreCase("null")) {
                                        String path = ((MediaFragment)galleryFragment).selectedPaths.get(i);
                                        File file = new File(path);
                                        // A failed delete returns false, and that result is
                                        // ignored; the list is refreshed either way.
                                        file.delete();
                                    }

                                }
                                ((MediaFragment)galleryFragment).refresh();
                            }
                        }
                    });

            customAlert.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    });

            customAlert.show();
        } else if (id == R.id.select_all){
            // Clears the current selection first; any exception is ignored so selecting all still
            // goes ahead.
            try { ((MediaFragment) galleryFragment).resetSelection(); }
                catch (Exception ignored){ }
            MediaFragment gallery = (MediaFragment) galleryFragment;
            // Visits every adapter position once and records it in clickedPosition before updating
            // the selection for it.
            for (int i = 0; i < MediaFragment.adapter.getItemCount(); i++) {
                gallery.clickedPosition = i;
                // A row still marked selected is passed with action 0 and the last entry of
                // selectedPaths, found at index selectedCount - 1.
                if (MediaFragment.adapter.isSelected(i)) {
                    gallery.actionType = 0;
                    gallery.currentPath = MediaFragment.selectedPaths.get(MediaFragment.selectedCount - 1);
                    Uri uri = Uri.parse(MediaFragment.adapter.items.get(i).path);
                    gallery.filePath = uri.getPath();
                    gallery.updateSelection(gallery.currentPath, gallery.actionType);
                    FileUtils.appendAndLog(new StringBuilder().append(gallery.currentPath).append("-"), MediaFragment.selectedCount, "-", uri, "DEBUG");
                } else {
                    Log.e("DEBUG", "IN ELSE CONSDION");
                    // For an unselected row, Uri.parse(...).getPath() yields the file path, e.g.
                    // "/storage/a.jpg" stays "/storage/a.jpg", and it is added with action 1.
                    String path = gallery.filePath = Uri.parse(MediaFragment.adapter.items.get(i).path).getPath();
                    gallery.actionType = 1;
                    gallery.updateSelection(path, 1);
                }
            }

        } else if (id==R.id.action_share){
            // Builds one multi-item share intent for every selected path not equal to "null";
            // unlike move and delete, this check is case-sensitive.
            if(viewPager.getCurrentItem() == 0) {
                new MainActivity();

                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND_MULTIPLE);
                share.putExtra(Intent.EXTRA_TEXT, "Downloaded using " + appName + " android application");
                // All items are declared image/jpeg whatever their real format.
                share.setType("image/jpeg");
                ArrayList<Uri> files = new ArrayList<Uri>();
                for (String path : ((MediaFragment)galleryFragment).selectedPaths) {
                    if(!path.equals("null")) {
                        File file = new File(path);
                        Uri uri = Uri.fromFile(file);
                        files.add(uri);
                    }
                }
                // a default VM policy lets file:// URIs be shared
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                // setVmPolicy replaces the policy for the whole process, not only for this share.
                StrictMode.setVmPolicy(builder.build());
                share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                // The chooser lets the user pick the receiving app; EXTRA_STREAM carries the list
                // of file URIs.
                startActivity(Intent.createChooser(share, "Share images using"));
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Order matters: galleryFragment and viewPager are assigned before LoadSectionsTask starts,
     * because its onPostExecute adds the one and sets the adapter on the other.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Without this call the fragment's onCreateOptionsMenu and item callbacks would not be
        // invoked.
        setHasOptionsMenu(true);

        rootView = inflater.inflate(R.layout.mygallery, container, false);
        adView = rootView.findViewById(R.id.adView);
        // The ad request is loaded straight away rather than from the initialization callback.
        MobileAds.initialize(getActivity(), new AdsInitListener(this));
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        appName = getResources().getString(R.string.app_name);

        // A new MediaFragment is made every time the view is created, replacing the shared static
        // reference.
        galleryFragment = new MediaFragment();

        viewPager = rootView.findViewById(R.id.viewpager);

        new LoadSectionsTask().execute();

        try{
            // The framework action bar may be null; any exception, including that one, is only
            // printed.
            getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
        }catch (Exception e){
            e.printStackTrace();
        }

        return rootView;
    }

    /**
     * Creates the pager adapter in doInBackground, then fills it and attaches it to viewPager in
     * onPostExecute on the main thread.
     */
    public class LoadSectionsTask extends AsyncTask<Void, Void, Void> {

        @Override
        public Void doInBackground(Void... params) {
            // Nothing is set up once the screen has been left.
            if (!isAdded()) return null;
            // The child fragment manager makes the pages children of this fragment, so they follow
            // its lifecycle.
            sectionsAdapter = new SectionsPagerAdapter(getChildFragmentManager());

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            // If the fragment was detached while the task ran, the view is not touched.
            if (!isAdded()) return;
            // The fragment and its title are added at the same index, keeping the two lists
            // aligned.
            sectionsAdapter.fragments.add(galleryFragment);
            sectionsAdapter.titles.add("Sent");

            // Sending the Adapter to the ViewPager
            viewPager.setAdapter(sectionsAdapter);
        }
    }

    /**
     * A public no-argument constructor is needed so the fragment framework can re-create the
     * fragment.
     */
    public GalleryFragment(){

        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();

    }

    /**
     * Pages and titles live in two parallel lists; entry i of titles names entry i of fragments,
     * so both must always be appended together.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public final List<Fragment> fragments  = new ArrayList<>();
        public final List<String> titles       = new ArrayList<>();

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The count comes from fragments alone, so titles must have at least as many entries
            // or getPageTitle fails.
            return fragments.size();
        }

        @Override
        public Fragment getItem(int pos) {
            return fragments.get(pos);
        }

        @Override
        public CharSequence getPageTitle(int pos) {
            return titles.get(pos);
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A re-created pager hands back the page it restored, not the one added here, so the
            // static field follows the page the pager shows.
            galleryFragment = (Fragment) super.instantiateItem(container, position);
            return galleryFragment;
        }
    }

    @Override

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Inflates the gallery menu, then keeps the items that selection changes show or hide.
        inflater.inflate(R.menu.mygallery, menu);

        deleteItem = menu.findItem(R.id.action_delete);
        sortingItem = menu.findItem(R.id.sorting);
        moveItem = menu.findItem(R.id.move_gallery);
        shareItem = menu.findItem(R.id.action_share);
        selectAllItem = menu.findItem(R.id.select_all);

        super.onCreateOptionsMenu(menu, inflater);

    }

    /**
     * Reads the whole private "sorting_type" file in 1024-byte chunks and returns its text, e.g. a
     * file holding "large" yields "large"; if opening or reading fails it returns "error", and if
     * opening fails sortingBuffer keeps its previous value.
     */
    public final String readSortingType() {
        try {
            FileInputStream fIn = getActivity().openFileInput("sorting_type");
            sortingBuffer = new StringBuffer("");
            byte[] inputBuffer = new byte[1024];
            int charRead;
            while ((charRead = fIn.read(inputBuffer)) != -1) {
                sortingBuffer.append(new String(inputBuffer, 0, charRead));
            }
            fIn.close();
        } catch (Exception e) {

            e.printStackTrace();
            return "error";
        }
        return sortingBuffer.toString();
    }
}
