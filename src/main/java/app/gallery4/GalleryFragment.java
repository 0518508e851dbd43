/*
 * Hosts the gallery screen: a banner ad, a ViewPager with one "Sent" page showing a MediaFragment,
 * and an options menu whose move, delete and share actions work on the files selected in that
 * page. Setup runs in two asynchronous steps: LoadImagesTask creates the MediaFragment, its
 * onPostExecute calls loadTabs, and LoadTabsTask builds a TabsAdapter that is attached on the main
 * thread. The menu items are kept in static fields once onCreateOptionsMenu runs. This lets
 * MediaFragment and applySort switch the menu between its idle state and its selection state.
 */
package app.gallery4;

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
import com.talrezo.statusdownloader.statussaver.MainActivity;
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

public class GalleryFragment extends Fragment
{
    /**
     * Page 0 is the only page added, and move, delete and share act only while it is current.
     */
    public ViewPager viewPager;
    public String appName;
    public TabsAdapter tabsAdapter;
    ArrayList<MediaItem> items = new ArrayList<>();
    ArrayList<String> names = new ArrayList<>();
    ArrayList<Integer> sizes = new ArrayList<>();
    /**
     * Filled by readStoredSortType with the text of the stored "sorting_type" file.
     */
    public StringBuffer sortBuffer;

    /**
     * Set in onCreateOptionsMenu. They are static so MediaFragment and applySort can show or hide
     * them without a reference to this fragment, and they stay null until the menu has been
     * created.
     */
    public static MenuItem sortingItem;
    public static MenuItem selectAllItem;
    public static MenuItem moveItem;
    public static MenuItem shareItem;
    public static MenuItem deleteItem;

    /**
     * Shared with the static applySort and the menu handlers, which all cast it to MediaFragment.
     * It is assigned in LoadImagesTask, then TabsAdapter.instantiateItem sets it to the page shown.
     */
    public static Fragment sentFragment;

    public AdView adView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this call, onCreateOptionsMenu is never invoked and the static menu fields are
        // never set.
        setHasOptionsMenu(true);
        View rootView = inflater.inflate(R.layout.mygallery, container, false);

        adView = (AdView)rootView.findViewById(R.id.adView);

        // The ads SDK is initialized before the banner makes its first request; the listener
        // object is given this fragment.
        MobileAds.initialize(getActivity(), new GalleryAdListener(this));
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        appName = getResources().getString(R.string.app_name);

        // Initilization
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);

        // THREAD_POOL_EXECUTOR runs this task in parallel with other AsyncTasks instead of
        // queueing it behind them on the serial default executor.
        new LoadImagesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // getActionBar() returns null when the activity has no platform action bar; the catch
        // keeps that from ending view creation.
        try {
            getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    public class LoadImagesTask extends AsyncTask<InputStream, Void, String>
    {
        @Override
        protected String doInBackground(InputStream... input)
        {
            // Only creates the page fragment; its views are built later, when the pager attaches
            // it.
            sentFragment = new MediaFragment();
            return null;
        }

        @Override
        protected void onPostExecute(final String albumPath)
        {
            // onPostExecute runs on the main thread after sentFragment has been set in the
            // background, so tab setup starts only then.
            loadTabs();
            super.onPostExecute(albumPath);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.mygallery, menu);
        deleteItem = menu.findItem(R.id.action_delete);
        sortingItem = menu.findItem(R.id.sorting);
        moveItem = menu.findItem(R.id.move_gallery);
        shareItem = menu.findItem(R.id.action_share);
        selectAllItem = menu.findItem(R.id.select_all);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        // Up navigation closes the whole hosting activity rather than going back within it.
        if (id == android.R.id.home)
        {
            this.getActivity().finish();
        }
        else if (id==R.id.move_gallery)
        {
            // The selection is read through the static sentFragment, which has to be the
            // MediaFragment shown on page 0.
            if(viewPager.getCurrentItem() == 0)
            {
                FileUtils.appendAndBuild(FileUtils.newBuilder(""),sentFragment,"images");
                for (int i=0;i<((MediaFragment)sentFragment).selectedPaths.size();i++)
                {
                    // "null" entries are placeholders for deselected slots, not files, so they are
                    // skipped.
                    if(!((MediaFragment)sentFragment).selectedPaths.get(i).equalsIgnoreCase("null"))
                    {
                        String selectedFromList =(((MediaFragment)sentFragment).selectedPaths.get(i));
                        File sourceFile = new File(selectedFromList);
                        String fName= sourceFile.toString();
                        String fileName=sourceFile.getName();
                        try
                        {
                            File externalStorageDirectory = Environment.getExternalStorageDirectory();
                            // The destination is the DCIM/Camera folder of shared external
                            // storage, created by the first move if it does not exist.
                            File projectDir = new File(externalStorageDirectory, "DCIM/Camera");
                            if (!projectDir.exists())
                                projectDir.mkdirs();
                            int bytesRead = 0;
                            int bufferSize= 1024;
                            InputStream is = new FileInputStream(fName);
                            // FileOutputStream truncates any existing file of the same name in the
                            // destination, so a name clash replaces that file.
                            FileOutputStream fos = new FileOutputStream(new File(projectDir, fileName));
                            byte[] buffer = new byte[bufferSize];
                            // Copies 1024 bytes at a time until read returns -1; a 2500-byte file
                            // takes reads of 1024, 1024 and 452 bytes.
                            while ((bytesRead = is.read(buffer)) != -1)
                            {
                                fos.write(buffer, 0, bytesRead);
                            }
                            is.close();
                            fos.flush();
                            fos.close();

                            // The source is deleted only after the copy has been flushed and
                            // closed, so an exception during the copy leaves the original in
                            // place.
                            new File(fName).delete();
                            // Shown once per non-"null" path whose copy succeeded.
                            Toast.makeText(getContext(), "Moved files to Gallery", Toast.LENGTH_LONG).show();
                        }
                        catch(FileNotFoundException e)
                        {
                            // Errors are only logged, and the loop goes on with the next selected
                            // path.
                            Log.e("tag", e.getMessage());
                        }
                        catch(Exception e)
                        {
                            Log.e("tag", e.getMessage());
                        }
                    }
                }
                ((MediaFragment)sentFragment).reloadMedia();
            }
        }
        else if (id== R.id.select_all)
        {
            try
            {
                // Clearing first means selectAll finds no item selected and adds each one once. An
                // exception here is ignored, and selectAll still runs.
                MediaFragment.clearAll();
            }catch (Exception e){}
            ((MediaFragment)sentFragment).selectAll();
        }
        else if(id==R.id.action_delete)
        {
            // Deletion waits for the OK button; Cancel only dismisses the dialog.
            AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
            alertDialog.setTitle("Delete");
            alertDialog.setMessage("Are you sure you want to proceed ?");
            alertDialog.setButton(android.app.AlertDialog.BUTTON_POSITIVE, "OK",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // The current page is checked when OK is pressed, not when the dialog
                            // opened.
                            if(viewPager.getCurrentItem() == 0)
                            {
                                FileUtils.appendAndBuild(FileUtils.newBuilder(""),sentFragment,"images");
                                for (int i=0;i<((MediaFragment)sentFragment).selectedPaths.size();i++)
                                {
                                    if(!((MediaFragment)sentFragment).selectedPaths.get(i).equalsIgnoreCase("null"))
                                    {
                                        String selectedFromList =(((MediaFragment)sentFragment).selectedPaths.get(i));
                                        File sourceFile = new File(selectedFromList);
                                        // Whatever delete() returns, reloadMedia then rebuilds the
                                        // list from the folder, so the grid shows the files that
                                        // are actually left.
                                        sourceFile.delete();
                                    }
                                }
                                ((MediaFragment)sentFragment).reloadMedia();
                            }
                        }
                    });
            alertDialog.setButton(android.app.AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.show();
        }

        else if (id == R.id.sorting)
        {
            try {
                // Reads the stored sort text into sortBuffer before the dialog opens.
                readStoredSortType();
                SortByDialog sortDialog = new SortByDialog("GIF_Sent");
                sortDialog.show(getFragmentManager(), "MyCustomDialog");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        else if (id == R.id.action_share)
        {
            if(viewPager.getCurrentItem() == 0)
            {
                MainActivity mainActivity =new MainActivity();
                Intent iShare = new Intent();
                // ACTION_SEND_MULTIPLE takes a list of URIs in EXTRA_STREAM, one for each selected
                // file.
                iShare.setAction(Intent.ACTION_SEND_MULTIPLE);
                FileUtils.appendAndPutExtra(FileUtils.newBuilder("Downloaded using "),appName," android application",iShare,Intent.EXTRA_TEXT);
                iShare.setType("image/jpeg");
                ArrayList<Uri> imageUris = new ArrayList<Uri>();
                for (String file : ((MediaFragment)sentFragment).selectedPaths )
                {
                    if(!file.equals("null") )
                    {
                        imageUris.add(Uri.fromFile(new File(file)));
                    }
                }

                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                iShare.putParcelableArrayListExtra(Intent.EXTRA_STREAM,imageUris);
                // The chooser asks the user to pick the receiving app each time.
                startActivity(Intent.createChooser(iShare, "Share images using"));
            }
        }
        // Every branch falls through to the superclass, so its return value decides whether the
        // item counts as handled.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the whole private file "sorting_type" in 1024-byte chunks into sortBuffer and returns
     * its text. Any failure, such as the file not existing yet, is printed, and the method returns
     * the string "error" instead.
     */
    public final String readStoredSortType()
    {
        try
        {
            FileInputStream fin = getActivity().openFileInput("sorting_type");
            sortBuffer = new StringBuffer("");
            byte[] buffer = new byte[1024];
            int n;
            while ((n = fin.read(buffer)) != -1)
            {
                sortBuffer.append(new String(buffer, 0, n));
            }
            fin.close();
        } catch (Exception e) {
            e.printStackTrace();
            return "error";
        }
        return sortBuffer.toString();
    }

    private void loadTabs() {

        // Tab setup is a separate task, so it starts only after LoadImagesTask has produced
        // sentFragment.
        new LoadTabsTask().execute();
    }


    public class LoadTabsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params)
        {
            // Only the adapter is built here. Adding the page and attaching the adapter happen on
            // the main thread in onPostExecute.
            // Nothing is set up once the screen has been left.
            if (!isAdded()) return null;
            tabsAdapter = new TabsAdapter(getChildFragmentManager());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Checked again because the screen can be left between the background step and this
            // one.
            if (!isAdded()) return;
            // The single page, titled "Sent", becomes position 0.
            tabsAdapter.addFragment(sentFragment,"Sent");

            viewPager.setAdapter(tabsAdapter);
        }
    }

    public class TabsAdapter extends FragmentPagerAdapter {
        /**
         * Parallel lists: addFragment keeps index i of fragments and of titles for the same page.
         */
        public final List<Fragment> fragments;
        public final List<String> titles;

        public TabsAdapter(FragmentManager fm)
        {
            super(fm);
            this.fragments = new ArrayList<>();
            this.titles = new ArrayList<>();
        }

        @Override
        public Fragment getItem(int position) {
            // The pager calls this only when it has no saved fragment for the position; a restored
            // fragment comes back through instantiateItem instead.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            return titles.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A re-created pager hands back the page it restored, not the one added here, so the
            // static field follows the page the pager shows.
            sentFragment = (Fragment) super.instantiateItem(container, position);
            return sentFragment;
        }
    }

    /**
     * Maps the key to a sort order: "large", "small" and "oldest" are passed on, and any other
     * value, such as "abc", becomes "newest". It needs a created MediaFragment in sentFragment and
     * an inflated menu, because both are dereferenced.
     */
    public static void applySort(String sortVal) {
        String sortType;
        if (sortVal.equals("large")) {
            sortType = "large";
        } else if (sortVal.equals("small")) {
            sortType = "small";
        } else if (sortVal.equals("oldest")) {
            sortType = "oldest";
        } else if (sortVal.equals("newest")) {
            sortType = "newest";
        } else {
            sortType = "newest";
        }
        ((MediaFragment) sentFragment).loadMedia(sortType);
        ((MediaFragment)sentFragment).mediaAdapter = new GalleryAdapter(((MediaFragment)sentFragment).getActivity(),((MediaFragment)sentFragment).getMediaItems(),((MediaFragment)sentFragment),((MediaFragment)sentFragment).files);
        ((MediaFragment)sentFragment).recyclerView.setAdapter(((MediaFragment)sentFragment).mediaAdapter);
        // Reloading drops the selection, so the menu returns to idle: sorting is shown, and move,
        // delete and share are hidden.
        sortingItem.setVisible(true);
        moveItem.setVisible(false);
        deleteItem.setVisible(false);
        shareItem.setVisible(false);
        ((MediaFragment)sentFragment).selectedPaths.clear();
        ((MediaFragment)sentFragment).selectionMode = false;
    }
}
