/*
 * Hosts the video gallery screen: it loads a banner ad, builds a ViewPager with a single "Sent"
 * page holding a VideoListFragment, and handles the menu actions sort, move to gallery, delete,
 * share and select all. The page lives in the static listFragment field, which LoadFilesTask
 * creates, LoadTabsTask adds to the pager and TabsAdapter.instantiateItem replaces with the page
 * the pager actually shows. Menu actions read that page's static selectedPaths list, where "null"
 * entries mark freed slots and are skipped. The static MenuItem fields are set in
 * onCreateOptionsMenu and toggled by the list page and applySorting, so the menu has to exist
 * before those run.
 */
package app.statussaver.video;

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
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class VideoGalleryFragment extends Fragment {

    /**
     * Created in LoadTabsTask.doInBackground and filled with the page in its onPostExecute.
     */
    public TabsAdapter pagerAdapter;

    public AdView adView;

    /**
     * Static so applySorting can reach it; every menu action casts it to VideoListFragment.
     */
    public static Fragment listFragment;


    public String appName;

    public ViewPager viewPager;


    /**
     * Holds the text last read by readSortingType.
     */
    public StringBuffer sortingBuffer;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // Home finishes the whole hosting activity rather than popping a fragment.
        if (i == android.R.id.home) {
            getActivity().finish();
        } else if (i == R.id.sorting) {
            // Any exception from reading the sort file or showing the dialog is only printed.
            try {
                readSortingType();
                new SortByDialog("Video_Sent")
                        .show(getFragmentManager(), "MyCustomDialog");

            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } else if (i == R.id.move_gallery) {
            // Move, delete and share act only while the first pager page, the Sent list, is
            // showing.
            if (viewPager.getCurrentItem() == 0) {
                // the built string is not used
                new StringBuilder("").append(listFragment).append("images").toString();

                InputStream in = null;
                OutputStream out = null;
                // Each real selected path is copied into DCIM/Camera under external storage with
                // the same file name, then the source is deleted; "null" slots are skipped.
                for (int i1 = 0; i1 < ((VideoListFragment) listFragment).selectedPaths.size(); i1++) {
                    if (!((VideoListFragment) listFragment).selectedPaths.get(i1).equalsIgnoreCase("null")) {

                        String newPath = ((VideoListFragment) listFragment).selectedPaths.get(i1);
                        File file = new File(newPath);
                        String fileLocation = String.valueOf(file);
                        String filename = file.getName();
                        File dir = null;
                        try {
                            dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");


                            if (!dir.exists()) {
                                // mkdirs also creates any missing parent folders.
                                dir.mkdirs();
                            }

                            in = new FileInputStream(file);
                            // FileOutputStream truncates an existing file of the same name in the
                            // target folder, so it is overwritten.
                            out = new FileOutputStream(new File(dir, filename));

                            // Copied in 1 KB chunks; read returns -1 at end of file.
                            byte[] buffer = new byte[1024];
                            int read;
                            while ((read = in.read(buffer)) != -1) {
                                out.write(buffer, 0, read);
                            }
                            in.close();

                            out.flush();
                            out.close();

                            // The source is deleted only after the copy was flushed and closed, so
                            // a copy that throws leaves the original in place.
                            new File(fileLocation).delete();

                            // The toast is shown once per moved file, not once for the batch.
                            Toast.makeText(getContext(), "Moved files to Gallery",

                                    Toast.LENGTH_LONG).show();

                        } catch (FileNotFoundException fileNotFoundException) {
                            // A failure on one file is logged and the loop goes on with the next
                            // file.
                            Log.e("tag", fileNotFoundException.getMessage());
                        } catch (Exception e) {
                            Log.e("tag", e.getMessage());
                        }

                    }
                }
                ((VideoListFragment) listFragment).refresh();
            }


        } else if (i == R.id.action_delete) {
            // Deletion waits for confirmation; only the OK button deletes anything.
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());

            final AlertDialog alertDialog = dialogBuilder.create();

            // Setting Dialog Title

            alertDialog.setTitle("Delete");

            // Setting Dialog Message
            alertDialog.setMessage("Are you sure you want to proceed ?");

            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    if (viewPager.getCurrentItem() == 0) {
                        // the built string is not used
                        new StringBuilder("").append(listFragment).append("images").toString();


                        // Deletes each real selected path; the result of delete is not checked, so
                        // files that could not be removed reappear in the reloaded list.
                        for (int i2 = 0; i2 < ((VideoListFragment) listFragment).selectedPaths.size(); i2++) {
                            if (!((VideoListFragment) listFragment).selectedPaths.get(i2).equalsIgnoreCase("null")) {

                                String newPath = ((VideoListFragment) listFragment).selectedPaths.get(i2);
                                File file = new File(newPath);

                                file.delete();

                            }
                        }
                        ((VideoListFragment) listFragment).refresh();

                    }
                }
            });


            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                }
            });

            // Showing Alert Message
            alertDialog.show();

        } else if (i == R.id.action_share) {
            if (viewPager.getCurrentItem() == 0) {
                Intent shareIntent = new Intent();
                // All real selected paths go out as file URIs in one ACTION_SEND_MULTIPLE intent,
                // with a text line naming the app.
                shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Downloaded using " + appName + " android application");
                shareIntent.setType("video/*");
                ArrayList<Uri> files = new ArrayList<>();
                for (String s_path : ((VideoListFragment) listFragment).selectedPaths) {
                    if (!s_path.equals("null")) {
                        File file = new File(s_path);
                        files.add(Uri.fromFile(file));
                    }
                }
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                // The chooser lets the user pick the receiving app.
                startActivity(Intent.createChooser(shareIntent, "Share" + " videos using"));

            }
        } else if (i == R.id.select_all) {
            // Drops any existing selection first; errors while clearing are ignored.
            try {
                ((VideoListFragment) listFragment).clearSelection();
            } catch (Exception exc) {
            }

            VideoListFragment videoListFragment = (VideoListFragment) listFragment;
            // After clearing, each position is expected to be unselected, so the else branch
            // selects it as type 1 and applySelectionChange appends its path and raises
            // selectedCount. Example: with 3 videos, selectedPaths ends with 3 paths and
            // selectedCount is 3.
            for (int i1 = 0; i1 < videoListFragment.adapter.getItemCount(); i1++) {
                videoListFragment.position = i1;
                // For a position still marked, type 0 makes applySelectionChange only flip the
                // adapter mark, without touching selectedPaths or the count.
                if (videoListFragment.adapter.isSelected(i1)) {
                    videoListFragment.selectType = 0;
                    videoListFragment.currentPath = videoListFragment.selectedPaths.get(videoListFragment.selectedCount - 1);
                    Uri parse = Uri.parse(videoListFragment.adapter.items.get(i1).path);
                    videoListFragment.selectedFilePath = parse.getPath();
                    videoListFragment.applySelectionChange(videoListFragment.currentPath, videoListFragment.selectType);
                    Log.e("DEBUG", videoListFragment.currentPath + "-" + videoListFragment.selectedCount + "-" + parse);

                } else {
                    Log.e("DEBUG", "IN ELSE CONSDION");
                    Uri parse2 = Uri.parse(videoListFragment.adapter.items.get(i1).path);
                    videoListFragment.selectedFilePath = parse2.getPath();
                    videoListFragment.selectType = 1;
                    videoListFragment.applySelectionChange(videoListFragment.selectedFilePath, 1);

                }
            }


        }
        // Every branch falls through to this superclass call, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);

        View view = inflater.inflate(R.layout.mygallery_videos, container, false);

        adView = view.findViewById(R.id.adView);

        // Mobile Ads is initialized with a listener object, then a default banner request is
        // loaded into the layout's AdView.
        MobileAds.initialize(getActivity(), new SentAdInitListener(this));


        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        appName = getResources().getString(R.string.app_name);

        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        try {
            // getActivity().getActionBar() is the platform action bar; when the activity has none,
            // the resulting exception is printed and ignored.
            getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        try {
            // Starts page creation on the thread pool; LoadFilesTask then starts LoadTabsTask from
            // its onPostExecute, so the pager gets its adapter only after both tasks finish.
            new LoadFilesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new InputStream[0]);
        } catch (Exception ignored) {
        }

        return view;
    }

    /**
     * Maps any value other than large, small or oldest to newest, reloads the list in that order
     * and installs a new adapter built from it. Example: "small" sorts by ascending size, while
     * "abc" lists newest first. The menu is then reset to its no-selection state and the selection
     * cleared; any exception, such as a menu item not yet set, is swallowed.
     */
    public static void applySorting(String sortBy) {
        String sortingTypeSent = "large";
        if (sortBy.equals(sortingTypeSent)) {
            sortingTypeSent = "large";
        } else if (sortBy.equals("small")) {
            sortingTypeSent = "small";
        } else if (sortBy.equals("oldest")) {
            sortingTypeSent = "oldest";
        } else {
            sortingTypeSent = "newest";
        }
        VideoListFragment videoListFragment = (VideoListFragment) listFragment;

        try {
            videoListFragment.loadFiles(sortingTypeSent);
            // The static adapter field is replaced so code reading VideoListFragment.adapter sees
            // the one built from the reloaded items.
            VideoListFragment.adapter = new VideoAdapter(videoListFragment.getActivity(),
                    videoListFragment.buildItems(), (VideoAdapter.VideoViewHolder.ItemClickListener)
                    videoListFragment, videoListFragment.files);
            (videoListFragment.recyclerView).setAdapter(VideoListFragment.adapter);

            VideoGalleryFragment.sortingItem.setVisible(true);
            VideoGalleryFragment.selectAllItem.setVisible(true);
            VideoGalleryFragment.moveItem.setVisible(false);
            VideoGalleryFragment.deleteItem.setVisible(false);
            VideoGalleryFragment.shareItem.setVisible(false);
            videoListFragment.selectedPaths.clear();
            videoListFragment.selectionMode = false;
        } catch (Exception ignored) {
        }
    }


    public VideoGalleryFragment() {
        List<Object> mDataSet = new ArrayList<>();
        List<Uri> selectedItems = new ArrayList<>();
        List<Object> fileList = new ArrayList<>();
    }

    /**
     * Static, assigned in onCreateOptionsMenu and shown or hidden by the list page as the
     * selection changes.
     */
    public static MenuItem deleteItem;
    public static MenuItem sortingItem;
    public static MenuItem selectAllItem;
    public static MenuItem moveItem;
    public static MenuItem shareItem;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.mygallery, menu);
        // Written through this but stored in static fields, so the menu created last is the one
        // every caller toggles.
        this.deleteItem = menu.findItem(R.id.action_delete);
        this.sortingItem = menu.findItem(R.id.sorting);
        this.moveItem = menu.findItem(R.id.move_gallery);
        this.shareItem = menu.findItem(R.id.action_share);
        this.selectAllItem = menu.findItem(R.id.select_all);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Creates the list page on a pool thread and returns null; onPostExecute, back on the main
     * thread, starts loading the tabs.
     */
    public class LoadFilesTask extends AsyncTask<InputStream, String, String> {

        protected String doInBackground(InputStream... inputStreams) {
            listFragment = new VideoListFragment();
            return null;
        }

        protected void onPostExecute(String result) {
            loadTabs();
            super.onPostExecute(result);
        }
    }

    /**
     * isAdded is checked in both steps because the fragment can be detached while the task runs,
     * and getChildFragmentManager throws on a fragment that is not attached.
     */
    public class LoadTabsTask extends AsyncTask<Void, Void, Void> {

        protected Void doInBackground(Void... voids) {
            // Nothing is set up once the screen has been left.
            if (!isAdded()) return null;
            // The pager's pages are managed by this fragment's child fragment manager, so they
            // follow this fragment's lifecycle.
            pagerAdapter = new TabsAdapter(VideoGalleryFragment.this.getChildFragmentManager());
            return null;
        }

        protected void onPostExecute(Void result) {
            if (!isAdded()) return;
            TabsAdapter tabsAdapter = pagerAdapter;

            // The single page is the fragment made by LoadFilesTask, titled "Sent".
            tabsAdapter.fragments.add(listFragment);
            tabsAdapter.titles.add("Sent");

            viewPager.setAdapter(pagerAdapter);
        }

    }

    /**
     * Pages come from the parallel fragments and titles lists, which must be filled in step
     * because getItem and getPageTitle read the same index.
     */
    public class TabsAdapter extends FragmentPagerAdapter {
        public final List<Fragment> fragments = new ArrayList();
        public final List<String> titles = new ArrayList();

        public TabsAdapter(FragmentManager fm) {
            super(fm);
        }

        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        public int getCount() {
            return fragments.size();
        }

        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A re-created pager hands back the page it restored, not the one added here, so the
            // static field follows the page the pager shows.
            listFragment = (Fragment) super.instantiateItem(container, position);
            return listFragment;
        }
    }


    /**
     * execute runs LoadTabsTask on AsyncTask's default serial executor.
     */
    private void loadTabs() {
        new LoadTabsTask().execute();
    }

    /**
     * Reads the whole app-private file sorting_type as text in 1 KB chunks and returns it; any
     * failure, including a missing file, returns the literal "error".
     */
    public final String readSortingType() {
        try {
            FileInputStream fis;
            fis = getActivity().openFileInput("sorting_type");
            sortingBuffer = new StringBuffer("");
            byte[] byte_data = new byte[1024];

            int read_data;
            while ((read_data = fis.read(byte_data)) != -1) {

                String readString = new String(byte_data, 0, read_data);
                sortingBuffer.append(readString);

            }
            fis.close();
            return sortingBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "error";
        }
    }

}
