/*
 * Hosts the audio gallery screen: a banner ad, a single-page ViewPager holding the Sent audio
 * list, and the options menu that moves, deletes, shares, selects or sorts files picked in that
 * list. Setup runs in two chained AsyncTasks, AudioLoadTask creating the list fragment and
 * PagerSetupTask building and attaching the pager adapter, so the page exists before the pager
 * asks for it. The list fragment and the menu items live in static fields that AudioListFragment
 * and applySortOrder reach directly. Move, delete and share act only on page 0 and skip the "null"
 * placeholder strings left in the selected-path list.
 */
package app.audio;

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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class AudioGalleryFragment extends Fragment {

    public String appName;
    public AdView adView;
    public ViewPager viewPager;
    public TabPagerAdapter pagerAdapter;
    /**
     * Set by AudioLoadTask and again whenever the pager instantiates the page; the menu code casts
     * it to AudioListFragment.
     */
    public static Fragment listFragment;
    ArrayList<File> to_delete_files = new ArrayList<>();
    ArrayList<File> to_delete_files1 = new ArrayList<>();
    ArrayList<File> to_delete_files2 = new ArrayList<>();
    /**
     * Static so AudioListFragment can toggle them on selection changes; they stay null until
     * onCreateOptionsMenu has run.
     */
    public static MenuItem deleteItem, sortingItem, selectAllItem,moveItem,shareItem;
    /**
     * Holds the text from the last readSortingType call.
     */
    public StringBuffer sortingBuffer;

    /**
     * Rebuilds the list in the given order and resets selection and menus. Any key other than
     * large, small or oldest becomes newest, so unknown input sorts newest first. It needs
     * listFragment to be a created AudioListFragment and the menu items to be set.
     */
    public static void applySortOrder(String sort)
    {
        String sorting = "large";

        if (sort.equals("large"))
        {
            sorting = "large";
        }
        else if (sort.equals("small"))
        {
            sorting = "small";
        }
        else if (sort.equals("oldest"))
        {
            sorting = "oldest";
        }
        else
        {
            sorting = "newest";
        }

        AudioListFragment frag = (AudioListFragment) listFragment;
        frag.loadFiles(sorting);
        // A new adapter is needed because AudioAdapter keeps the list it was given; loadFiles has
        // already cleared the selected paths and the count.
        AudioListFragment.adapter = new AudioAdapter(frag.getActivity(),frag.buildAudioItems(),frag,frag.files);
        frag.recyclerView.setAdapter(AudioListFragment.adapter);

        sortingItem.setVisible(true);
        selectAllItem.setVisible(true);
        moveItem.setVisible(false);
        deleteItem.setVisible(false);
        shareItem.setVisible(false);
        AudioListFragment.selectedPaths.clear();
        frag.selectionMode = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View rootView = inflater.inflate(R.layout.mygallery_audios, container, false);
        adView = (AdView) rootView.findViewById(R.id.adView);
        MobileAds.initialize(getActivity(), new AdInitListener(this));
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        appName = getResources().getString(R.string.app_name);
        viewPager = (ViewPager)rootView.findViewById(R.id.viewpager);
        try {
            // getActionBar can be null when the activity has no framework action bar; the
            // resulting exception is only logged.
            getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs on the thread pool; its onPostExecute then starts PagerSetupTask, so the pager is
        // only set up after the list fragment exists.
        new AudioLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            getActivity().finish();
        } else if (id == R.id.move_gallery) {

            // Only page 0, the Sent list, supports moving.
            if(viewPager.getCurrentItem()==0)
            {
                String destination = "" + listFragment + "images";
                for (int i = 0; i < ((AudioListFragment) listFragment).selectedPaths.size(); i++)
                {
                    // Slots freed by deselection hold the string "null", so they are skipped.
                    if (!((AudioListFragment) listFragment).selectedPaths.get(i).equalsIgnoreCase("null"))
                    {
                        String p = ((AudioListFragment) listFragment).selectedPaths.get(i);
                        File file = new File(p);
                        String path = String.valueOf(file);
                        String strNewPath = file.getName();
                        try {
                            String dir = Environment.getExternalStorageDirectory() + "";
                            // Files go to DCIM/Camera on external storage under their own names;
                            // FileOutputStream overwrites any existing file with the same name.
                            File folder = new File(dir, "DCIM/Camera");
                            //if the folder not exists, create new
                            if (!folder.exists()) {
                                folder.mkdirs();
                            }
                            InputStream in = new FileInputStream(path);

                            OutputStream out = new FileOutputStream(new File(folder, strNewPath));
                            byte[] buffer = new byte[1024];
                            int lenght;
                            // Copies in 1 KB chunks until read returns -1 at end of file.
                            while ((lenght = in.read(buffer)) != -1) {
                                out.write(buffer, 0, lenght);
                            }

                            in.close();
                            in = null;
                            out.flush();
                            out.close();
                            out = null;

                            //path is the location of the source file
                            File delete = new File(path);
                            // The source is removed only after the copy has been written and
                            // closed; an exception before this point leaves it in place.
                            delete.delete();
                            Toast.makeText(getContext(), "Moved files to Gallery", Toast.LENGTH_LONG).show();
                        } catch (FileNotFoundException fnfe1) {
                            Log.e("tag", fnfe1.getMessage());
                        } catch (Exception e) {
                            Log.e("tag", e.getMessage());
                        }
                    }
                }
                ((AudioListFragment) listFragment).refresh();
            }

        }
        else if (id == R.id.select_all)
        {
            // Starts from a cleared selection before walking every row.
            try {
                ((AudioListFragment)listFragment).clearAllSelections();
            } catch (Exception e) {
                e.printStackTrace();
            }

            AudioListFragment frag = (AudioListFragment) listFragment;
            // Each row goes through applySelectionChange. A row still marked as selected gets
            // action 0, which only flips the adapter's mark. Any other row gets action 1, which
            // flips the mark and appends its path with the next count.
            for (int i = 0; i < frag.adapter.getItemCount(); i++) {
                // frag.position is set first because applySelectionChange toggles the row held in
                // that field, not one passed as a parameter.
                frag.position = i;
                if (frag.adapter.isSelected(frag.position))
                {
                    frag.selectAction = 0;
                    frag.currentPath = frag.selectedPaths.get(AudioListFragment.selectedCount - 1);
                    Uri uri = Uri.parse(frag.adapter.items.get(frag.position).path);
                    frag.selectedPath = uri.getPath();
                    frag.applySelectionChange(frag.currentPath,frag.selectAction);
                    Log.e("DEBUG",frag.currentPath + "-" + AudioListFragment.selectedCount + "-" + uri);
                } else {
                    Log.e("DEBUG", "IN ELSE CONSDION");
                    Uri uri = Uri.parse(frag.adapter.items.get(frag.position).path);
                    frag.selectedPath = uri.getPath();
                    frag.selectAction = 1;
                    frag.applySelectionChange(frag.selectedPath,frag.selectAction);
                }
            }
        } else if (id == R.id.action_delete)
        {
            Context context;
            context = getContext();
            // Files are deleted only from the OK button of this confirmation dialog.
            AlertDialog alertDialog = new AlertDialog.Builder(context).create();
            alertDialog.setTitle("Delete");
            alertDialog.setMessage("Are you sure you want to proceed ?");
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            if(viewPager.getCurrentItem()==0)
                            {

                                String destination = "" + listFragment + "images";
                                for (int i = 0; i < ((AudioListFragment) listFragment).selectedPaths.size(); i++)
                                {
                                    if (!((AudioListFragment) listFragment).selectedPaths.get(i).equalsIgnoreCase("null"))
                                    {
                                        String p = ((AudioListFragment) listFragment).selectedPaths.get(i);
                                        File file = new File(p);
                                        // Whatever each delete returns, the refresh below rebuilds
                                        // the list from what is left in the folder.
                                        boolean deleted = file.delete();
                                    }
                                }
                                ((AudioListFragment) listFragment).refresh();

                            }

                        }
                    });
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            alertDialog.show();

        } else if (id == R.id.action_share)
        {
            // Only page 0 supports sharing; all selected files go into one ACTION_SEND_MULTIPLE
            // intent, with a text line naming the app.
            if(viewPager.getCurrentItem()==0)
            {
                MainActivity main = new MainActivity();
                Intent iShare = new Intent();
                iShare.setAction(Intent.ACTION_SEND_MULTIPLE);
                String shareBody = "Downloaded using " + appName + " android application";
                iShare.putExtra(Intent.EXTRA_TEXT, shareBody);
                iShare.setType("audio/*");

                ArrayList<Uri> files = new ArrayList<Uri>();

                for (String path : ((AudioListFragment) listFragment).selectedPaths)
                {
                    // Placeholder "null" slots are left out, so the stream list holds only real
                    // files.
                    if (!path.equalsIgnoreCase("null"))
                        files.add(Uri.fromFile(new File(path)));
                }

                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());

                iShare.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                startActivity(Intent.createChooser(iShare, "Share images using"));


            }

        } else if (id == R.id.sorting) {

            // Any failure while reading the stored type or showing the dialog is only logged.
            try {
                String type = readSortingType();
                SortByDialog dialog = new SortByDialog("Audio_Sent");
                dialog.show(getFragmentManager(), "MyCustomDialog");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the whole app-private file sorting_type and returns its text. It returns "error" if
     * the file cannot be opened or read, for example when it was never written. Each 1 KB chunk is
     * decoded separately with the default charset.
     */
    public final String readSortingType() {

        try {
            FileInputStream fis = null;
            fis = getActivity().openFileInput("sorting_type");
            int DEFAULT_BUFFER_SIZE = 1024;

            // Reset on each call so the text is not appended to an earlier read.
            sortingBuffer = new StringBuffer("");
            byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
            int n;
            while ((n = fis.read(buffer)) != -1) {
                sortingBuffer.append(new String(buffer, 0, n));
            }

            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
            return "error";
        }

        return sortingBuffer.toString();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The items are cached in static fields right after inflation; selection code in
        // AudioListFragment depends on them being set.
        inflater.inflate(R.menu.mygallery, menu);
        deleteItem = menu.findItem(R.id.action_delete);
        sortingItem = menu.findItem(R.id.sorting);
        moveItem = menu.findItem(R.id.move_gallery);
        shareItem = menu.findItem(R.id.action_share);
        selectAllItem = menu.findItem(R.id.select_all);
        super.onCreateOptionsMenu(menu, inflater);
    }


    /**
     * A pager adapter whose pages and titles come from two parallel lists. These must be filled
     * before the adapter is set on the ViewPager, because getCount reads the list size.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter
    {
        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
        @Override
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
     * Static entry point that runs PagerSetupTask for the given fragment on AsyncTask's default
     * serial executor.
     */
    public static void startPagerSetup(final AudioGalleryFragment activity)
    {
        // Set up the ViewPager with the sections adapter.
        activity.new PagerSetupTask().execute();
    }




    public class PagerSetupTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // Only the adapter is built on the worker thread; the list and the ViewPager are
            // changed in onPostExecute on the main thread.
            // Nothing is set up once the screen has been left.
            if (!isAdded()) return null;
            pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (!isAdded()) return;
            // listFragment was created by AudioLoadTask before this task started, so the single
            // Sent page is that list.
            pagerAdapter.fragments.add(listFragment);
            pagerAdapter.titles.add("Sent");
            // Attaching the adapter only after both lists are filled keeps getCount and
            // getPageTitle in step.
            viewPager.setAdapter(pagerAdapter);
        }
    }

    public class AudioLoadTask extends AsyncTask<InputStream, String, String> {


        @Override
        protected String doInBackground(InputStream... params) {
            // Only the fragment object is created here; its view and file list are built later,
            // when the pager attaches it.
            listFragment= new AudioListFragment();
            return null;
        }

        @Override
        protected void onPostExecute(String file_url)
        {
            // Chains the pager setup so it always sees the new fragment.
            startPagerSetup(AudioGalleryFragment.this);
            super.onPostExecute(file_url);
        }
    }



}
