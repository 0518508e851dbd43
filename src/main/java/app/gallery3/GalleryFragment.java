/*
 * Hosts the saved-image gallery: it shows a banner ad, builds a ViewPager with one page titled
 * "Sent" and acts on the images the user has selected there through the options menu (move to
 * DCIM/Camera, delete, share, select all and sort). Page setup runs in LoadPagesTask, which
 * creates SectionsPagerAdapter and then adds controllerFragment as its only page. State is shared
 * through static fields: controllerFragment and the menu items are read by the static
 * applySorting, and ImageListFragment's static selectedPaths and adapter drive every menu action.
 * onCreateOptionsMenu must run before applySorting, because applySorting sets the visibility of
 * those menu items.
 */
package app.gallery3;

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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class GalleryFragment extends Fragment  {
    public ViewPager viewPager;
    public SectionsPagerAdapter pagerAdapter;
    /**
     * Shared with the pager adapter and the static applySorting; every menu action casts it to
     * ImageListFragment, so it must always hold one.
     */
    public static Fragment controllerFragment = null;
    public String appName;
    /**
     * Static so that applySorting can reset them; they stay null until onCreateOptionsMenu has
     * run.
     */
    public static MenuItem deleteItem,moveItem,shareMenuItem;
    public static MenuItem sortItem,selectAllItem;
    public View rootView;
    public AdView adView;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        rootView = inflater.inflate(R.layout.mygallery, container, false);
        adView = rootView.findViewById(R.id.adView);
        MobileAds.initialize(getActivity(),new NoOpListener(this));
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        appName = GalleryFragment.this.getResources().getString(R.string.app_name);
        // Created before LoadPagesTask starts, so that onPostExecute has a page to add to the
        // pager.
        controllerFragment = new ImageListFragment();
        viewPager = rootView.findViewById(R.id.viewpager);
        // The pager gets its adapter only in onPostExecute, so the view is returned with no pages
        // yet.
        new LoadPagesTask().execute();
        // getActionBar() can return null, and the exception from that call is printed rather than
        // thrown.
        try {
            GalleryFragment.this.getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
        }catch (Exception e){
            e.printStackTrace();
        }
        return rootView;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        final int id=item.getItemId();
        String path="";
        if (id == android.R.id.home) {
            getActivity().finish();
        } else if (id == R.id.move_gallery) {
            // Page 0 is the only page onPostExecute adds, so this runs only while the image list
            // is showing.
            if (viewPager.getCurrentItem() == 0) {
                path = "" + controllerFragment + "images";
                for (int i = 0; i < ImageListFragment.selectedPaths.size(); i++) {
                    // Entries equal to the text "null", in any case, are skipped rather than
                    // treated as paths.
                    if (!ImageListFragment.selectedPaths.get(i).equalsIgnoreCase("null")) {
                        File oldFile = new File(ImageListFragment.selectedPaths.get(i));
                        String oldFileLocationPath = String.valueOf(oldFile);
                        String fileName = oldFile.getName();
                        try {
                            File sdCard = Environment.getExternalStorageDirectory();
                            // The destination is DCIM/Camera under the external storage root;
                            // mkdirs also creates any missing parent folders.
                            File toDir = new File(sdCard, "DCIM/Camera");
                            if (!toDir.exists()) {
                                toDir.mkdirs();
                            }

                            InputStream in = new FileInputStream(oldFileLocationPath);
                            OutputStream out = new FileOutputStream(new File(toDir, fileName));

                            // Copies in 1024-byte chunks; a 2500-byte file is read as 1024, 1024
                            // and 452 bytes, and the next read returns -1.
                            byte[] buffer = new byte[1024];
                            int read;
                            while ((read = in.read(buffer)) != -1) {
                                out.write(buffer, 0, read);
                            }

                            in.close();
                            out.flush();
                            out.close();
                            // The source is deleted only after the copy has finished; an exception
                            // thrown earlier goes to a catch and skips this line, so the original
                            // stays.
                            new File(oldFileLocationPath).delete();
                            // Shown once per file moved.
                            Toast.makeText(getContext(),"Moved files to Gallery",Toast.LENGTH_LONG).show();
                        } catch (FileNotFoundException ex) {
                            // A failure is logged, and the loop goes on with the next selected
                            // path.
                            Log.e("tag", ex.getMessage());
                        } catch (Exception e) {
                            Log.e("tag", e.getMessage());
                        }

                    }
                }
                ((ImageListFragment) controllerFragment).reloadImages();
            }
        }  else if (id == R.id.sorting) {

            // Any exception from reading the file or showing the dialog is printed, and the menu
            // call goes on.
            try {
                readSortingType();
                SortByDialog dialogFragment = new SortByDialog("Wallpaper_Sent");
                dialogFragment.show(getFragmentManager(), "MyCustomDialog");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if(id == R.id.select_all) {
            // Selection is cleared first; a failure here is swallowed, and the loop still runs.
            try {
                ((ImageListFragment) controllerFragment).clearSelection();
            } catch (Exception e) {
            }
            // Walks every item in the static adapter, setting selectedIndex before each
            // addSelection call.
            for (int i = 0; i < ImageListFragment.adapter.getItemCount(); i++) {
                ((ImageListFragment) controllerFragment).selectedIndex = i;
                // For an item already selected, mode 0 is passed along with the last entry of
                // selectedPaths (index selectedCount - 1), not the item's own path.
                if (ImageListFragment.adapter.isSelected(i)) {
                    ((ImageListFragment) controllerFragment).mode = 0;
                    ((ImageListFragment) controllerFragment).currentPath = ImageListFragment.selectedPaths.get(ImageListFragment.selectedCount - 1);
                    Uri uri = Uri.parse(ImageListFragment.adapter.items.get(i).path);
                    ((ImageListFragment) controllerFragment).selectedFilePath = uri.getPath();
                    ((ImageListFragment) controllerFragment).addSelection(((ImageListFragment) controllerFragment).currentPath, ((ImageListFragment) controllerFragment).mode);
                    Log.d("DEBUG", ((ImageListFragment) controllerFragment).currentPath + "-" + ImageListFragment.selectedCount + "-" + uri);
                } else {
                    // For an item not yet selected, mode 1 is passed with the item's own path,
                    // taken from its URI.
                    Log.e("DEBUG", "IN ELSE CONSDION");
                    Uri uri = Uri.parse(ImageListFragment.adapter.items.get(i).path);
                    ((ImageListFragment) controllerFragment).selectedFilePath = uri.getPath();
                    ((ImageListFragment) controllerFragment).mode = 1;
                    ((ImageListFragment) controllerFragment).addSelection(((ImageListFragment) controllerFragment).selectedFilePath, ((ImageListFragment) controllerFragment).mode);
                }
            }
        }else if(id==R.id.action_delete){
            // Files are deleted at once, with no confirmation, and then the list is reloaded.
            if (viewPager.getCurrentItem() == 0) {
                path = "" + controllerFragment + "images";
                for (int i = 0; i < ImageListFragment.selectedPaths.size(); i++) {
                    if (!ImageListFragment.selectedPaths.get(i).equalsIgnoreCase("null")) {
                        File toDeleteFile = new File(ImageListFragment.selectedPaths.get(i));
                        toDeleteFile.delete();
                    }
                }
                ((ImageListFragment) controllerFragment).reloadImages();
            }

        }else if(id==R.id.action_share){
            if (viewPager.getCurrentItem() == 0) {
                new MainActivity();
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND_MULTIPLE);
                share.putExtra(Intent.EXTRA_TEXT, "Downloaded using " + appName + " android application");
                share.setType("image/jpeg");
                ArrayList<Uri> uris = new ArrayList<Uri>();
                for (String path1 : ImageListFragment.selectedPaths) {
                    if (!path1.equalsIgnoreCase("null")) {
                        File fileIn = new File(path1);
                        Uri u = Uri.fromFile(fileIn);
                        uris.add(u);
                    }
                }
                // Installs a VM policy built with no checks, replacing the current one before the
                // file URIs are handed to another app.
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                startActivity(Intent.createChooser(share, "Share images using"));
            }
        }
        // Every branch falls through to here, so the result is always the superclass's value, even
        // for items handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * doInBackground creates the adapter, and onPostExecute then fills it and attaches it to the
     * pager.
     */
    public class LoadPagesTask extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... params) {
            // Uses the child fragment manager so the pages belong to this fragment rather than the
            // activity.
            // Nothing is set up once the screen has been left.
            if (!isAdded()) return null;
            GalleryFragment.this.pagerAdapter = new SectionsPagerAdapter(GalleryFragment.this.getChildFragmentManager());
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            // Stops if the fragment was detached while the task ran, since the pager and child
            // manager belong to it.
            if (!isAdded()) return;
            SectionsPagerAdapter sectionsPagerAdapter = GalleryFragment.this.pagerAdapter;
            Fragment fragment = GalleryFragment.controllerFragment;
            // The page and its title go into parallel lists, which must stay the same length.
            sectionsPagerAdapter.fragments.add(fragment);
            sectionsPagerAdapter.titles.add("Sent");
            GalleryFragment.this.viewPager.setAdapter(GalleryFragment.this.pagerAdapter);
        }
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        /**
         * Index i in fragments pairs with index i in titles; getCount reads only this list.
         */
        public final List<Fragment> fragments = new ArrayList();
        public final List<String> titles = new ArrayList();

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.titles.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A re-created pager hands back the page it restored, not the one added here, so the
            // static field follows the page the pager shows.
            controllerFragment = (Fragment) super.instantiateItem(container, position);
            return controllerFragment;
        }
    }

    // Maps the sort key to a supported order (anything else becomes "newest"),
    // reloads the image list and resets the selection menu items.
    public  static  void applySorting(String sortingType){
        // Matching is exact and case-sensitive: "large", "small" and "oldest" pass through, while
        // "Large", "" or "error" become "newest".
        String originalSorting = sortingType;
        if (originalSorting.equals("large")) {
            originalSorting = "large";
        } else if (originalSorting.equals("small")) {
            originalSorting = "small";
        } else if (originalSorting.equals("oldest")) {
            originalSorting = "oldest";
        } else {
            originalSorting = "newest";
        }

        ((ImageListFragment) controllerFragment).loadImages(originalSorting);
        // A new adapter replaces the old one and becomes the static adapter that the select-all
        // handler walks.
        ImageListFragment.adapter = new ImageGridAdapter(((ImageListFragment) controllerFragment).getActivity(), ((ImageListFragment) controllerFragment).buildImageItems(), (ImageListFragment) controllerFragment);
        ((ImageListFragment) controllerFragment).recyclerView.setAdapter(ImageListFragment.adapter);
        // The menu goes back to its non-selection state: sort and select-all shown, move, delete
        // and share hidden.
        sortItem.setVisible(true);
        selectAllItem.setVisible(true);
        moveItem.setVisible(false);
        deleteItem.setVisible(false);
        shareMenuItem.setVisible(false);
        // Clears the selection list that the move, delete and share actions read.
        ImageListFragment.selectedPaths.clear();
       ((ImageListFragment) controllerFragment).inSelectionMode = false;
    }

    /**
     * Reads the app-private file "sorting_type" in 1024-byte chunks into sortingBuffer and returns
     * its text.
     */
    public final String readSortingType() {
        FileInputStream inputStream;
        String filename = "sorting_type";
        try {
            inputStream = getActivity().openFileInput(filename);
            sortingBuffer = new StringBuffer("");

            byte[] buff = new byte[1024];

            int read;

            while ((read = inputStream.read(buff)) != -1) {
                sortingBuffer.append(new String(buff, 0, read));
            }

            inputStream.close();
            return sortingBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a missing file, returns "error", which applySorting would map
            // to "newest".
            return "error";
        }
    }

    /**
     * Replaced with a new buffer on each read, so it holds only the last file's contents.
     */
    public StringBuffer sortingBuffer;

    public GalleryFragment() {
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.mygallery, menu);
        // Kept in static fields so that applySorting, which is static, can change their
        // visibility.
        deleteItem=menu.findItem(R.id.action_delete);
        sortItem=menu.findItem(R.id.sorting);
        moveItem=menu.findItem(R.id.move_gallery);
        shareMenuItem=menu.findItem(R.id.action_share);
        selectAllItem=menu.findItem(R.id.select_all);
    }
}
