/*
 * Builds a screen with a banner ad above a one-page ViewPager, and turns the options menu into
 * actions on the videos selected on that page. onCreateView starts DuplicateDataLoadTask, which
 * creates the page fragment. Its onPostExecute starts PagerSetupTask, which builds a
 * TabPagerAdapter on the child fragment manager and attaches it to the pager. The menu handlers
 * reach the page only through the static currentFragment and the static adapter, selectedNames and
 * selectedCount of DuplicateVideoListFragment. The static applySort reloads the list in a chosen
 * order, installs a fresh adapter and resets the menu and the selection.
 */
package app.statussaver.video;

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
import com.talrezo.statusdownloader.statussaver.R;
import com.talrezo.statusdownloader.statussaver.Video_tab.Video_Category_Main;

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
 * Shows a one-page ViewPager whose only page is a DuplicateVideoListFragment, held in the static
 * currentFragment. Menu handlers cast it without checking.
 */
public class DuplicateGalleryFragment extends Fragment{
    /**
     * Filled by onCreateOptionsMenu and static so that the static applySort can reach them. After
     * a sort or delete, sort and select-all are shown and move, delete and share are hidden, so
     * these must be set before either runs.
     */
    public static MenuItem sortingItem,selectAllItem,moveItem,shareItem,deleteItem;
    /**
     * First assigned by DuplicateDataLoadTask on a pool thread, then reassigned by
     * TabPagerAdapter.instantiateItem once the pager is attached.
     */
    public static Fragment currentFragment;
    public String appName;
    public TabPagerAdapter pagerAdapter;
    public ViewPager viewPager;
    public AdView adView;
    /**
     * Replaced with a new buffer on each successful readSortingType call, so it holds only the
     * last file contents read.
     */
    public StringBuffer sortingBuffer;


    public DuplicateGalleryFragment(){
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.mygallery_videos, container, false);
        adView = (AdView) view.findViewById(R.id.adView);
        // The ad request is built and loaded straight after this call, without waiting for the
        // initialization listener to report back.
        MobileAds.initialize(getActivity(), new DuplicateAdInitListener(this));
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        appName = getResources().getString(R.string.app_name);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);





        try {
            // Runs on the shared thread pool. Any exception from starting the task is dropped, and
            // the view is still returned, without a pager adapter.
            new DuplicateDataLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }
        catch (Exception e){
        }
        try {
            // Activity.getActionBar returns null when the activity has no framework action bar;
            // the resulting exception is only logged and the up arrow is not shown.
            getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
        }
        catch (Exception e){
            e.printStackTrace();
        }


        return view;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every case ends with break, so control always reaches the super call at the end of the
        // method.
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up button closes the whole hosting activity, not just this fragment.
                getActivity().finish();
                break;
            case R.id.sorting:
                String sortDetailsDuplicate = "Video_Duplicate";


                try {
                    // The returned string is discarded; the call is kept only because it refills
                    // sortingBuffer from the stored file.
                    readSortingType();
                    SortByDialog newFragmentsort = new SortByDialog(sortDetailsDuplicate);
                    newFragmentsort.show(getFragmentManager(), "MyCustomDialog");
                }
                catch (Exception e){
                    e.printStackTrace();
                }



                break;

            case R.id.select_all:

                // Any exception from clearSelection is ignored, so select-all still walks every
                // row afterwards.
                try {
                    ((DuplicateVideoListFragment) currentFragment).clearSelection();

                }
                catch (Exception e)
                {}


                // Marks every item of the adapter, keeping already selected ones
                DuplicateVideoListFragment fragment = (DuplicateVideoListFragment) currentFragment;
                // The fragment fields position, selectionMode and filePath are set
                // before each updateSelection call so that they describe row i.
                for (int i = 0; i < DuplicateVideoListFragment.adapter.getItemCount(); i++) {
                    fragment.position = i;
                    if (DuplicateVideoListFragment.adapter.isSelected(i)) {
                        fragment.selectionMode = 0;
                        // Takes the last entry of selectedNames, at index selectedCount - 1; with
                        // selectedCount 3 that is index 2. Reaching this line needs selectedCount
                        // to be at least 1 whenever a row reports itself as selected.
                        fragment.selectedName = DuplicateVideoListFragment.selectedNames.get(DuplicateVideoListFragment.selectedCount - 1);
                        fragment.filePath = Uri.parse(DuplicateVideoListFragment.adapter.items.get(i).path).getPath();
                        fragment.updateSelection(fragment.selectedName, fragment.selectionMode);
                    } else {
                        Log.e("DEBUG", "IN ELSE CONSDION");
                        // Chained assignment. Both path and fragment.filePath get the file
                        // path taken from the item.
                        String path = fragment.filePath = Uri.parse(DuplicateVideoListFragment.adapter.items.get(i).path).getPath();
                        fragment.selectionMode = 1;
                        fragment.updateSelection(path, 1);
                    }
                }
                break;

            case R.id.move_gallery:
                // The pager holds one page, so index 0 is the only value this check can see once
                // the adapter is attached.
                if(viewPager.getCurrentItem()==0)
                {
                    for (int i = 0; i < ((DuplicateVideoListFragment) currentFragment).selectedNames.size(); i++)
                    {
                        // Entries equal to "null", ignoring case, are skipped; every other entry
                        // is treated as a file path.
                        if (!((DuplicateVideoListFragment) currentFragment).selectedNames.get(i).equalsIgnoreCase("null"))
                        {
                            String selectedName = ((DuplicateVideoListFragment) currentFragment).selectedNames.get(i);

                            File file = new File(selectedName);

                            // String.valueOf on a File gives its path string as built, the same
                            // text as selectedName.
                            String fileLocation = String.valueOf(file);
                            String filename = file.getName();

                            try {
                                File sd = Environment.getExternalStorageDirectory();
                                // The target is DCIM/Camera under the external storage root.
                                // mkdirs creates any missing parents, and its result is not
                                // checked.
                                File dest = new File(sd, "DCIM/Camera");

                                if(!dest.exists()) {
                                    dest.mkdirs();
                                }

                                InputStream in = new FileInputStream(fileLocation);
                                // FileOutputStream truncates an existing file of the same name in
                                // the target folder, so that file is overwritten.
                                OutputStream out = new FileOutputStream(new File(dest, filename));
                                // Copy the bits from input stream to output stream
                                byte[] buf = new byte[1024];
                                int len;
                                // read returns the count of bytes filled, or -1 at end of file,
                                // and only that count is written. A 2500-byte file is copied as
                                // 1024, 1024 and 452 bytes.
                                while ((len = in.read(buf)) != -1){
                                    out.write(buf, 0, len);
                                }
                                in.close();
                                out.flush();
                                out.close();
                                // The source is deleted only after the copy has been written and
                                // closed; an exception earlier in the block leaves the source in
                                // place. One toast is shown per moved file.
                                new File(fileLocation).delete();
                                Toast.makeText(getContext(), "Moved files to Gallery", Toast.LENGTH_LONG).show();

                            } catch (FileNotFoundException ex) {

                                Log.e("tag", ex.getMessage());
                            } catch (Exception e) {

                                Log.e("tag", e.getMessage());
                            }

                        }
                    }
                    // Runs after the loop even if nothing was moved: the list is reloaded newest
                    // first and the selection and menu are reset.
                    applySort("newest");
                }


                break;
            case R.id.action_delete:


                Context context = getContext();
                // Nothing is deleted until the positive button is pressed; the dialog only wraps
                // the work below.
                AlertDialog deleteDialog = new AlertDialog.Builder(context).create();
                deleteDialog.setTitle("Delete");
                deleteDialog.setMessage("Are you sure you want to proceed ?");
                deleteDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if(viewPager.getCurrentItem()==0)
                                {


                                    // The same "null" filter as the move loop. Each delete result
                                    // is ignored, so a file that cannot be removed gives no
                                    // message.
                                    for (int i = 0; i < ((DuplicateVideoListFragment) currentFragment).selectedNames.size(); i++)
                                    {
                                        if (!((DuplicateVideoListFragment) currentFragment).selectedNames.get(i).equalsIgnoreCase("null"))
                                        {
                                            String selectedName = ((DuplicateVideoListFragment) currentFragment).selectedNames.get(i);
                                            new File(selectedName).delete();

                                        }
                                    }
                                    ((DuplicateVideoListFragment) currentFragment).loadVideos("0");

                                    // Follows the same steps as applySort, but reloads with the
                                    // key "0". The shared static adapter is replaced, so row
                                    // selection marks held by the old adapter are dropped.
                                    DuplicateVideoListFragment.adapter = new VideoAdapter(((DuplicateVideoListFragment)currentFragment).getActivity(),
                                            ((DuplicateVideoListFragment)currentFragment).buildItems(),((DuplicateVideoListFragment)currentFragment), ((DuplicateVideoListFragment)currentFragment).files);
                                    ((DuplicateVideoListFragment)currentFragment).recyclerView.setAdapter(DuplicateVideoListFragment.adapter);
                                    sortingItem.setVisible(true);
                                    selectAllItem.setVisible(true);
                                    moveItem.setVisible(false);
                                    deleteItem.setVisible(false);
                                    shareItem.setVisible(false);
                                    ((DuplicateVideoListFragment)currentFragment).selectedNames.clear();
                                    ((DuplicateVideoListFragment)currentFragment).selectionActive = false;
                                }

                            }
                        });

                deleteDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel only closes the dialog; the selection and the menu stay
                                // as they were.
                                dialog.dismiss();

                            }
                        });
                deleteDialog.show();
                break;

            case R.id.action_share:
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                if(viewPager.getCurrentItem()==0) {
                    Intent sharingIntent = new Intent();
                    sharingIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    FileUtils.appendAndPutExtra(FileUtils.newBuilder("Downloaded using "), appName, " android application", sharingIntent, Intent.EXTRA_TEXT);
                    sharingIntent.setType("video/*");
                    ArrayList<Uri> uris = new ArrayList<Uri>();

                    for (String s : ((DuplicateVideoListFragment) currentFragment).selectedNames) {
                        // Only the exact string "null" is skipped here, while the move and delete
                        // loops ignore case.
                        if (!s.equals("null")) {
                            File file = new File(s);
                            uris.add(Uri.fromFile(file));
                        }
                    }


                    sharingIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                    startActivity(Intent.createChooser(sharingIntent, "Share Videos using"));
                }

                break;

        }
        // Every handled case also ends here, so the return value is whatever the base Fragment
        // gives, which is false by default.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the whole app-private file "sorting_type" as text in 1024-byte chunks. It returns
     * "error" if the file is missing or a read fails, and leaves sortingBuffer unchanged when the
     * open itself fails.
     */
    public final String readSortingType() {

        try {

            FileInputStream fis = getActivity().openFileInput("sorting_type");

            sortingBuffer = new StringBuffer("");
            byte[] buffer = new byte[1024];

            int n;
            while ((n = fis.read(buffer)) != -1)
            {
                sortingBuffer.append(new String(buffer, 0, n));
            }
            fis.close();
            return sortingBuffer.toString();

        } catch (Exception e)
        {
            e.printStackTrace();
            return "error";
        }

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Each time the menu is created, the five static items are overwritten with the items of
        // the new menu.
        inflater.inflate(R.menu.mygallery, menu);
        deleteItem = menu.findItem(R.id.action_delete);
        moveItem = menu.findItem(R.id.move_gallery);
        sortingItem = menu.findItem(R.id.sorting);
        shareItem = menu.findItem(R.id.action_share);
        selectAllItem = menu.findItem(R.id.select_all);


        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Any key other than "large", "small" or "oldest" becomes "newest"; applySort("newest") and
     * applySort("abc") load the same order. It casts currentFragment and uses the static menu
     * items, so both must already be set.
     */
    public static void applySort(String sort)
    {
        String sortingTypeDuplicate="large";

        if (sort.equals("large"))
        {
            sortingTypeDuplicate="large";
        }
        else if (sort.equals("small")) {
            sortingTypeDuplicate = "small";
        }
        else if (sort.equals("oldest")) {
            sortingTypeDuplicate = "oldest";
        }
        else {
            sortingTypeDuplicate = "newest";
        }

        ((DuplicateVideoListFragment)currentFragment).loadVideos(sortingTypeDuplicate);
        // A new VideoAdapter is built from the freshly loaded items and files and set on the
        // recycler view. The old adapter's selection marks go with it, which the cleared
        // selectedNames below matches.
        DuplicateVideoListFragment.adapter=new VideoAdapter(((DuplicateVideoListFragment)currentFragment).getActivity(),((DuplicateVideoListFragment)currentFragment).buildItems(),((DuplicateVideoListFragment)currentFragment), ((DuplicateVideoListFragment)currentFragment).files);
        ((DuplicateVideoListFragment)currentFragment).recyclerView.setAdapter(DuplicateVideoListFragment.adapter);
        sortingItem.setVisible(true);
        selectAllItem.setVisible(true);
        moveItem.setVisible(false);
        deleteItem.setVisible(false);
        shareItem.setVisible(false);
        ((DuplicateVideoListFragment)currentFragment).selectedNames.clear();
        ((DuplicateVideoListFragment)currentFragment).selectionActive = false;
    }



    /**
     * Keeps fragments and titles as parallel lists indexed by page. getCount follows fragments
     * only, so every fragment needs a title at the same index before the adapter is attached.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {

        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public Fragment getItem(int position) {
            // Returns the fragment that was added to the list instead of creating one;
            // FragmentPagerAdapter calls this only when its manager has no fragment stored for the
            // position.
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A re-created pager hands back the page it restored, not the one added here, so the
            // static field follows the page the pager shows.
            currentFragment = (Fragment) super.instantiateItem(container, position);
            return currentFragment;
        }
    }
    /**
     * doInBackground only constructs the page fragment on a pool thread. onPostExecute, on the
     * main thread, chains the adapter setup.
     */
    public class DuplicateDataLoadTask extends AsyncTask<InputStream, String,String>
    {
        @Override
        protected String doInBackground(InputStream... params) {

            // Written from the background thread; PagerSetupTask reads it later on the main thread
            // when it adds the page.
            currentFragment= new DuplicateVideoListFragment();

            return null;
        }
        @Override
        protected void onPostExecute(String result) {
            ViewPager pager = viewPager;
            // execute with no executor argument runs this second task on AsyncTask's serial
            // executor.
            new PagerSetupTask().execute();
            super.onPostExecute(result);
        }
    }
    public class PagerSetupTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            // Uses the child fragment manager so the page fragments belong to this fragment.
            // Nothing is set up once the screen has been left.
            if (!isAdded()) return null;
            // The adapter is built here and read in onPostExecute, which AsyncTask runs only after
            // this method returns.
            pagerAdapter = new TabPagerAdapter(getChildFragmentManager());

            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            // Checked again because the fragment can be detached while the background step runs.
            // The try below logs any failure instead, for example when no adapter was built.
            if (!isAdded()) return;

            try {
                // At this point currentFragment is still the fragment created by
                // DuplicateDataLoadTask, so it becomes page 0.
                pagerAdapter.fragments.add(currentFragment);
                pagerAdapter.titles.add("Duplicate");
                // Attaching the adapter leads the pager to call instantiateItem, which reassigns
                // currentFragment.
                viewPager.setAdapter(pagerAdapter);
                // Dismissed only when Video_Category_Main has a dialog set; otherwise this step
                // does nothing.
                if (Video_Category_Main.progressDialog != null) {
                    Video_Category_Main.progressDialog.dismiss();
                }
            }

            catch (Exception e){
                e.printStackTrace();
            }
        }
    }



}
