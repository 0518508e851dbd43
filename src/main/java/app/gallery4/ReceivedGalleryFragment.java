/*
 * Presents received media as one page in a ViewPager under a banner ad, and maps the options menu
 * onto bulk actions over that page's selected files: select all, sort, delete after confirmation,
 * share, and move into DCIM/Camera. Creation runs through two tasks: LoadStateFragmentsTask builds
 * the ReceivedMediaFragment into the static pageFragment on a pool thread, then
 * SetupStatePagerTask builds a FragmentStatePagerAdapter and attaches it on the main thread. Menu
 * handlers and the static applySorting reach the page and the menu items through static fields, so
 * they rely on both tasks and onCreateOptionsMenu having run first.
 */
package app.gallery4;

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
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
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
import java.util.Iterator;
import java.util.List;

/**
 * Hosts one "Recieved" page (a ReceivedMediaFragment) in a ViewPager and handles its menu: select all,
 * sort, delete, share, and move to DCIM/Camera.
 */
public class ReceivedGalleryFragment extends Fragment {


    
    /**
     * Static so the static applySorting and the dialog listeners share it; set by
     * LoadStateFragmentsTask and then by StatePagerAdapter.instantiateItem each time the pager
     * supplies the page.
     */
    public static Fragment pageFragment = null;
    /**
     * Null until onCreateOptionsMenu runs; static so applySorting can toggle visibility without an
     * instance.
     */
    public static MenuItem deleteItem = null;
    public static MenuItem sortingItem = null;
    public static MenuItem moveItem = null;
    public static MenuItem selectAllItem = null;
    public static MenuItem shareItem = null;
    /**
     * Holds the text from the latest readSortingType call; replaced on each read.
     */
    public StringBuffer stringBuffer;
    public StatePagerAdapter pagerAdapter;
    public ViewPager viewPager;
    public String appName;
    public AdView adView;
    public ReceivedGalleryFragment() {
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.mygallery, menu);
        // Writing through this still sets the static fields shared by every instance of the class.
        this.deleteItem = menu.findItem(R.id.action_delete);
        this.sortingItem = menu.findItem(R.id.sorting);
        this.moveItem = menu.findItem(R.id.move_gallery);
        this.shareItem = menu.findItem(R.id.action_share);
        this.selectAllItem = menu.findItem(R.id.select_all);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    public boolean onOptionsItemSelected( MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // The up arrow finishes the activity outright.
        if (itemId == android.R.id.home) {
            getActivity().finish();
        } else if (itemId != R.id.move_gallery) {
            if (itemId == R.id.select_all) {
                try {
                    // Resets the earlier selection; an exception is ignored and the loop still
                    // runs.
                    ReceivedMediaFragment.clearSelection();
                } catch (Exception e) {
                }
                ReceivedMediaFragment mediaFragmentt = (ReceivedMediaFragment) pageFragment;
                // For each adapter index, an unselected item is passed to updateSelection with
                // clickAction 1 and its own path, while a selected one is passed with clickAction
                // 0 and the newest entry of selectedNames.
                for (int i = 0; i < mediaFragmentt.adapter.getItemCount(); i++) {
                    mediaFragmentt.position = i;
                    if (mediaFragmentt.adapter.isSelected(i)) {
                        mediaFragmentt.clickAction = 0;
                        // With selectedCount at 2, this reads index 1, the newest name.
                        mediaFragmentt.lastSelectedName = mediaFragmentt.selectedNames.get(mediaFragmentt.selectedCount - 1);
                        Uri parse = Uri.parse(mediaFragmentt.adapter.items.get(i).path);
                        mediaFragmentt.filePath = parse.getPath();
                        mediaFragmentt.updateSelection(mediaFragmentt.lastSelectedName, mediaFragmentt.clickAction);
                        FileUtils.appendAndLog(new StringBuilder().append(mediaFragmentt.lastSelectedName).append("-"), mediaFragmentt.selectedCount, "-", parse, "DEBUG");
                    } else {
                        Log.e("DEBUG", "IN ELSE CONSDION");
                        mediaFragmentt.filePath = Uri.parse(mediaFragmentt.adapter.items.get(i).path).getPath();
                        mediaFragmentt.clickAction = 1;
                        mediaFragmentt.updateSelection(mediaFragmentt.filePath, mediaFragmentt.clickAction);
                    }
                }
            } else if (itemId == R.id.sorting) {
                try {
                    // Reads the stored sort type; the dialog tagged "GIF_Receive" lets the user
                    // choose the new order.
                    readSortingType();
                    SortByDialog sortFrag = new SortByDialog("GIF_Receive");
                    sortFrag.show(getFragmentManager(), "MyCustomDialog");
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            } else if (itemId == R.id.action_delete) {
                // Deletion waits for OK in this dialog.
                Context c = getContext();
                AlertDialog dialog = new AlertDialog.Builder(c).create();
                dialog.setTitle("Delete");
                dialog.setMessage("Are you sure you want to proceed ?");
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {


                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Runs only while the first and only page is current.
                        if ( ReceivedGalleryFragment.this.viewPager.getCurrentItem() == 0) {
                            FileUtils.appendAndBuild(FileUtils.newBuilder(""), ReceivedGalleryFragment.pageFragment, "images");
                            for (int i = 0; i < ((ReceivedMediaFragment) ReceivedGalleryFragment.pageFragment).selectedNames.size(); i++) {
                                // Placeholders spelled "null" in any case are skipped;
                                // File.delete's boolean result is not read, and the page reloads
                                // afterwards regardless.
                                if (!((ReceivedMediaFragment) ReceivedGalleryFragment.pageFragment).selectedNames.get(i).equalsIgnoreCase("null")) {
                                    String path = ((ReceivedMediaFragment) ReceivedGalleryFragment.pageFragment).selectedNames.get(i);
                                    new File(path).delete();
                                }
                            }
                            ((ReceivedMediaFragment) ReceivedGalleryFragment.pageFragment).reload();
                            return;
                        }
                    }
                });
                dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {


                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Cancel just closes the dialog and leaves the files alone.
                        dialogInterface.dismiss();
                    }
                });
                dialog.show();
            } else if (itemId == R.id.action_share && viewPager.getCurrentItem() == 0) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.SEND_MULTIPLE");
                FileUtils.appendAndPutExtra(FileUtils.newBuilder("Downloaded using "), appName, " android application", intent, "android.intent.extra.TEXT");
                // Declared as image/jpeg for every file regardless of its real format.
                intent.setType("image/jpeg");
                ArrayList<Uri> arrayList = new ArrayList<>();
                Iterator it = ((ReceivedMediaFragment) pageFragment).selectedNames.iterator();
                while (it.hasNext()) {
                    String next = (String) it.next();
                    if (!next.equalsIgnoreCase("null")) {
                        arrayList.add(Uri.fromFile(new File(next)));
                    }
                }
                // Lets file:// URIs be handed to other apps
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                intent.putParcelableArrayListExtra("android.intent.extra.STREAM", arrayList);
                // A chooser is shown so the user picks the target app each time.
                startActivity(Intent.createChooser(intent, "Share GIF using"));
            }
        } else if (viewPager.getCurrentItem() == 0) {
            // Copies each selected file into DCIM/Camera and deletes the original
            String path="";
            FileUtils.appendAndBuild(FileUtils.newBuilder(""), pageFragment, "images");
            // Paths are processed one by one; an exception on one file is logged and the loop
            // continues with the next.
            for (int i = 0; i < ((ReceivedMediaFragment) pageFragment).selectedNames.size(); i++) {
                if (!((ReceivedMediaFragment) pageFragment).selectedNames.get(i).equalsIgnoreCase("null")) {
                    path = ((ReceivedMediaFragment) pageFragment).selectedNames.get(i);
                    File sourceFile = new File(path);
                    // sourcePath remembers the original because path is reassigned to the
                    // destination before being reset.
                    String sourcePath = String.valueOf(sourceFile);
                    String name = sourceFile.getName();
                    try {
                        File storageDir = Environment.getExternalStorageDirectory();
                        //Gallery Path
                        File galleryDir = new File(storageDir, "DCIM/Camera");
                        if (!galleryDir.exists()) {
                            // Creates DCIM/Camera and any missing parents; if that fails, opening
                            // the output stream throws and the file is skipped.
                            galleryDir.mkdirs();
                        }

                        path = sourcePath;
                        InputStream inputStream = new FileInputStream(path);
                        // The copy keeps its file name, and FileOutputStream truncates any
                        // same-named file already in DCIM/Camera.
                        path = galleryDir + File.separator + name;
                        OutputStream oss = new FileOutputStream(path);
                        // A 1024-byte buffer is refilled until read returns -1; only the count
                        // actually read is written each time.
                        byte[] bArr = new byte[1024];
                        while (true) {
                            int read = inputStream.read(bArr);
                            if (read == -1) {
                                break;
                            }
                            oss.write(bArr, 0, read);
                        }
                        inputStream.close();
                        oss.flush();
                        oss.close();
                        // Deletion of the source happens only after a complete copy with both
                        // streams closed; an earlier exception keeps the original.
                        path = sourcePath;
                        new File(path).delete();
                        // Shown once per moved file.
                        Toast.makeText(getContext(), "Moved files to Gallery", Toast.LENGTH_LONG).show();
                    } catch (FileNotFoundException e) {
                        // Failures are only logged; the user gets no message for them.
                        Log.e("tag", e.getMessage());
                    } catch (Exception e) {
                        Log.e("tag", e.getMessage());
                    }
                }
            }
            ((ReceivedMediaFragment) pageFragment).reload();
        }
        // The superclass result is returned for every item, handled or not.
        return super.onOptionsItemSelected(menuItem);
    }

    public View onCreateView( LayoutInflater layoutInflater,  ViewGroup viewGroup,  Bundle bundle) {
        setHasOptionsMenu(true);
        View inflate = layoutInflater.inflate(R.layout.mygallery, viewGroup, false);
        adView = (AdView) inflate.findViewById(R.id.adView);
        // The banner loads straight after initialize is called, without waiting for its empty
        // callback.
        MobileAds.initialize(getActivity(), new ReceivedAdListener(this));
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        this.appName = getResources().getString(R.string.app_name);
        this.viewPager = (ViewPager) inflate.findViewById(R.id.viewpager);
        // The page is built on the thread pool, so the pager has no adapter until
        // SetupStatePagerTask finishes.
        new LoadStateFragmentsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new InputStream[0]);
        try {
            // getActionBar() returns null when there is no framework action bar; the catch keeps
            // that from stopping the view from being returned.
            getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inflate;
    }

    /**
     * Runs on the thread pool. doInBackground only creates the ReceivedMediaFragment; onPostExecute then
     * starts SetupStatePagerTask from the main thread.
     */
    public class LoadStateFragmentsTask extends AsyncTask<InputStream, String, String> {
        public LoadStateFragmentsTask() {
        }

        public String doInBackground(InputStream... inputStreamArr) {
            // Creates only the fragment object; its view appears when the pager instantiates the
            // page.
            ReceivedGalleryFragment.pageFragment = new ReceivedMediaFragment();
            return null;
        }

        public void onPostExecute( String str) {
            // The serial executor runs the setup task after this one completes.
            new SetupStatePagerTask().execute(new Void[0]);
            super.onPostExecute(str);


        }
    }

    /**
     * FragmentStatePagerAdapter saves page state through the child fragment manager; fragments and
     * titles are parallel lists, where index i in each describes one page.
     */
    public class StatePagerAdapter extends FragmentStatePagerAdapter {
        public final List<Fragment> fragments = new ArrayList();
        public final List<String> titles = new ArrayList();

        public StatePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public int getCount() {
            // One page is ever added, so this returns 1 once setup has run.
            return fragments.size();
        }

        public Fragment getItem(int i) {
            return (Fragment) fragments.get(i);
        }

        public CharSequence getPageTitle(int i) {
            return (CharSequence) titles.get(i);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A re-created pager hands back the page it restored, not the one added here, so the
            // static field follows the page the pager shows.
            pageFragment = (Fragment) super.instantiateItem(container, position);
            return pageFragment;
        }
    }

    public class SetupStatePagerTask extends AsyncTask<Void, Void, Void> {
        public SetupStatePagerTask() {
        }

        public Void doInBackground(Void... voidArr) {
            ReceivedGalleryFragment receivedGalleryFragment = ReceivedGalleryFragment.this;
            // Nothing is set up once the screen has been left.
            if (!isAdded()) return null;
            // Built on a worker thread, but attached to the ViewPager only in onPostExecute on the
            // main thread.
            receivedGalleryFragment.pagerAdapter = receivedGalleryFragment.new StatePagerAdapter(receivedGalleryFragment.getChildFragmentManager());
            return null;
        }

        public void onPostExecute(Void voidd) {
            if (!isAdded()) return;
            // Uses whatever pageFragment currently holds, normally the fragment from
            // LoadStateFragmentsTask.
            pagerAdapter.fragments.add(pageFragment);
            pagerAdapter.titles.add("Recieved");
            // Attaching the adapter triggers instantiateItem, which updates pageFragment.
            viewPager.setAdapter(pagerAdapter);
        }
    }

    /**
     * Any argument other than "large", "small" or "oldest" becomes "newest"; for example, "error"
     * sorts as "newest". pageFragment must be a ReceivedMediaFragment whose view already exists.
     */
    public static void applySorting(String arg) {
        // This starting value is always overwritten by one of the branches below.
        String sortOrdeer="large";
        // Trace: "oldest" stays "oldest"; "error" or any unknown text ends up as "newest".
        if (arg.equals("large"))
            sortOrdeer = "large";
        else if (arg.equals("small"))
            sortOrdeer = "small";
        else if (arg.equals("oldest"))
            sortOrdeer = "oldest";
        else
            sortOrdeer = "newest";
        ReceivedMediaFragment mediaFragmenttt = (ReceivedMediaFragment) pageFragment;
        // loadFiles orders files first, and the new adapter's item list is built from that order.
        mediaFragmenttt.loadFiles(sortOrdeer);
        // adapter is static on ReceivedMediaFragment, so this replaces the adapter that the select-all
        // code reads.
        ReceivedMediaFragment.adapter = new GalleryAdapter(mediaFragmenttt.getActivity(), mediaFragmenttt.buildItemList(), mediaFragmenttt, mediaFragmenttt.files);
        mediaFragmenttt.recyclerView.setAdapter(ReceivedMediaFragment.adapter);
        // Restores the idle menu, with sort and select-all visible and move, delete and share
        // hidden; the items must be set by onCreateOptionsMenu beforehand.
        sortingItem.setVisible(true);
        selectAllItem.setVisible(true);
        moveItem.setVisible(false);
        deleteItem.setVisible(false);
        shareItem.setVisible(false);
        // The selection is emptied after the rebuild, so nothing stays selected under the new
        // order.
        mediaFragmenttt.selectedNames.clear();
        mediaFragmenttt.selectionMode = false;
    }

    /**
     * Reads the whole app-private "sorting_type" file, decoding each chunk with the platform
     * default charset.
     */
    public final String readSortingType() {
        try {
            FileInputStream stream = getActivity().openFileInput("sorting_type");
            stringBuffer = new StringBuffer("");
            byte[] bArr = new byte[1024];
            while (true) {
                int read = stream.read(bArr);
                if (read == -1) {
                    break;
                }
                stringBuffer.append(new String(bArr, 0, read));
            }
            stream.close();
            String toString = stringBuffer.toString();
            return toString;
        } catch (Exception e) {
            // Any exception, such as a missing file, returns "error", which applySorting turns
            // into "newest".
            e.printStackTrace();
            return "error";
        }
    }

}
