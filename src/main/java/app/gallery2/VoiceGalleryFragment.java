/*
 * Shows a single "Sent" page of audio items in a ViewPager under a banner ad, and runs the
 * options-menu actions (move to DCIM/Camera, delete, share, select all, sort) on the selection
 * kept by VoiceFragment. onCreateView starts InitFragmentTask, which creates the list page on a
 * worker thread; its onPostExecute starts LoadTabsTask, which builds TabPagerAdapter and attaches
 * it to the pager. The list page and the menu items live in static fields shared by all instances.
 * The menu must therefore have been inflated, and listFragment must hold a VoiceFragment, before
 * any action or applySortOrder runs. Every action walks VoiceFragment.pathStack and skips entries
 * that read "null".
 */
package app.gallery2;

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
import com.talrezo.statusdownloader.statussaver.MainActivity;
import com.talrezo.statusdownloader.statussaver.R;
import com.talrezo.statusdownloader.statussaver.Voice_tab.Voices_Category_Main;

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

public class VoiceGalleryFragment extends Fragment {
    /**
     * Null until onCreateOptionsMenu runs; each inflation overwrites them, so they point at the
     * most recently created menu.
     */
    public static MenuItem deleteItem = null;
    public static MenuItem moveItem = null;
    public static MenuItem selectAllItem = null;
    /**
     * Set on a worker thread by InitFragmentTask and overwritten by
     * TabPagerAdapter.instantiateItem; every menu action casts it to VoiceFragment, so it must not
     * be used while still null.
     */
    public static Fragment listFragment = null;
    public static MenuItem shareItem = null;
    public static MenuItem sortingItem = null;
    public AdView adView;
    public TabPagerAdapter pagerAdapter;
    /**
     * App name read in onCreateView; the share action puts it into the intent's extra text.
     */
    public String title;
    public ViewPager viewPager;
    /**
     * Holds the text from the latest readSortingType call; each call starts a new buffer.
     */
    public StringBuffer readBuffer;

    public VoiceGalleryFragment() {
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.mygallery, menu);
        // These items are kept in static fields so applySortOrder can change their visibility
        // without an instance.
        deleteItem = menu.findItem(R.id.action_delete);
        sortingItem = menu.findItem(R.id.sorting);
        moveItem = menu.findItem(R.id.move_gallery);
        shareItem = menu.findItem(R.id.action_share);
        selectAllItem = menu.findItem(R.id.select_all);
        super.onCreateOptionsMenu(menu, menuInflater);
    }


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Without this call onCreateOptionsMenu would never run and the static menu items would
        // stay null.
        setHasOptionsMenu(true);
        View rootView = layoutInflater.inflate(R.layout.mygallery_voices, viewGroup, false);
        this.adView = rootView.findViewById(R.id.adView);
        // The ad request on the next line is made straight after the initialize call, without
        // waiting for its listener.
        MobileAds.initialize(getActivity(), new NoOpListener(this));
        this.adView.loadAd(new AdRequest.Builder().build());
        this.title = getResources().getString(R.string.app_name);
        this.viewPager = rootView.findViewById(R.id.viewpager);
        // The list fragment is created first; its onPostExecute then starts LoadTabsTask, which
        // puts it into the pager.
        new InitFragmentTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new InputStream[0]);
        try {
            // getActionBar() returns null when the activity has no framework action bar; the catch
            // absorbs that.
            getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }


    /**
     * Returns the full contents of the private "sorting_type" file, read in 1024-byte chunks, or
     * the literal "error" if it can't be opened or read.
     */
    public final String readSortingType() {
        try {
            // Opens the file in the app's private internal storage; if it doesn't exist,
            // FileNotFoundException is thrown and caught below, giving "error".
            FileInputStream openFileInput = getActivity().openFileInput("sorting_type");
            this.readBuffer = new StringBuffer("");
            byte[] bArr = new byte[1024];
            while (true) {
                int read = openFileInput.read(bArr);
                if (read == -1) {
                    break;
                }
                // Each chunk is turned into text with the platform default charset, and only the
                // bytes actually read are used, so a short final chunk adds no stray bytes.
                this.readBuffer.append(new String(bArr, 0, read));
            }
            openFileInput.close();
            return this.readBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "error";
        }
    }

    /**
     * Needs listFragment to be a VoiceFragment and the static menu items to be set by
     * onCreateOptionsMenu first; otherwise this throws.
     */
    public static void applySortOrder(String sortingType) {
        String sortBy = "large";
        // Only "large", "small" and "oldest" are kept as given; any other value, including "error"
        // from readSortingType, becomes "newest".
        if (sortingType.equals("large")) {
            sortBy = "large";
        } else if (sortingType.equals("small")) {
            sortBy = "small";
        } else if (sortingType.equals("oldest")) {
            sortBy = "oldest";
        } else {
            sortBy = "newest";
        }

        VoiceFragment fragment = (VoiceFragment) listFragment;
        fragment.loadVoices(sortBy);
        // A new adapter is built over the reloaded items so the list shows the new order.
        VoiceFragment.adapter = new VoiceAdapter(fragment.getActivity(), fragment.buildVoiceItems(), fragment, fragment.voiceDirs);
        fragment.recyclerView.setAdapter(VoiceFragment.adapter);

        // Leaves only sorting visible, then drops the current selection so the hidden actions have
        // nothing left to act on.
        sortingItem.setVisible(true);
        moveItem.setVisible(false);
        deleteItem.setVisible(false);
        shareItem.setVisible(false);
        // pathStack is a static list on VoiceFragment, so this clears the selection seen by every
        // instance.
        VoiceFragment.pathStack.clear();
        fragment.selectionMode = false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        switch (menuItem.getItemId()) {
            case android.R.id.home:
                // Up navigation closes the host activity.
                getActivity().finish();
                break;
            case R.id.move_gallery:

                // Move, delete and share act only when the first tab is shown.
                if (viewPager.getCurrentItem() == 0) {
                    StringBuilder builds = FileUtils.newBuilder("");
                    final VoiceFragment mgFragment = (VoiceFragment) listFragment;
                    FileUtils.appendAndBuild(builds, mgFragment, "images");
                    Context myContext = null;
                    // Copy each selected file into DCIM/Camera, then delete the original
                    for (int i = 0; i < mgFragment.pathStack.size(); i++) {
                        // Set inside the loop, so it stays null when pathStack is empty; no toast
                        // is made in that case.
                        myContext = this.getContext();
                        // Entries equal to "null", ignoring case, are skipped.
                        if (!mgFragment.pathStack.get(i).equalsIgnoreCase("null")) {
                            File myFile = new File(mgFragment.pathStack.get(i));
                            // String.valueOf on a File gives its path, which File may already have
                            // normalized, for example with a trailing separator removed.
                            final String currentPath = String.valueOf(myFile);
                            final String fileName = myFile.getName();
                            String error = null;
                            try {
                                File outputDir = Environment.getExternalStorageDirectory();
                                // Selected files are copied into DCIM/Camera on external storage
                                // under their own names, and the directory is created if missing.
                                final File imageRoot = new File(outputDir, "DCIM/Camera");


                                // The mkdirs result is not checked; if the folder still can't be
                                // used, the FileOutputStream below throws and the catch logs it.
                                if (!imageRoot.exists())
                                    imageRoot.mkdirs();
                                final String fullCurrentPath = currentPath;
                                InputStream in = new FileInputStream(fullCurrentPath);
                                // A file with the same name already in DCIM/Camera is overwritten,
                                // because FileOutputStream truncates an existing file.
                                final String fullImageRootPath = new File(imageRoot, fileName).getPath();
                                OutputStream out = new FileOutputStream(fullImageRootPath);
                                byte[] buf = new byte[1024];
                                int len;
                                // Copies in 1024-byte chunks until read returns -1, writing only
                                // len bytes of each chunk.
                                while ((len = in.read(buf)) != -1) {
                                    out.write(buf, 0, len);
                                }
                                in.close();
                                out.flush();
                                out.close();

                                String fullDeleteFilePath = currentPath;
                                // The original is deleted only after the copy has been written and
                                // closed without an exception, so a failed copy leaves the source
                                // in place; delete's return value is not checked.
                                File fdelete = new File(fullDeleteFilePath);
                                fdelete.delete();
                                // The toast is shown once per file moved.
                                Toast.makeText(myContext, "Moved files to Gallery", Toast.LENGTH_LONG).show();
                            } catch (FileNotFoundException fnfe1) {

                                // A failure on one path is logged and the loop goes on with the
                                // next entry.
                                error = fnfe1.getMessage();
                                Log.e("tag", error);
                            } catch (Exception e) {
                                error = e.getMessage();
                                Log.e("tag", error);
                            }

                        }


                    }
                    ((VoiceFragment) listFragment).reload();
                }
                break;
            case R.id.sorting:
                try {
                    readSortingType();
                    // The dialog takes "Voice_Sent" as its argument; the chosen order comes back
                    // through applySortOrder.
                    SortByDialog sortDialog = new SortByDialog("Voice_Sent");
                    sortDialog.show(getFragmentManager(), "MyCustomDialog");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.select_all:
                // A failure to clear the selection is ignored so the loop below still runs.
                try {
                    VoiceFragment voiceFragment = (VoiceFragment) listFragment;
                    voiceFragment.clearSelection();
                } catch (Exception e) {

                }
                VoiceFragment voiceFragment = (VoiceFragment) listFragment;
                // Visits every adapter position: selected items go to updateSelection with mode 0,
                // unselected ones with flag 1.
                for (int i = 0; i < VoiceFragment.adapter.getItemCount(); i++) {
                    voiceFragment.selectedPosition = i;
                    if (VoiceFragment.adapter.isSelected(i)) {
                        voiceFragment.mode = 0;
                        // Uses the last path in pathStack, so selectedCount must be at least 1
                        // whenever an item is selected here.
                        voiceFragment.currentPath = VoiceFragment.pathStack.get(VoiceFragment.selectedCount - 1);
                        Uri uri = Uri.parse(VoiceFragment.adapter.voiceItems.get(i).path);
                        voiceFragment.selectedPath = uri.getPath();
                        voiceFragment.updateSelection(voiceFragment.currentPath, voiceFragment.mode);
                        FileUtils.appendAndLog(new StringBuilder().append(voiceFragment.currentPath).append("-"), VoiceFragment.selectedCount, "-", uri, "DEBUG");
                    } else {
                        Log.e("DEBUG", "IN ELSE CONSDION");
                        // The chained assignment stores the parsed path both in selectedPath and
                        // in path for the call below.
                        String path = voiceFragment.selectedPath = Uri.parse(VoiceFragment.adapter.voiceItems.get(i).path).getPath();
                        voiceFragment.mode = 1;
                        voiceFragment.updateSelection(path, 1);
                    }
                }
                break;
            case R.id.action_delete:

                Context mycontext = getContext();
                // Files are deleted only after the OK button is pressed; Cancel just closes the
                // dialog.
                AlertDialog alertDialog = new AlertDialog.Builder(mycontext).create();
                alertDialog.setTitle("Delete");
                alertDialog.setMessage("Are you sure you want to proceed ?");

                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The current page is read when OK is pressed, not when the menu item was
                        // chosen.
                        if (viewPager.getCurrentItem() == 0) {
                            StringBuilder builds = FileUtils.newBuilder("");
                            final VoiceFragment mgFragment = (VoiceFragment) listFragment;
                            FileUtils.appendAndBuild(builds, mgFragment, "images");
                            // As in move, entries that read "null" mark freed slots and are
                            // skipped.
                            for (int i = 0; i < mgFragment.pathStack.size(); i++) {
                                if (!mgFragment.pathStack.get(i).equalsIgnoreCase("null")) {
                                    String fileName = mgFragment.pathStack.get(i);
                                    File f = new File(fileName);
                                    // Paths that no longer exist are skipped without error.
                                    if (f.exists()) {
                                        // delete's result is ignored, so a file that can't be
                                        // removed is passed over silently.
                                        f.delete();

                                    }
                                }

                            }
                            ((VoiceFragment) listFragment).reload();
                        }
                    }
                });
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissing removes the dialog without touching any file.
                        dialog.dismiss();

                    }
                });

                // show returns at once; the file work happens later inside the OK listener, after
                // this method has returned.
                alertDialog.show();

                break;
            case R.id.action_share:
                if (viewPager.getCurrentItem() == 0) {
                    new MainActivity();
                    Intent intent = new Intent();
                    // ACTION_SEND_MULTIPLE carries all selected files at once, as a list of URIs
                    // in EXTRA_STREAM.
                    intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    StringBuilder input = FileUtils.newBuilder("Downloaded using ");
                    FileUtils.appendAndPutExtra(input, title, " android application", intent, Intent.EXTRA_TEXT);
                    // The wildcard audio type lets the chooser offer any app that accepts audio.
                    intent.setType("audio/*");
                    final ArrayList<Uri> files = new ArrayList<Uri>();
                    VoiceFragment mfragment = (VoiceFragment) listFragment;
                    for (String path : mfragment.pathStack) {
                        if (!path.equalsIgnoreCase("null")) {
                            files.add(Uri.fromFile(new File(path)));
                        }
                    }
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                    // With nothing selected the list is empty and the chooser still opens.
                    startActivity(Intent.createChooser(intent, "Share images using"));
                }
                break;
        }

        // Handled items also fall through to this line, so the result is always the superclass's,
        // not true.
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Static entry point so InitFragmentTask can start the inner LoadTabsTask on this instance.
     */
    public static void loadTabs(VoiceGalleryFragment voiceGalleryFragment) {
        // execute uses AsyncTask's serial executor, unlike InitFragmentTask, which runs on the
        // thread pool.
        voiceGalleryFragment.new LoadTabsTask().execute(new Void[0]);
    }

    /**
     * The String result is always null; the task is used only for its callback order.
     */
    public class InitFragmentTask extends AsyncTask<InputStream, Void, String> {
        public InitFragmentTask() {
        }

        @Override
        public String doInBackground(InputStream... inputStreamArr) {

            // Only creates the fragment object; it is attached to the pager later, on the main
            // thread.
            listFragment = new VoiceFragment();

            return null;
        }

        @Override

        public void onPostExecute(String str) {
            // Runs on the main thread after doInBackground has set listFragment, so LoadTabsTask
            // always finds it assigned.
            VoiceGalleryFragment.loadTabs(VoiceGalleryFragment.this);


            super.onPostExecute(str);
        }
    }


    public class LoadTabsTask extends AsyncTask<Void, Void, Void> {
        public LoadTabsTask() {
        }

        @Override
        public Void doInBackground(Void... voidArr) {
            VoiceGalleryFragment voiceGalleryFragment = VoiceGalleryFragment.this;
            // Only builds the adapter; its lists are filled in onPostExecute on the main thread,
            // before it is handed to the ViewPager.
            // Nothing is set up once the screen has been left.
            if (!isAdded()) return null;
            // getChildFragmentManager ties the pages to this fragment, so they are removed along
            // with it.
            voiceGalleryFragment.pagerAdapter = voiceGalleryFragment.new TabPagerAdapter(voiceGalleryFragment.getChildFragmentManager());

            return null;
        }

        @Override
        public void onPostExecute(Void voidR) {
            // Checked again on the main thread, since the screen may have been left after
            // doInBackground finished.
            if (!isAdded()) return;
            TabPagerAdapter tabAdapter = VoiceGalleryFragment.this.pagerAdapter;
            // fragments and titles must grow together, since the title at index i labels the
            // fragment at index i.
            tabAdapter.fragments.add(VoiceGalleryFragment.listFragment);
            tabAdapter.titles.add("Sent");

            VoiceGalleryFragment voiceGalleryFragment = VoiceGalleryFragment.this;
            // Setting the adapter makes the pager instantiate its page, which goes through
            // instantiateItem and may replace listFragment.
            voiceGalleryFragment.viewPager.setAdapter(voiceGalleryFragment.pagerAdapter);


            // Closes the progress dialog of the host screen, if one is showing, once the tab is in
            // place.
            ProgressDialog progressDialog = Voices_Category_Main.progressDialog;
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }


    /**
     * Keeps its pages in two parallel lists; the page count follows the size of fragments.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        public final List<Fragment> fragments = new ArrayList();
        public final List<String> titles = new ArrayList();

        public TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public Fragment getItem(int i) {
            // FragmentPagerAdapter calls this only when its manager holds no fragment for the
            // position; a restored page is reused instead.
            return this.fragments.get(i);
        }

        @Override
        public CharSequence getPageTitle(int i) {
            return this.titles.get(i);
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
