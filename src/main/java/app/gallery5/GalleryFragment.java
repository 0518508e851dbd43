/*
 * Shows a gallery screen of saved media with a banner ad, one pager page and an options menu that
 * acts on the files selected in that page. On view creation a thread-pool task creates a
 * MediaFragment into the static galleryFragment, then a second task builds a SectionsPagerAdapter
 * and, on the main thread, adds that page under the title "Sent". Menu items are kept in static
 * fields once the menu is inflated. The delete, move and sort actions reset those items together
 * with MediaFragment's static adapter and selectedPaths, and select-all reads the adapter.
 * Deleting and moving work through selectedPaths, then rebuild the list adapter and leave
 * selection mode.
 */
package app.gallery5;

import android.app.AlertDialog;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import app.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Static fields let the static sortImages reach the page and the menu without a fragment instance.
 */
public class GalleryFragment extends Fragment {
    /**
     * The page shown by the pager: set in GalleryLoadTask, replaced in instantiateItem, and cast
     * to MediaFragment by each menu action.
     */
    public static     Fragment      galleryFragment;
    /**
     * Menu items are null until onCreateOptionsMenu runs, and sortImages and the delete handler
     * call setVisible on them, so the menu must be inflated first.
     */
    public static     MenuItem      deleteItem;
    public static     MenuItem      sortItem;
    public static     MenuItem      selectAllItem;
    public static     MenuItem      moveItem;
    public static     MenuItem      shareItem;
    /**
     * Created by PagerSetupTask and null until that task's background step has run.
     */
    public SectionsPagerAdapter pagerAdapter;
    /**
     * Read from resources in onCreateView and passed into the share text.
     */
    public String               appName;
    public View                 rootView;

    /** Reloads the media list in the given sort order and resets the selection menu items. */
    public static void sortImages(String type) {
        String order;
        // Maps the requested type onto one of four orders, and any other value falls back to
        // newest. For example, sortImages("0") loads with "newest".
        if (!type.equals("large")) {
            if (type.equals("small")) {
                order = "small";
            } else if (type.equals("oldest")) {
                order = "oldest";
            } else if (type.equals("newest")) {
                order = "newest";
            } else {
                order = "newest";
            }
        } else {
            order = "large";
        }
        // The cast holds because GalleryLoadTask creates the page as a MediaFragment.
        MediaFragment mediaFragment = (MediaFragment) galleryFragment;
        mediaFragment.loadFiles(order);
        // A fresh adapter is built from the reloaded files instead of updating the old one. It is
        // stored in MediaFragment's static field, which the select-all handler reads.
        MediaFragment.adapter = new MediaAdapter(mediaFragment.getActivity(), mediaFragment.buildItems(), mediaFragment);
        mediaFragment.recyclerView.setAdapter(MediaFragment.adapter);
        // Leaves selection mode: sort and select-all are shown, delete, move and share are hidden,
        // and the selected paths are cleared so the next selection starts empty.
        sortItem.setVisible(true);
        selectAllItem.setVisible(true);
        deleteItem.setVisible(false);
        moveItem.setVisible(false);
        shareItem.setVisible(false);
        MediaFragment.selectedPaths.clear();
        mediaFragment.selectionMode = false;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();

        // Home finishes the whole host activity, not just this fragment.
        if (itemId == android.R.id.home) {
            getActivity().finish();
        } else if (itemId == R.id.action_delete) {
            AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
            dialog.setTitle("Delete");

            dialog.setMessage("Are you sure you want to proceed ?");
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    // Only pager index 0 is acted on, and PagerSetupTask adds one page, at that
                    // index.
                    if (GalleryFragment.this.viewPager.getCurrentItem() == 0) {
                        File file;
                        FileUtils.appendAndBuild(FileUtils.newBuilder(""), GalleryFragment.galleryFragment, "images");
                        for (int index = 0; index < ((MediaFragment) GalleryFragment.galleryFragment).selectedPaths.size(); index++) {
                            // Entries equal to "null" in any letter case are skipped. The result
                            // of delete is not checked, so a file that cannot be removed shows up
                            // again after the reload.
                            if (!((MediaFragment) GalleryFragment.galleryFragment).selectedPaths.get(index).equalsIgnoreCase("null")) {
                                file = new File(((MediaFragment) GalleryFragment.galleryFragment).selectedPaths.get(index));
                                file.delete();
                            }
                        }
                        MediaFragment mediaFragment = (MediaFragment) GalleryFragment.galleryFragment;
                        // After deleting, the list is reloaded and the menu reset as sortImages
                        // does, but "0" is passed straight to loadFiles.
                        mediaFragment.loadFiles("0");
                        MediaFragment.adapter = new MediaAdapter(mediaFragment.getActivity(), mediaFragment.buildItems(), mediaFragment);
                        mediaFragment.recyclerView.setAdapter(MediaFragment.adapter);
                        GalleryFragment.sortItem.setVisible(true);
                        GalleryFragment.selectAllItem.setVisible(true);
                        GalleryFragment.deleteItem.setVisible(false);
                        GalleryFragment.moveItem.setVisible(false);
                        GalleryFragment.shareItem.setVisible(false);
                        MediaFragment.selectedPaths.clear();
                        mediaFragment.selectionMode = false;
                    }
                }
            });
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                }
            });
            dialog.show();
        } else if (itemId == R.id.select_all) {
            // Any exception from clearSelection is swallowed, so the loop below still runs over
            // the current adapter items.
            try {
                MediaFragment.clearSelection();
            } catch (Exception e) {
            }
            MediaFragment mediaFragment2 = (MediaFragment) galleryFragment;
            if (mediaFragment2 == null) {
                throw null;
            }
            // Walks every adapter position. A selected item sets mode 0 and takes currentPath from
            // the last entry of selectedPaths (index selectedCount - 1). An unselected item
            // records its own file path with mode 1. Either way the pair goes to addToHistory.
            for (int i = 0; i < MediaFragment.adapter.getItemCount(); i++) {
                mediaFragment2.selectedPosition = i;
                if (MediaFragment.adapter.isSelected(i)) {
                    mediaFragment2.mode = 0;
                    mediaFragment2.currentPath = MediaFragment.selectedPaths.get(MediaFragment.selectedCount - 1);
                    Uri uri = Uri.parse(MediaFragment.adapter.items.get(i).path);
                    mediaFragment2.currentFilePath = uri.getPath();
                    mediaFragment2.addToHistory(mediaFragment2.currentPath, mediaFragment2.mode);
                    FileUtils.appendAndLog(new StringBuilder().append(mediaFragment2.currentPath).append("-"), MediaFragment.selectedCount, "-", uri, "DEBUG");
                } else {
                    Log.e("DEBUG", "IN ELSE CONSDION");
                    mediaFragment2.currentFilePath = Uri.parse(MediaFragment.adapter.items.get(i).path).getPath();
                    mediaFragment2.mode = 1;
                    mediaFragment2.addToHistory(mediaFragment2.currentFilePath, mediaFragment2.mode);
                }
            }
        } else if (itemId == R.id.action_share) {
            if (this.viewPager.getCurrentItem() == 0) {
                new MainActivity();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                FileUtils.appendAndPutExtra(FileUtils.newBuilder("Downloaded using "), this.appName, " android application", intent, Intent.EXTRA_TEXT);

                // Every stream is labelled image/jpeg, whatever the selected files are.
                intent.setType("image/jpeg");
                ArrayList<Uri> uris = new ArrayList<>();
                for (String file_path : ((MediaFragment) galleryFragment).selectedPaths) {
                    // Only the exact lowercase "null" is skipped here, while the delete and move
                    // loops ignore case.
                    if (!file_path.equals("null")) {
                        uris.add(Uri.fromFile(new File(file_path)));
                    }
                }
                // Allows file:// URIs to be shared with other apps
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                // The chooser lets the user pick the receiving app each time.
                startActivity(Intent.createChooser(intent, "Share images using"));
            }
        } else if (itemId == R.id.move_gallery) {
            if (this.viewPager.getCurrentItem() == 0) {
                FileUtils.appendAndBuild(FileUtils.newBuilder(""), galleryFragment, "images");
                for (int i = 0; i < ((MediaFragment) galleryFragment).selectedPaths.size(); i++) {
                    if (!((MediaFragment) galleryFragment).selectedPaths.get(i).equalsIgnoreCase("null")) {
                        File file_path = new File(((MediaFragment) galleryFragment).selectedPaths.get(i));
                        String old_path = String.valueOf(file_path);
                        String new_filename = file_path.getName();
                        try {
                            File sd = Environment.getExternalStorageDirectory();
                            // Each file goes to DCIM/Camera under the external storage root and
                            // keeps its name. A file already there with that name is overwritten
                            // by FileOutputStream.
                            File dst = new File(sd, "DCIM/Camera");
                            if (!dst.exists()) {
                                dst.mkdirs();
                            }
                            InputStream inStream = new FileInputStream(old_path);
                            OutputStream outStream = new FileOutputStream(new File(dst, new_filename));
                            byte[] buffer = new byte[1024];
                            // Copies in 1024-byte chunks until read returns -1 at end of file. A
                            // 2500-byte file takes reads of 1024, 1024 and 452.
                            while (true) {
                                int read = inStream.read(buffer);
                                if (read == -1) {
                                    break;
                                }
                                outStream.write(buffer, 0, read);
                            }
                            inStream.close();
                            outStream.flush();
                            outStream.close();
                            // The source is deleted only after the copy finished without an
                            // exception, so a failed copy leaves the original in place.
                            new File(old_path).delete();
                            // A toast is shown once for each moved file.
                            Toast.makeText(getContext(), "Moved files to Gallery", Toast.LENGTH_LONG).show();
                        } catch (FileNotFoundException e) {
                            Log.e("tag", e.getMessage());
                        } catch (Exception e) {
                            Log.e("tag", e.getMessage());
                        }
                    }
                }
                // Reloads in "newest" order, since "0" falls to the default case of sortImages,
                // and leaves selection mode.
                sortImages("0");
            }
        } else if (itemId == R.id.sorting) {
            try {
                getSortingType();
                // The dialog is given the key "Profile_Sent". Any exception while opening it is
                // printed, and the menu call still returns normally.
                new SortByDialog("Profile_Sent").show(getFragmentManager(), "MyCustomDialog");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The superclass result is returned for every item, including those handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the whole private app file sorting_type as text in 1024-byte chunks. Any failure,
     * including a missing file, returns the literal "error" instead of throwing.
     */
    public final String getSortingType() {
        try {
            FileInputStream fis = getActivity().openFileInput("sorting_type");
            StringBuffer stringBuffer = new StringBuffer("");
            byte[] buffer = new byte[1024];
            while (true) {
                int n = fis.read(buffer);
                if (n == -1) {
                    break;
                }
                stringBuffer.append(new String(buffer, 0, n));
            }
            fis.close();
            return stringBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "error";
        }
    }

    public AdView               adView;
    public ViewPager            viewPager;

    public GalleryFragment() {
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
    }

    /**
     * Because throw null raises a NullPointerException, a null fragment fails here. Otherwise a
     * PagerSetupTask bound to that fragment runs on AsyncTask's default serial executor.
     */
    public static void setupPager(GalleryFragment fragment) {
        if (fragment == null) {
            throw null;
        }
        fragment.new PagerSetupTask().execute(new Void[0]);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The options menu must be enabled so that onCreateOptionsMenu runs and fills the static
        // menu items.
        setHasOptionsMenu(true);
        this.rootView = inflater.inflate(R.layout.mygallery, container, false);
        this.adView = this.rootView.findViewById(R.id.adView);
        MobileAds.initialize(getActivity(), new NoOpAdListener(this));
        AdRequest adRequest = new AdRequest.Builder().build();
        // The banner ad request is built with default settings and loaded into the layout's ad
        // view.
        this.adView.loadAd(adRequest);
        this.appName = getResources().getString(R.string.app_name);
        this.viewPager = this.rootView.findViewById(R.id.viewpager);
        try {
            // getActionBar may return null, and the resulting exception is only printed, so the
            // view still loads.
            getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Loading runs on the thread pool and finishes in setupPager, so this view is returned
        // before the page exists.
        new GalleryLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new InputStream[0]);
        return this.rootView;
    }

    public class GalleryLoadTask extends AsyncTask<InputStream, Void, String> {
        @Override
        protected String doInBackground(InputStream... params) {

            // The page fragment is only constructed here, and the pager attaches it later.
            GalleryFragment.galleryFragment = new MediaFragment();
            return null;
        }

        @Override
        protected void onPostExecute(String msg) {
            // Runs on the main thread once the page object exists and chains into PagerSetupTask.
            GalleryFragment.setupPager(GalleryFragment.this);
            super.onPostExecute(msg);
        }
    }

    public class PagerSetupTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // Nothing is set up once the screen has been left.
            if (!isAdded()) return null;
            // The child fragment manager makes the page a child of this fragment.
            GalleryFragment.this.pagerAdapter = new SectionsPagerAdapter(GalleryFragment.this.getChildFragmentManager());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (!isAdded()) return;
            // Adding to both lists keeps fragments and pageTitles the same length, so getPageTitle
            // stays within pageTitles for every pager position.
            SectionsPagerAdapter pagerAdapter = GalleryFragment.this.pagerAdapter;
            Fragment fragment = GalleryFragment.galleryFragment;
            pagerAdapter.fragments.add(fragment);
            pagerAdapter.pageTitles.add("Sent");
            GalleryFragment.this.viewPager.setAdapter(GalleryFragment.this.pagerAdapter);
        }
    }

    /**
     * Pages and titles are parallel lists indexed by pager position.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String>   pageTitles = new ArrayList<>();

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

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return this.pageTitles.get(position);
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
        inflater.inflate(R.menu.mygallery, menu);
        // The items are replaced each time the menu is created, so the static fields always refer
        // to the current menu.
        deleteItem = menu.findItem(R.id.action_delete);
        sortItem = menu.findItem(R.id.sorting);
        selectAllItem = menu.findItem(R.id.select_all);
        shareItem = menu.findItem(R.id.action_share);
        moveItem = menu.findItem(R.id.move_gallery);
        super.onCreateOptionsMenu(menu, inflater);
    }
}
