/*
 * Builds a screen with a banner ad and a ViewPager holding one ReceivedDocumentListFragment page,
 * and an options menu that moves, deletes, shares or selects the files that page has selected.
 * onCreateView starts ReceivedLoadTask. Its background step creates the page, and its
 * onPostExecute starts ReceivedAdapterSetupTask to create the pager adapter, add the page and
 * attach it. Selection state lives in static fields of ReceivedDocumentListFragment
 * (selectedPaths, selectionCount, adapter), which the handlers read through the static
 * galleryFragment. The static applySorting reloads the list with a sort key and resets the cached
 * menu items, so onCreateOptionsMenu must have run first.
 */
package app.documents;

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
import androidx.fragment.app.FragmentStatePagerAdapter;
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
import java.util.Iterator;
import java.util.List;

/**
 * This is the same screen as DuplicateDocumentsFragment, but over a ReceivedDocumentListFragment page and a
 * FragmentStatePagerAdapter.
 */
public class ReceivedDocumentsFragment extends Fragment {
    /**
     * Assigned by ReceivedAdapterSetupTask's background step and stays null until that step runs
     * while the fragment is still added.
     */
    public ReceivedPagerAdapter pagerAdapter;
    /**
     * This stays null until ReceivedLoadTask's background step assigns it. Every menu handler
     * casts it to ReceivedDocumentListFragment.
     */
    public static Fragment galleryFragment;
    /**
     * These are assigned in onCreateOptionsMenu and are null before it runs.
     */
    public static MenuItem deleteItem;
    public static MenuItem sortingItem;
    public static MenuItem selectAllItem;
    public static MenuItem moveItem;
    public static MenuItem shareItem;

    /**
     * Read from resources in onCreateView and used in the text extra of the share intent.
     */
    public String appName;
    public AdView adView;
    /**
     * Replaced by each readSortingType call and holds only the last file read.
     */
    public StringBuffer sortBuffer;
    public ViewPager viewPager;

    /**
     * The framework re-creates fragments through a public no-argument constructor.
     */
    public ReceivedDocumentsFragment() {
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
    }

    
    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Required for this fragment to receive onCreateOptionsMenu and onOptionsItemSelected,
        // which fill and use the static menu items.
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.mygallery_documents, container, false);
        this.adView = (AdView) view.findViewById(R.id.adView);
        // The listener does nothing on completion, and the ad request below is sent without
        // waiting for it.
        MobileAds.initialize(getActivity(), new ReceivedAdsListener(this));
        this.adView.loadAd(new AdRequest.Builder().build());
        this.appName = getResources().getString(R.string.app_name);
        this.viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // Starts the chain that creates the page and attaches the adapter, and the pager is empty
        // until both tasks finish. The empty array only satisfies the varargs signature.
        new ReceivedLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new InputStream[0]);
        try {
            // getActionBar is null when the activity has no framework action bar, and the
            // resulting exception is printed rather than thrown.
            getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    
    @Override // androidx.fragment.app.Fragment
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any id outside the six handled here skips every branch and reaches the superclass call.
        int id = item.getItemId();
        // android.R.id.home is the Up arrow. It finishes the whole activity.
        if (id == android.R.id.home) {
            getActivity().finish();
        } else if (id != R.id.sorting) {
            if (id != R.id.select_all) {
                if (id == R.id.move_gallery) {
                    // The pager holds a single page, so this holds whenever the adapter is
                    // attached.
                    if (this.viewPager.getCurrentItem() == 0) {
                        String imagesLabel = "" + galleryFragment + "images";
                        // Each selectedPaths entry that is not the string null, in any case, is
                        // moved on its own. The page is refreshed once after all attempts.
                        for (int i = 0; i < ((ReceivedDocumentListFragment) galleryFragment).selectedPaths.size(); i++) {
                            if (!((ReceivedDocumentListFragment) galleryFragment).selectedPaths.get(i).equalsIgnoreCase("null")) {
                                String selectedPath = ((ReceivedDocumentListFragment) galleryFragment).selectedPaths.get(i);
                                File sourceLocation = new File(selectedPath);
                                // The parent plus a separator plus the name gives back the source
                                // path. For example, /sdcard/Download/ and b.docx give
                                // /sdcard/Download/b.docx.
                                String path = sourceLocation.getParent() + File.separator;
                                String name = sourceLocation.getName();
                                try {
                                    File sdCardRoot = Environment.getExternalStorageDirectory();
                                    // The destination is DCIM/Camera under the external storage
                                    // root, and it is created with its parents if missing.
                                    File dir = new File(sdCardRoot, "DCIM/Camera");
                                    if (!dir.exists()) {
                                        dir.mkdirs();
                                    }
                                    InputStream in = new FileInputStream(path + name);
                                    // An existing file of the same name in the destination is
                                    // truncated and overwritten.
                                    OutputStream out = new FileOutputStream(new File(dir, name));
                                    byte[] buf = new byte[1024];
                                    // Copies 1024 bytes at a time until read returns -1. A
                                    // 3000-byte file takes reads of 1024, 1024 and 952 bytes.
                                    while (true) {
                                        int len = in.read(buf);
                                        if (len == -1) {
                                            break;
                                        }
                                        out.write(buf, 0, len);
                                    }
                                    in.close();
                                    out.flush();
                                    out.close();
                                    // The original is removed only after a copy that threw
                                    // nothing, so a failed copy keeps the source.
                                    new File(path + name).delete();
                                    // This toast appears once per moved file.
                                    Toast.makeText(getContext(), "Moved files to Gallery", Toast.LENGTH_LONG).show();
                                } catch (FileNotFoundException e) {
                                    Log.e("tag", e.getMessage());
                                } catch (Exception e) {
                                    Log.e("tag", e.getMessage());
                                }
                            }
                        }
                        ((ReceivedDocumentListFragment) galleryFragment).refresh();
                    }
                } else if (id == R.id.action_delete) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    // Buttons are attached to the created dialog. -1 is the positive slot and -2
                    // the negative slot of DialogInterface.
                    final AlertDialog alertDialog = builder.create();
                    alertDialog.setTitle("Delete");
                    alertDialog.setMessage("Are you sure you want to proceed ?");
                    // Files are deleted only inside this callback, after confirmation. show()
                    // below returns before then.
                    alertDialog.setButton(-1, "OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The page and selectedPaths are read when OK is pressed.
                            if (ReceivedDocumentsFragment.this.viewPager.getCurrentItem() == 0) {
                                String imagesLabel = "" + ReceivedDocumentsFragment.galleryFragment + "images";
                                for (int i = 0; i < ((ReceivedDocumentListFragment) ReceivedDocumentsFragment.galleryFragment).selectedPaths.size(); i++) {
                                    if (!((ReceivedDocumentListFragment) ReceivedDocumentsFragment.galleryFragment).selectedPaths.get(i).equalsIgnoreCase("null")) {
                                        // Every entry that is not the string null is removed from
                                        // disk, and the page is refreshed once after the loop.
                                        new File(((ReceivedDocumentListFragment) ReceivedDocumentsFragment.galleryFragment).selectedPaths.get(i)).delete();
                                    }
                                }
                                ((ReceivedDocumentListFragment) ReceivedDocumentsFragment.galleryFragment).refresh();
                            }
                        }
                    });
                    alertDialog.setButton(-2, "Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel closes the dialog and keeps selectedPaths as it is.
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();
                } else if (id == R.id.action_share && this.viewPager.getCurrentItem() == 0) {
                    Intent share = new Intent();
                    share.setAction("android.intent.action.SEND_MULTIPLE");
                    // SEND_MULTIPLE sends the file URIs in EXTRA_STREAM together with a fixed text
                    // line naming the app.
                    share.putExtra("android.intent.extra.TEXT", "Downloaded using " + this.appName + " android application");
                    // Documents of every type are offered, so the type is left open.
                    share.setType("*/*");
                    // One URI per entry that is not the string null. An empty selection still
                    // opens the chooser with no streams.
                    ArrayList<Uri> uris = new ArrayList<>();
                    Iterator<String> it = ((ReceivedDocumentListFragment) galleryFragment).selectedPaths.iterator();
                    while (it.hasNext()) {
                        String path2 = it.next();
                        if (!path2.equalsIgnoreCase("null")) {
                            uris.add(Uri.fromFile(new File(path2)));
                        }
                    }
                    // The empty VM policy replaces the process-wide one and turns off file-URI
                    // exposure detection before the intent is sent. It stays in effect for the
                    // rest of the process.
                    StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                    share.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
                    // The chooser asks for a target app each time.
                    startActivity(Intent.createChooser(share, "Share Document using"));
                }
            } else {
                // resetSelection runs before the loop, and a failure is printed and does not stop
                // the loop.
                try {
                    ((ReceivedDocumentListFragment) galleryFragment).resetSelection();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The loop bound is read from the static adapter, which applySorting swaps for a
                // new one.
                ReceivedDocumentListFragment fragment = (ReceivedDocumentListFragment) galleryFragment;
                // Run every item of the list through the fragment's selection handler
                for (int i = 0; i < ReceivedDocumentListFragment.adapter.getItemCount(); i++) {
                    // clickedPosition, actionType and filePath are set on the fragment before each
                    // updateSelection call, so they describe the item being handled.
                    fragment.clickedPosition = i;
                    // Selected items pass action 0 with the last selectedPaths entry at that
                    // moment, and unselected ones pass action 1 with their own path. If item 0 is
                    // unselected and item 1 is selected, the calls are (path of item 0, 1) and
                    // then (current last entry, 0).
                    if (ReceivedDocumentListFragment.adapter.isSelected(i)) {
                        fragment.actionType = 0;
                        // For a selected item, currentPath is the last entry of selectedPaths, not
                        // this item's path. selectionCount must be at least 1, or get(-1) throws.
                        fragment.currentPath = ReceivedDocumentListFragment.selectedPaths.get(ReceivedDocumentListFragment.selectionCount - 1);
                        Uri uri = Uri.parse(ReceivedDocumentListFragment.adapter.items.get(i).uri);
                        fragment.filePath = uri.getPath();
                        fragment.updateSelection(fragment.currentPath, fragment.actionType);
                        Log.e("DEBUG", fragment.currentPath + "-" + ReceivedDocumentListFragment.selectionCount + "-" + uri);
                    } else {
                        Log.e("DEBUG", "IN ELSE CONSDION");
                        // One assignment stores the path in the fragment's filePath and in the
                        // local passed to updateSelection.
                        String path = fragment.filePath = Uri.parse(ReceivedDocumentListFragment.adapter.items.get(i).uri).getPath();
                        fragment.actionType = 1;
                        fragment.updateSelection(path, 1);
                    }
                }
            }
        } else {
            try {
                // readSortingType does not throw and returns error on failure, so the catch guards
                // dialog creation and show.
                String sortType = readSortingType();
                // Uses the key Document_Receive and shows the dialog through this fragment's
                // FragmentManager under the tag MyCustomDialog.
                SortByDialog sortByDialog = new SortByDialog("Document_Receive");
                sortByDialog.show(getFragmentManager(), "MyCustomDialog");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Each branch ends here and returns the superclass result.
        return super.onOptionsItemSelected(item);
    }

    
    /**
     * First task of the chain: it creates the page off the main thread, then starts
     * ReceivedAdapterSetupTask on the main thread.
     */
    public class ReceivedLoadTask extends AsyncTask<InputStream, String, String> {
        public ReceivedLoadTask() {
        }

        @Override // android.os.AsyncTask
        public String doInBackground(InputStream... streams) {
            // Kept in the static field so that the next task, the adapter and the menu handlers
            // find this page.
            ReceivedDocumentsFragment.galleryFragment = new ReceivedDocumentListFragment();
            return null;
        }

        
        @Override // android.os.AsyncTask
        public void onPostExecute(String result) {
            ViewPager pager = ReceivedDocumentsFragment.this.viewPager;
            // This second task uses the default serial executor, while the first was sent to the
            // thread pool.
            new ReceivedAdapterSetupTask().execute(new Void[0]);
            super.onPostExecute(result);
        }
    }

    
    public class ReceivedAdapterSetupTask extends AsyncTask<Void, Void, Void> {
        public ReceivedAdapterSetupTask() {
        }

        @Override // android.os.AsyncTask
        public Void doInBackground(Void... params) {
            // The adapter is created off the main thread. Filling it and attaching it happen in
            // onPostExecute on the main thread.
            // Nothing is set up once the screen has been left.
            if (!isAdded()) return null;
            // getChildFragmentManager ties the page to this fragment's own fragment manager.
            ReceivedDocumentsFragment.this.pagerAdapter = new ReceivedPagerAdapter(ReceivedDocumentsFragment.this.getChildFragmentManager());
            return null;
        }

        
        @Override // android.os.AsyncTask
        public void onPostExecute(Void result) {
            // Re-checked because the fragment may have been detached after the background step.
            // Then the pager is left alone.
            if (!isAdded()) return;
            ReceivedPagerAdapter adapter = ReceivedDocumentsFragment.this.pagerAdapter;
            Fragment fragment = ReceivedDocumentsFragment.galleryFragment;
            // The page goes in at index 0 with its title at the same index, so the two lists stay
            // the same length.
            adapter.mFragmentList.add(fragment);
            adapter.mFragmentTitleList.add("Recieved");
            // setAdapter triggers instantiateItem, which can swap galleryFragment for a restored
            // page. There is no try here, so an exception in this step propagates on the main
            // thread.
            ReceivedDocumentsFragment.this.viewPager.setAdapter(ReceivedDocumentsFragment.this.pagerAdapter);
        }
    }

    
    /**
     * FragmentStatePagerAdapter removes page fragments that leave the window, saves their state
     * and later re-creates them, calling getItem each time a page is needed.
     */
    public class ReceivedPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Parallel lists in which index n is the title and fragment of page n.
         */
        public final List<String> mFragmentTitleList = new ArrayList<>();
        public final List<Fragment> mFragmentList = new ArrayList<>();

        public ReceivedPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return this.mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            // One after ReceivedAdapterSetupTask adds its page, zero before that.
            return this.mFragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.mFragmentTitleList.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A re-created pager hands back the page it restored, not the one added here, so the
            // static field follows the page the pager shows.
            galleryFragment = (Fragment) super.instantiateItem(container, position);
            return galleryFragment;
        }
    }

    /**
     * Reads all of the private file sorting_type into sortBuffer in 1024-byte chunks and returns
     * the text. It returns error on any failure.
     */
    public final String readSortingType() {
        try {
            // Opens the file from the app's private files directory. A file that was never written
            // causes FileNotFoundException and the error result.
            FileInputStream stream = getActivity().openFileInput("sorting_type");
            this.sortBuffer = new StringBuffer("");
            byte[] buf = new byte[1024];
            while (true) {
                int read = stream.read(buf);
                int n = read;
                if (read == -1) {
                    break;
                }
                // Only the n bytes just read are turned into text, so bytes left from a longer
                // earlier read are not appended.
                this.sortBuffer.append(new String(buf, 0, n));
            }
            stream.close();
            return this.sortBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Callers receive error instead of an exception.
            return "error";
        }
    }

    /**
     * Maps the key and reloads the page's files with it. large, small and oldest stay as they are,
     * and any other value, such as date, becomes newest. It then restores the non-selection menu
     * and clears the selection. There is no try, so a missing page or menu item throws to the
     * caller.
     */
    public static void applySorting(String sortBy) {
        if (!sortBy.equals("large")) {
            if (sortBy.equals("small")) {
                sortBy = "small";
            } else if (sortBy.equals("oldest")) {
                sortBy = "oldest";
            } else {
                sortBy.equals("newest");
                sortBy = "newest";
            }
        }
        // Static, so it acts on whichever page galleryFragment last pointed to.
        ReceivedDocumentListFragment fragment = (ReceivedDocumentListFragment) galleryFragment;
        // loadFiles runs before the new adapter is built from buildItems() and files.
        fragment.loadFiles(sortBy);
        // This also replaces the static ReceivedDocumentListFragment.adapter, which the select-all loop
        // reads.
        DocumentAdapter adapter = ReceivedDocumentListFragment.adapter = new DocumentAdapter(fragment.getActivity(), fragment.buildItems(), fragment, fragment.files);
        // The replaced adapter's selection flags, read through isSelected, no longer apply.
        fragment.recyclerView.setAdapter(adapter);
        // Sort and select-all are shown and move, delete and share hidden. The items are null, and
        // this throws, if onCreateOptionsMenu has not run.
        ReceivedDocumentsFragment.sortingItem.setVisible(true);
        ReceivedDocumentsFragment.selectAllItem.setVisible(true);
        ReceivedDocumentsFragment.moveItem.setVisible(false);
        ReceivedDocumentsFragment.deleteItem.setVisible(false);
        ReceivedDocumentsFragment.shareItem.setVisible(false);
        // Clearing selectedPaths and inSelectionMode matches the menu state just set.
        ReceivedDocumentListFragment.selectedPaths.clear();
        fragment.inSelectionMode = false;
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates mygallery and stores the delete, sorting, move, share and select-all items in
        // the static fields that applySorting toggles. A later instance building its menu
        // overwrites them.
        inflater.inflate(R.menu.mygallery, menu);
        deleteItem = menu.findItem(R.id.action_delete);
        sortingItem = menu.findItem(R.id.sorting);
        moveItem = menu.findItem(R.id.move_gallery);
        shareItem = menu.findItem(R.id.action_share);
        selectAllItem = menu.findItem(R.id.select_all);
        super.onCreateOptionsMenu(menu, inflater);
    }
}
