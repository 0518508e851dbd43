/*
 * Shows a one-page pager of duplicate audio files under a banner ad, and acts through the options
 * menu on the files selected in that page. onCreateView starts FragmentLoadTask, which creates the
 * list page and then chains AdapterLoadTask. That task builds the pager adapter and attaches the
 * page on the main thread. The page and the menu items live in static fields, so the static
 * applySorting and the menu handlers reach the current list through listFragment. Both need
 * onCreateOptionsMenu and the pager to have run first. Move, delete and share work on the list's
 * selectedFiles, while select-all and applySorting rebuild that selection.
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
import com.talrezo.statusdownloader.statussaver.Audio_tab.Audios_Category_Main;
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

public class DuplicateAudioFragment extends Fragment {
    /**
     * FragmentLoadTask sets this to the list page, and instantiateItem resets it whenever the
     * pager creates or restores that page. Every file action casts it to
     * DuplicateAudioListFragment, so it must be set before any of them run.
     */
    public static Fragment listFragment;
    /**
     * The menu items are static so that applySorting, which has no instance, can change their
     * visibility. They stay null until onCreateOptionsMenu runs.
     */
    public static MenuItem deleteItem;
    public static MenuItem sortingItem;
    public static MenuItem selectAllItem;
    public static MenuItem moveItem;
    public static MenuItem shareItem;
    /**
     * readSortingType fills this with the raw text of the stored sorting file.
     */
    public StringBuffer sortingText;
    public TabPagerAdapter pagerAdapter;
    public ViewPager viewPager;
    public String appName;
    public AdView adView;

    /**
     * Reloads the list in the requested order and returns the screen to its non-selecting state.
     * Any value other than large, small or oldest falls through to newest, so an input of "error"
     * sorts as newest. A null value throws at the first equals call.
     */
    public static void applySorting(String Value) {
        String sorting = "large";
        if (Value.equals("large")) {
            sorting = "large";
        } else if (Value.equals("small")) {
            sorting = "small";
        } else if (Value.equals("oldest")) {
            sorting = "oldest";
        } else {
            sorting = "newest";
        }

        ((DuplicateAudioListFragment) listFragment).loadFiles(sorting);
        // A new adapter is built from the reloaded items, so per-row selection held by the old
        // adapter is dropped, along with the selectedFiles cleared below.
        DuplicateAudioListFragment.adapter = new AudioAdapter(((DuplicateAudioListFragment) listFragment).getActivity(), ((DuplicateAudioListFragment) listFragment).createItemList(), ((DuplicateAudioListFragment) listFragment), ((DuplicateAudioListFragment) listFragment).audioFiles);
        ((DuplicateAudioListFragment) listFragment).recyclerView.setAdapter(DuplicateAudioListFragment.adapter);
        // Only sorting and select-all stay visible, because move, delete and share need a
        // selection and this method removes it.
        sortingItem.setVisible(true);
        selectAllItem.setVisible(true);
        moveItem.setVisible(false);
        deleteItem.setVisible(false);
        shareItem.setVisible(false);
        DuplicateAudioListFragment.selectedFiles.clear();
        ((DuplicateAudioListFragment) listFragment).selectionMode = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this call the fragment gets neither the onCreateOptionsMenu nor the
        // onOptionsItemSelected callbacks.
        setHasOptionsMenu(true);
        View rootView = inflater.inflate(R.layout.mygallery_audios, container, false);

        adView = (AdView) rootView.findViewById(R.id.adView);
        appName = getResources().getString(R.string.app_name);
        // The banner request is sent straight after initialize is called, without waiting for the
        // listener, whose callback does nothing.
        MobileAds.initialize(getActivity(), new AudioAdInitListener(DuplicateAudioFragment.this));

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        // getActionBar returns null when the activity has no platform action bar. The catch
        // absorbs the resulting exception so the view is still returned.
        try {
            getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The view is returned before any page exists. The pager gets its adapter only after both
        // background tasks have finished.
        new FragmentLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home finishes the whole activity rather than popping this fragment.
        if (id == android.R.id.home) {
            getActivity().finish();
        } else if (id == R.id.sorting) {
            // readSortingType refreshes sortingText before SortByDialog opens with the tag
            // "Audio_Duplicate". Any failure here is only printed.
            try {
                readSortingType();
                SortByDialog dialog = new SortByDialog("Audio_Duplicate");
                dialog.show(getFragmentManager(), "MyCustomDialog");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.move_gallery) {
            // AdapterLoadTask adds a single page, so index 0 is the duplicate list. At any other
            // index this branch does nothing.
            if (viewPager.getCurrentItem() == 0) {
                FileUtils.appendAndBuild(FileUtils.newBuilder(""), listFragment, "images");
                for (int i = 0; i < ((DuplicateAudioListFragment) listFragment).selectedFiles.size(); i++) {
                    // Entries equal to "null", in any letter case, are skipped instead of being
                    // opened as files.
                    if (!((DuplicateAudioListFragment) listFragment).selectedFiles.get(i).equalsIgnoreCase("null")) {
                        String path = ((DuplicateAudioListFragment) listFragment).selectedFiles.get(i);
                        File realFile = new File(path);
                        String file = String.valueOf(realFile);
                        String fileName = realFile.getName();
                        try {
                            // Each file is copied into DCIM/Camera under external storage, and the
                            // folder is created when missing. A file with the same name already
                            // there is overwritten, because FileOutputStream truncates it.
                            File sd = Environment.getExternalStorageDirectory();
                            File dest = new File(sd, "DCIM/Camera");
                            if (!dest.exists()) {
                                dest.mkdirs();
                            }
                            String sourcePath = file;
                            InputStream in = new FileInputStream(sourcePath);
                            String destinationPath = new File(dest, fileName).getPath();
                            OutputStream out = new FileOutputStream(destinationPath);
                            // Bytes are copied in 1024-byte chunks until read returns -1. For
                            // example, a 3000-byte file takes reads of 1024, 1024 and 952 bytes.
                            byte[] buf = new byte[1024];
                            int len;
                            while ((len = in.read(buf)) != -1) {
                                out.write(buf, 0, len);
                            }
                            in.close();
                            out.flush();
                            out.close();
                            String filePathFrom = file;
                            File fdelete = new File(filePathFrom);
                            // The source is deleted only after the copy has finished. A failure
                            // while opening or copying leaves the original in place and is only
                            // logged.
                            fdelete.delete();
                            // The toast appears once for each moved file, not once for the whole
                            // batch.
                            Toast.makeText(getContext(), "Moved files to Gallery", Toast.LENGTH_LONG).show();
                        } catch (FileNotFoundException fnfe1) {
                            Log.e("tag", fnfe1.getMessage());
                        } catch (Exception e) {
                            Log.e("tag", e.getMessage());
                        }
                    }
                }
                ((DuplicateAudioListFragment) listFragment).reload();
            }
        } else if (id == R.id.action_delete) {
            Context mContext = getContext();
            // Nothing is deleted until the user confirms, because the work runs inside the
            // positive button's listener.
            AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
            alertDialog.setTitle("Delete");
            alertDialog.setMessage("Are you sure you want to proceed ?");
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (viewPager.getCurrentItem() == 0) {
                                FileUtils.appendAndBuild(FileUtils.newBuilder(""), listFragment, "images");
                                for (int i = 0; i < ((DuplicateAudioListFragment) listFragment).selectedFiles.size(); i++) {
                                    // The same "null" skip applies here. The result of delete is
                                    // not checked, so a file that cannot be removed shows up again
                                    // after reload.
                                    if (!((DuplicateAudioListFragment) listFragment).selectedFiles.get(i).equalsIgnoreCase("null")) {
                                        String path = ((DuplicateAudioListFragment) listFragment).selectedFiles.get(i);
                                        File file = new File(path);
                                        file.delete();
                                    }
                                }
                                ((DuplicateAudioListFragment) listFragment).reload();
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
        } else if (id == R.id.select_all) {
            // The selection is cleared first, with any exception only printed. Then each adapter
            // row is visited once.
            try {
                ((DuplicateAudioListFragment) listFragment).clearSelection();
            } catch (Exception e) {
                e.printStackTrace();
            }
            DuplicateAudioListFragment fragment = (DuplicateAudioListFragment) listFragment;
            for (int i = 0; i < DuplicateAudioListFragment.adapter.getItemCount(); i++) {
                // Before each updateSelection call, the loop writes the row index and the paths
                // into the list fragment's fields.
                fragment.position = i;
                if (DuplicateAudioListFragment.adapter.isSelected(i)) {
                    fragment.actionType = 0;
                    // For a row the adapter still reports as selected, the path used is the last
                    // entry of selectedFiles. That requires selectedCount to be at least 1 at this
                    // point. updateSelection then receives this path with action type 0.
                    fragment.currentPath = DuplicateAudioListFragment.selectedFiles.get(DuplicateAudioListFragment.selectedCount - 1);
                    Uri uri = Uri.parse(DuplicateAudioListFragment.adapter.items.get(i).path);
                    fragment.filePath = uri.getPath();
                    fragment.updateSelection(fragment.currentPath, fragment.actionType);
                    FileUtils.appendAndLog(new StringBuilder().append(fragment.currentPath).append("-"), DuplicateAudioListFragment.selectedCount, "-", uri, "DEBUG");
                } else {
                    Log.e("DEBUG", "IN ELSE CONSDION");
                    // Every other row passes its own path, taken from the row's URI string through
                    // Uri.getPath, with action type 1.
                    String path = fragment.filePath = Uri.parse(DuplicateAudioListFragment.adapter.items.get(i).path).getPath();
                    fragment.actionType = 1;
                    fragment.updateSelection(path, 1);
                }
            }
        } else if (id == R.id.action_share) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            if (viewPager.getCurrentItem() == 0) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                FileUtils.appendAndPutExtra(FileUtils.newBuilder("Downloaded using "), appName, " android application", sendIntent, Intent.EXTRA_TEXT);
                sendIntent.setType("audio/*");
                ArrayList<Uri> audioUris = new ArrayList<Uri>();
                for (String s : ((DuplicateAudioListFragment) listFragment).selectedFiles) {
                    if (!s.equalsIgnoreCase("null")) {
                        audioUris.add(Uri.fromFile(new File(s)));
                    }
                }
                sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, audioUris);
                startActivity(Intent.createChooser(sendIntent, "Share Audios using"));
            }
        }
        // Whichever branch ran, the return value always comes from the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the app-private file sorting_type in 1024-byte chunks into sortingText and returns its
     * text. Any exception, such as the file not existing yet, returns the string "error" instead.
     */
    public final String readSortingType() {
        String ret = "";
        try {
            FileInputStream inputStream = getActivity().openFileInput("sorting_type");
            sortingText = new StringBuffer("");
            if (inputStream != null) {
                byte[] buffer = new byte[1024];
                int n;
                while ((n = inputStream.read(buffer)) != -1) {
                    sortingText.append(new String(buffer, 0, n));
                }
            }
            inputStream.close();
            ret = sortingText.toString();
            return ret;
        } catch (Exception e) {
            ret = "error";
            e.printStackTrace();
            return ret;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.mygallery, menu);
        // The five items are kept in static fields so that applySorting can toggle them once the
        // menu exists.
        deleteItem = menu.findItem(R.id.action_delete);
        sortingItem = menu.findItem(R.id.sorting);
        moveItem = menu.findItem(R.id.move_gallery);
        shareItem = menu.findItem(R.id.action_share);
        selectAllItem = menu.findItem(R.id.select_all);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * fragments and titles are parallel lists: index i holds page i and its title, so they must be
     * appended together. getCount looks only at fragments. Pages no longer shown are detached, not
     * destroyed.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        public final List<Fragment> fragments = new ArrayList<Fragment>();
        public final List<String> titles = new ArrayList<String>();

        public TabPagerAdapter(FragmentManager fm) {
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
     * Creates the list page on a pool thread and stores it in listFragment. onPostExecute then
     * starts AdapterLoadTask, so the page is already set when that task adds it.
     */
    public class FragmentLoadTask extends AsyncTask<InputStream, Void, String> {
        @Override
        protected String doInBackground(InputStream... params) {
            listFragment = new DuplicateAudioListFragment();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // execute runs the next task on AsyncTask's default serial executor, not on the thread
            // pool used to start this one.
            new AdapterLoadTask().execute();
            super.onPostExecute(result);
        }
    }

    public class AdapterLoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // Only the adapter is constructed here. Pages are added and attached in onPostExecute,
            // on the main thread.
            // Nothing is set up once the screen has been left.
            if (!isAdded()) return null;
            pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The check repeats because the fragment can be detached between the background step
            // and this callback. If the earlier check failed, pagerAdapter can still be null here.
            if (!isAdded()) return;
            // Any exception is dropped. The steps after the one that failed, including dismissing
            // the progress dialog, are then skipped.
            try {
                // The list fragment is the only page, titled "Duplicate". Once the adapter is set,
                // the category screen's progress dialog is dismissed if it exists.
                pagerAdapter.fragments.add(listFragment);
                pagerAdapter.titles.add("Duplicate");
                viewPager.setAdapter(pagerAdapter);
                if (Audios_Category_Main.progressDialog != null) {
                    Audios_Category_Main.progressDialog.dismiss();
                }
            } catch (Exception e) {
            }
        }

    }
}
