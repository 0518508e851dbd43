/*
 * Hosts a single-page ViewPager holding the "Sent" documents list, with a banner ad and an options
 * menu for sorting, selecting all, moving, deleting and sharing files. Set-up runs as a chain.
 * onCreateView starts LoadImagesTask, which creates the list page into the static listFragment;
 * PagerSetupTask then builds the pager adapter, adds that page and attaches it. Menu actions and
 * the static applySorting reach the page through listFragment cast to SentDocumentsFragment,
 * working on the paths in its pathStack. They therefore assume the chain has finished and
 * onCreateOptionsMenu has filled the static menu items.
 */
package app.documents;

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

public class DocumentsFragment extends Fragment{

    public ViewPager viewPager;

    /**
     * Filled by readSortingType with the text of the stored sorting file, and replaced on each
     * read.
     */
    public StringBuffer sortingBuffer;



    public String appName;

    public AdView adView;

    /**
     * Static so that applySorting, which has no instance, can toggle them. They stay null until
     * onCreateOptionsMenu has run.
     */
    public static MenuItem deleteItem;
    public static MenuItem sortingItem;
    public static MenuItem moveItem;
    public static MenuItem selectAllItem;
    public static MenuItem shareItem;

    /**
     * The list page shared by the tasks, the menu actions and applySorting. LoadImagesTask sets it
     * first; instantiateItem later sets it to the instance the pager actually shows.
     */
    public static Fragment listFragment;


    // Adapter that will wrap each fragment and feed it to the ViewPager component.
    public DocumentsPagerAdapter pagerAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.mygallery_documents, container, false);
        adView = (AdView)view.findViewById(R.id.adView);
        MobileAds.initialize(getActivity(), new SentAdsListener(this));
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
        appName = getResources().getString(R.string.app_name);
        // Retrieving Views
        viewPager=(ViewPager) view.findViewById(R.id.viewpager);

        // THREAD_POOL_EXECUTOR runs this task alongside other AsyncTasks instead of queuing it on
        // the default serial executor. Its completion starts PagerSetupTask.
        new LoadImagesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        try{
            // getActionBar returns null when the activity has no framework action bar. The
            // resulting exception is caught and logged, so the view is still returned.
            getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
        }

        catch (Exception e){e.printStackTrace();}


        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.mygallery, menu);

        // The items are captured into static fields for applySorting to show and hide.
        deleteItem = menu.findItem(R.id.action_delete);
        sortingItem = menu.findItem(R.id.sorting);
        moveItem = menu.findItem(R.id.move_gallery);
        shareItem = menu.findItem(R.id.action_share);
        selectAllItem = menu.findItem(R.id.select_all);
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();


        // Up navigation closes the whole activity instead of popping a fragment.
        if (id == android.R.id.home) {
            getActivity().finish();
        }

        else if(id==R.id.sorting) {
            try {
                readSortingType();
                // The dialog is told which list it sorts through the "Document_Sent" key.
                SortByDialog dialog = new SortByDialog("Document_Sent");
                dialog.show(getFragmentManager(),"MyCustomDialog");
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }

        else if(id==R.id.select_all){

            // A failed reset is logged and the selection loop below still runs.
            try {
                ((SentDocumentsFragment) DocumentsFragment.listFragment).resetNavigation();
            }
            catch (Exception e){
                e.printStackTrace();
            }

                // Each row goes through recordNavigation, and selectedPath becomes that row's
                // path, decoded from its stored uri string with Uri.parse(...).getPath(). A
                // selected row is recorded with mode 0 against the pathStack entry at navDepth -
                // 1; with navDepth 1 that is index 0. An unselected row is recorded with mode 1
                // against its own path.
                for (int i = 0; i < (((SentDocumentsFragment) DocumentsFragment.listFragment).adapter.getItemCount()); i++) {

                    ((SentDocumentsFragment) DocumentsFragment.listFragment).position = i;
                    boolean get = ((SentDocumentsFragment) DocumentsFragment.listFragment).adapter.isSelected(i);
                    if (get) {

                        ((SentDocumentsFragment) DocumentsFragment.listFragment).navMode = 0;
                        ((SentDocumentsFragment) DocumentsFragment.listFragment).currentPath = ((SentDocumentsFragment) DocumentsFragment.listFragment).pathStack.get(((SentDocumentsFragment) DocumentsFragment.listFragment).navDepth - 1);
                        ((SentDocumentsFragment) DocumentsFragment.listFragment).selectedPath = Uri.parse((((SentDocumentsFragment) DocumentsFragment.listFragment).adapter.items.get(i)).uri).getPath();

                        ((SentDocumentsFragment) DocumentsFragment.listFragment).recordNavigation(((SentDocumentsFragment) DocumentsFragment.listFragment).currentPath, ((SentDocumentsFragment) DocumentsFragment.listFragment).navMode);
                    } else {
                        ((SentDocumentsFragment) DocumentsFragment.listFragment).selectedPath = Uri.parse((((SentDocumentsFragment) DocumentsFragment.listFragment).adapter.items.get(i)).uri).getPath();
                        ((SentDocumentsFragment) DocumentsFragment.listFragment).navMode = 1;
                        ((SentDocumentsFragment) DocumentsFragment.listFragment).recordNavigation(((SentDocumentsFragment) DocumentsFragment.listFragment).selectedPath, ((SentDocumentsFragment) DocumentsFragment.listFragment).navMode);
                    }

                }


        }
        else if(id==R.id.move_gallery){
            // Page 0, the Sent list, is the only page added, so these actions run only while it is
            // shown.
            if(viewPager.getCurrentItem()==0){

                for (int i = 0; i < (((SentDocumentsFragment) DocumentsFragment.listFragment).pathStack.size()); i++) {

                    // Entries equal to "null" in any letter case are skipped; every other entry is
                    // used as a file path.
                    if(!(((SentDocumentsFragment) DocumentsFragment.listFragment).pathStack.get(i).equalsIgnoreCase("null"))) {
                        String filename = ((SentDocumentsFragment) DocumentsFragment.listFragment).pathStack.get(i);
                        final File file = new File(filename);



                        InputStream in;
                        OutputStream out;

                        try {

                            //create output directory if it doesn't exist
                            File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
                            // The target is DCIM/Camera under external storage; mkdirs also
                            // creates any missing parent folders.
                            if (!dir.exists()) {
                                dir.mkdirs();
                            }


                            in = new FileInputStream(file);
                            // The copy keeps the file's name, so a file of that name already in
                            // the target is overwritten.
                            out = new FileOutputStream(dir + "/" + file.getName());

                            byte[] buffer = new byte[1024];
                            int read;
                            // Copies in 1024-byte chunks until read returns -1 at end of stream.
                            // Only the count actually read is written, so the last partial chunk
                            // is not padded.
                            while ((read = in.read(buffer)) != -1) {
                                out.write(buffer, 0, read);
                            }
                            in.close();

                            // write the output file (You have now copied the file)
                            out.flush();
                            out.close();

                            //delete the original file
                            file.delete();

                            // Shown once per file, after the copy and the delete call have run.
                            // Any exception skips it.
                            android.widget.Toast.makeText(getContext(), "Moved files to Gallery", android.widget.Toast.LENGTH_LONG).show();

                        } catch (FileNotFoundException fnfe1) {
                            // Each failure is logged and the loop moves on to the next path, so
                            // one bad file does not stop the others.
                            Log.e("tag", fnfe1.getMessage());
                        } catch (Exception e) {
                            Log.e("tag", e.getMessage());
                        }

                    }
                }

                ((SentDocumentsFragment)DocumentsFragment.listFragment).refresh();

            }

        }
        else if(id==R.id.action_delete){
            Context context = getContext();
            // Nothing is deleted until OK is pressed; Cancel only dismisses the dialog.
            AlertDialog alertDialog = new AlertDialog.Builder(context).create();
            alertDialog.setTitle("Delete");
            alertDialog.setMessage("Are you sure you want to proceed ?");
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Runs when OK is pressed: deletes every non-"null" path in pathStack,
                            // then refreshes the list page.
                            if(viewPager.getCurrentItem()==0){

                                for (int i = 0; i < (((SentDocumentsFragment) DocumentsFragment.listFragment).pathStack.size()); i++) {

                                    if(!(((SentDocumentsFragment) DocumentsFragment.listFragment).pathStack.get(i).equalsIgnoreCase("null"))) {
                                        String filename = ((SentDocumentsFragment) DocumentsFragment.listFragment).pathStack.get(i);
                                        final File file = new File(filename);
                                        file.delete();
                                    }
                                }

                                ((SentDocumentsFragment) DocumentsFragment.listFragment).refresh();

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

        }
        else if(id==R.id.action_share){
            if(viewPager.getCurrentItem()==0){
                new MainActivity();
                // custom action
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                FileUtils.appendAndPutExtra(FileUtils.newBuilder("Downloaded using "), appName, " android application", shareIntent, Intent.EXTRA_TEXT);
                shareIntent.setType("*/*");
                ArrayList<Uri> fileUris = new ArrayList<Uri>();
                for (String path : ((SentDocumentsFragment) DocumentsFragment.listFragment).pathStack){
                    if(!path.equalsIgnoreCase("null")){
                        File file1 = new File(path);
                        // Uri.fromFile gives file: URIs that point straight at the stored paths.
                        fileUris.add((Uri.fromFile(file1)));
                    }

                }
                // Replaces the process-wide VM policy with one that has no checks enabled, so
                // StrictMode does not act on the file: URIs handed to other apps. The change stays
                // in force after this method returns.
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUris);
                startActivity(Intent.createChooser(shareIntent, "Share images using"));

            }
        }

        // Every branch ends here; the base Fragment returns false, so selections are never
        // reported as handled by this method.
        return super.onOptionsItemSelected(item);
    }

    // Reloads the sent documents in the chosen order and resets the selection menu items.
    public static void applySorting(String fileName) {
        // Known keys map to themselves, and any other name, such as "size", falls back to
        // "newest". A null name throws NullPointerException from the switch. The body also needs
        // listFragment to be a SentDocumentsFragment.
        String sort="";

        switch(fileName) {
            case "newest":
                sort="newest";
                break;
            case "oldest":
                sort="oldest";
                break;
            case "small":
                sort="small";
                break;
            case "large":
                sort="large";
                break;

            default:
                sort="newest";
        }



            ((SentDocumentsFragment) DocumentsFragment.listFragment).loadFiles(sort);
            ((SentDocumentsFragment)DocumentsFragment.listFragment).adapter = new DocumentAdapter(((SentDocumentsFragment) DocumentsFragment.listFragment).getActivity(), ((SentDocumentsFragment) DocumentsFragment.listFragment).buildItems(), ((SentDocumentsFragment) DocumentsFragment.listFragment), ((SentDocumentsFragment) DocumentsFragment.listFragment).files);
            ((SentDocumentsFragment) DocumentsFragment.listFragment).recyclerView.setAdapter(((SentDocumentsFragment) DocumentsFragment.listFragment).adapter);
            // The fresh adapter drops any earlier selection. The menu goes back to its browsing
            // state, with only sorting and select-all shown, and pathStack is cleared to match.
            sortingItem.setVisible(true);
            selectAllItem.setVisible(true);
            moveItem.setVisible(false);
            deleteItem.setVisible(false);
            shareItem.setVisible(false);
            ((SentDocumentsFragment) DocumentsFragment.listFragment).pathStack.clear();
            ((SentDocumentsFragment)DocumentsFragment.listFragment).inDirectory = false;
    }

    // Reads the stored sorting type; returns "error" when it can't be read.
    public final String readSortingType() {
        // The file is in the app's private files directory. Each 1024-byte chunk is decoded with
        // the platform default charset and appended, so the result is the whole file's text.
        try {
            FileInputStream fin = getActivity().openFileInput("sorting_type");
            int c;
            this.sortingBuffer = new StringBuffer("");
            byte[] buffer = new byte[1024];
            while ((c = fin.read(buffer)) != -1) {
                StringBuffer append = this.sortingBuffer;
                String s = new String(buffer ,0 ,c);

                append.append(s);
            }
            fin.close();
            String findSql = sortingBuffer.toString();
            return findSql;
        }catch(Exception e) {
            e.printStackTrace();
        }
        // Any exception, including a missing file, lands here, and callers get the literal "error"
        // rather than null.
        return "error";
    }



    /**
     * doInBackground creates the list page off the main thread and stores it in listFragment.
     * onPostExecute then runs on the main thread and starts PagerSetupTask, which relies on that
     * field being set.
     */
    public class LoadImagesTask extends  AsyncTask {

        @Override
        public Object doInBackground(Object... params) {
            listFragment = new SentDocumentsFragment();
            return null;
        }

        @Override
        public void onPostExecute(Object o) {
            loadPagerAdapter(DocumentsFragment.this);
            // The background result is always null, so the cast to String succeeds and null is
            // passed on.
            super.onPostExecute((String) o);
        }
    }

    /**
     * Creates the pager adapter, adds the sent documents page and
     * attaches it to the ViewPager.
     */
    public class PagerSetupTask extends AsyncTask<Void, Void, Void> {

        @Override
        public Void doInBackground(Void... params) {
            // Nothing is set up once the screen has been left.
            if (!isAdded()) return null;
            // getChildFragmentManager ties the pages to this fragment rather than to the activity.
            pagerAdapter = new DocumentsPagerAdapter(getChildFragmentManager());
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            // This second check covers the fragment being removed while the background step ran.
            if (!isAdded()) return;
            // The page and its title are added in matching order, because getItem and getPageTitle
            // read both lists by the same index.
            pagerAdapter.fragments.add(listFragment);
            pagerAdapter.fragmentsTitles.add("Sent");
            viewPager.setAdapter(pagerAdapter);
        }

    }

    public DocumentsFragment() {
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
    }



    /**
     * The task is an inner class, so it needs an outer instance; hence fragment.new.
     */
    public static void loadPagerAdapter(DocumentsFragment fragment) {
        fragment.new PagerSetupTask().execute();
    }

    /**
     * Pager adapter returning the fragment and title stored for each position.
     */
    public class DocumentsPagerAdapter extends FragmentPagerAdapter {

        // Fragments in the order they are displayed.
        public final List<Fragment> fragments = new ArrayList<Fragment>();

        // Titles of the individual pages
        public final List<String> fragmentsTitles = new ArrayList<String>();

        public DocumentsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The count follows the fragments list; titles must be added alongside, or
            // getPageTitle would index past the end of its list.
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance. FragmentPagerAdapter calls this only when the manager
            // has no fragment for the position yet.
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return fragmentsTitles.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A re-created pager hands back the page it restored, not the one added here, so the
            // static field follows the page the pager shows.
            listFragment = (Fragment) super.instantiateItem(container, position);
            return listFragment;
        }
    }
}
