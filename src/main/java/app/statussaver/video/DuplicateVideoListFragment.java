/*
 * Builds a grid of videos whose sizes repeat and tracks a multi-select over it. onCreateView
 * creates the selections list and calls loadVideos, which clears all state, lists and sorts the
 * main folder and has collectFiles gather the size matches; buildItems then turns the parallel
 * lists into VideoAdapter rows. Taps and long presses route through selectItem and
 * updateSelection, which must keep selectedNames, selections and selectedCount in step and set
 * DuplicateGalleryFragment's static menu items from the count. clearSelection resets that shared
 * state from outside.
 */
package app.statussaver.video;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.talrezo.statusdownloader.statussaver.R;

import org.apache.commons.io.comparator.LastModifiedFileComparator;
import org.apache.commons.io.comparator.SizeFileComparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists videos from the video folder and its "sent" subfolder, but only files whose byte size
 * matches a file seen earlier in the scan. The selection state and the adapter are static, so
 * every instance shares them.
 */
public class DuplicateVideoListFragment extends Fragment implements VideoAdapter.VideoViewHolder.ItemClickListener {
    /**
     * Parallel lists, one index per listed video; loadVideos refills all three together and
     * buildItems reads them by shared index.
     */
    public ArrayList<String> filePaths = new ArrayList<>();
    public ArrayList<String> fileNames = new ArrayList<>();
    public ArrayList<Integer> fileSizes = new ArrayList<>();
    public static VideoAdapter adapter;
    public View rootView;
    /**
     * Adapter row most recently tapped; updateSelection and markSelected toggle this row, so a tap
     * handler must set it before calling them.
     */
    public int position;
    public static int selectedCount;

    public RecyclerView recyclerView;
    public RelativeLayout emptyView;
    public File folder;
    /**
     * Scratch values passed between the tap handlers and updateSelection; filePath is the key
     * compared with SelectionEntry.path when a row is deselected.
     */
    public String selectedName, filePath;
    /**
     * Taps toggle selection only while this is true; onItemLongClick sets it from selectedCount
     * and updateSelection clears it once the count reaches zero.
     */
    public Boolean selectionActive = false;
    /**
     * Index i belongs to the SelectionEntry whose position is i + 1. Positions are 1-based slots,
     * not adapter rows.
     */
    public static ArrayList<String> selectedNames = new ArrayList<>();
    /**
     * Filled by collectFiles for the current scan, then copied into filePaths and fileNames by
     * loadVideos.
     */
    public ArrayList<String> tempNames = new ArrayList<>();
    public ArrayList<String> tempPaths = new ArrayList<>();
    /**
     * The whole sorted main-folder listing, directories included, which onCreateView also hands to
     * the adapter.
     */
    public File[] files;
    /**
     * 1 adds a selection and 0 removes one; updateSelection and markSelected branch on it, and any
     * other value only toggles the row and refreshes the menu.
     */
    public int selectionMode;
    /**
     * 1-based slot of the entry most recently removed in updateSelection, where the "null"
     * placeholder goes.
     */
    public int lastPosition;
    /**
     * Created again in each onCreateView. It stays null until the first view exists, so
     * clearSelection throws before that.
     */
    public static ArrayList<SelectionEntry> selections;
    
    /**
     * Pairs a selected file's path with its 1-based slot in selectedNames, so a deselection can
     * find by path which slot to free.
     */
    public class SelectionEntry {
        public String path;
        public int position;
        
        public SelectionEntry(String path, int position) {
            this.path = path;
            this.position = position;
        }
    }
    
    /**
     * The three lists are parallel and must share indices. If they differ in length, the exception
     * stops the loop and the items built so far are returned.
     */
    public final ArrayList<VideoItem> buildItems() {
        ArrayList<VideoItem> items = new ArrayList<>();
        
        try {
            for (int i = 0; i < fileNames.size(); i++) {
                VideoItem item = new VideoItem();
                item.path = filePaths.get(i);
                String name = fileNames.get(i);
                // Only path and size are set on each item; the tap handlers later read the path
                // back through adapter.items by row.
                item.size = fileSizes.get(i);
                items.add(item);
            }
        } catch (Exception e) {
        }
        return items;
    }
    
    @Override
    public void onItemClick(int position) {
        // Any exception here, such as a row index outside adapter.items, ends the tap silently,
        // possibly after some selection state has already changed.
        try {
            if (selectionActive) {
                this.position = position;
                if (adapter.isSelected(position)) {
                    selectionMode = 0;
                    // Needs selectedCount >= 1, because at 0 get(-1) throws and the outer catch
                    // drops the tap. updateSelection replaces this name with the one at the slot
                    // recorded for filePath when an entry matches.
                    selectedName = selectedNames.get(selectedCount - 1);
                    // filePath is what updateSelection matches against SelectionEntry paths to
                    // find which slot to free.
                    filePath = Uri.parse(adapter.items.get(position).path).getPath();
                    updateSelection(selectedName, selectionMode);
                } else {
                    selectItem(position);
                }
            } else {
                try {
                    final Uri uri = Uri.parse(adapter.items.get(position).path);
                    filePath = uri.getPath();
                    // setDataAndType replaces the data set in the constructor and adds the MIME
                    // type used to resolve a handler.
                    final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setDataAndType(uri, "video/mp4");
                    // setFlags replaces any flags set so far; if no app handles the intent,
                    // startActivity throws and the inner catch only logs it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
        }
    }
    /**
     * Selects a row through updateSelection in mode 1; the row toggled there is the field
     * position, which both callers set to this position beforehand.
     */
    public final void selectItem(int position) {
        Uri uri = Uri.parse(adapter.items.get(position).path);
        filePath = uri.getPath();
        selectionMode = 1;
        int allreadyChecked = 0;
        for (int i = 0; i < selectedNames.size(); i++) {
            if (selectedNames.get(i).equalsIgnoreCase("null")) {
                allreadyChecked = 1;
                break;
            }
        }
        // The file path is recorded as the selection name. updateSelection refills a freed slot
        // before appending.
        updateSelection(filePath, selectionMode);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated unattached; the fragment host attaches the returned view.
        View rootView = inflater.inflate(R.layout.video_download, container, false);

        this.rootView = rootView;
        // Any failure during setup is swallowed and the layout is still returned; the static
        // adapter then keeps whatever an earlier view left in it.
        try {
            recyclerView = rootView.findViewById(R.id.my_recycler_view_allimage);
            emptyView = rootView.findViewById(R.id.lyout_noimage);
            // Old entries are dropped here, and loadVideos clears selectedNames and the count, so
            // the two stay in step.
            selections = new ArrayList<>();
            recyclerView.setHasFixedSize(true);
            // The grid gets its layout manager only when that listener fires on the first layout,
            // after the adapter below is already set.
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new DuplicateSpanCountListener(this));
            
            // "0" matches no named sort key, so the final default comparator is used.
            loadVideos("0");
            
            // Must follow loadVideos, because buildItems reads the lists it fills.
            adapter = new VideoAdapter(getActivity(), buildItems(), this, files);
            // The adapter also receives files, the full sorted listing, while its items hold only
            // the size matches.
            recyclerView.setAdapter(adapter);
        } catch (Exception e) {
        }
        return rootView;
    }

    @Override
    public boolean onItemLongClick(int position) {
        // Unlike onItemClick, a long press toggles the row whatever selectionActive is, so it is
        // the way into selection; true is returned even if the body throws, consuming the press.
        try {
            this.position = position;
            if (adapter.isSelected(position)) {
                selectionMode = 0;
                selectedName = selectedNames.get(selectedCount - 1);
                filePath = Uri.parse(adapter.items.get(position).path).getPath();
                updateSelection(selectedName, selectionMode);
            } else {
                selectItem(position);
            }
            // This runs after updateSelection: selection stays active only while something is
            // selected.
            selectionActive = selectedCount > 0;
        } catch (Exception e) {
        }
        return true;
    }
    
    /**
     * Acts on the adapter and selections of the most recently created view.
     */
    public static void clearSelection() {
        selectedNames.clear();
        selections.clear();
        selectedCount = 0;
        // selectionActive, an instance field, and the host's menu items are left unchanged here.
        adapter.clearSelections();
    }
    
    /**
     * Empties every list and the count before rescanning. Sort keys are "large", "small" and
     * "oldest", and anything else uses the default.
     */
    public final void loadVideos(String sortType) {
        // selections must already exist, as onCreateView ensures; otherwise this throws out of
        // loadVideos before the lists are refilled.
        selectedNames.clear();
        selections.clear();
        filePaths.clear();
        tempPaths.clear();
        fileNames.clear();
        tempNames.clear();
        fileSizes.clear();
        selectedCount = 0;
        // On a first call without storage, folder is still null and nothing is listed.
        if (!Environment.getExternalStorageState().equals("mounted")) {
            Toast.makeText(getActivity(), "Error! No SDCARD Found!", Toast.LENGTH_LONG).show();
        } else {
            // mkdirs creates the folder when missing, so a new empty folder shows the empty view
            // rather than failing.
            folder = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/WhatsApp Video/");
            folder.mkdirs();
        }
        // Any exception below, such as a null emptyView, is swallowed, leaving the lists filled as
        // far as they got.
        try {
            files = folder != null ? folder.listFiles() : null;
            // listFiles returns null for a non-directory or an unreadable one, so this check
            // guards the sort.
            if (files != null && folder.isDirectory()) {
                // The sort decides which file in each equal-size group is left out, since
                // collectFiles skips the first it meets: by default the newest, with "oldest" the
                // oldest. Arrays.sort on objects is stable, so under "large" and "small" equal
                // sizes keep listFiles order.
                if (sortType.equals("large")) {
                    Arrays.sort(files, SizeFileComparator.SIZE_REVERSE);
                } else if (sortType.equals("small")) {
                    Arrays.sort(files, SizeFileComparator.SIZE_COMPARATOR);
                } else if (sortType.equals("oldest")) {
                    Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_COMPARATOR);
                } else {
                    Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
                }
                // Fills tempPaths and tempNames, and also fileSizes directly, in the same order
                // the copy below uses.
                collectFiles(files);
                
                for (int i = 0; i < tempNames.size(); i++) {
                    Log.e("TAG", tempPaths.get(i));
                    filePaths.add(tempPaths.get(i));
                    fileNames.add(tempNames.get(i));
                }
            }
            // Also true when the listing failed or no size repeated, so the empty view shows in
            // each case.
            if (filePaths.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
    }
    
    // A "null" entry in selectedNames marks a slot freed by a deselection
    public final void updateSelection(String selectedName, final int selectionMode) {
        // Toggles the row at the field position; the local position declared below shadows it only
        // for the slot search.
        adapter.toggleSelection(position);
        if (selectionMode == 1) {
            int allreadyChecked = 0;
            int position = 0;
            for (int k = 0; k < selectedNames.size(); k++) {
                if (selectedNames.get(k).equalsIgnoreCase("null")) {
                    allreadyChecked = 1;
                    position = k;
                    break;
                }
            }
            // For example, names [a, null, c] with count 2 and a new selection d: the placeholder
            // at index 1 is removed, d is inserted there giving [a, d, c], the entry gets slot 2
            // and the count becomes 3.
            int entryPosition;
            if (allreadyChecked == 1) {
                // remove(Object) drops the first "null", which is the one found at index position,
                // so the insert refills that same index.
                selectedNames.remove("null");
                entryPosition = position + 1;
                ++selectedCount;
                selectedNames.add(position, selectedName);
            } else {
                selectedNames.add(selectedName);
                entryPosition = ++selectedCount;
            }
            selections.add(new SelectionEntry(filePath, entryPosition));
        } else if (selectionMode == 0) {
            for (int j = 0; j < selections.size(); j++) {
                // Paths are compared case-insensitively. If nothing matches, lastPosition keeps
                // its earlier value.
                if (filePath.equalsIgnoreCase(selections.get(j).path)) {
                    lastPosition = selections.get(j).position;
                    selectedName = selectedNames.get(lastPosition - 1);
                    selections.remove(j);
                    break;
                }
            }
            // Continuing the example, deselecting d finds its entry at slot 2, so selectedName is
            // d; removing it gives [a, c] and the placeholder goes back to index 1, giving [a,
            // null, c] with count 2.
            --selectedCount;
            selectedNames.remove(selectedName);
            selectedNames.add(lastPosition - 1, "null");
        }
        // Clearing here also drops leftover "null" placeholders once nothing is selected.
        if (selectedCount == 0) {
            // The menu follows selectedCount; selectionActive agrees with it only because it is
            // reset here at zero.
            DuplicateGalleryFragment.sortingItem.setVisible(true);
            DuplicateGalleryFragment.deleteItem.setVisible(false);
            DuplicateGalleryFragment.selectAllItem.setVisible(true);
            DuplicateGalleryFragment.moveItem.setVisible(false);
            DuplicateGalleryFragment.shareItem.setVisible(false);
            
            selectedNames.clear();
            selectionActive = false;
        } else {
            DuplicateGalleryFragment.sortingItem.setVisible(false);
            DuplicateGalleryFragment.deleteItem.setVisible(true);
            DuplicateGalleryFragment.selectAllItem.setVisible(true);
            DuplicateGalleryFragment.moveItem.setVisible(true);
            DuplicateGalleryFragment.shareItem.setVisible(true);
        }
    }
    
    // Collects files whose size matches an earlier file, in the video folder and its "sent" subfolder
    public void collectFiles(File[] files) {
        // Sizes are carried as strings, and the same collection serves both folders. For sizes 10,
        // 20, 10, 10, only the third and fourth files are listed, and a sent file sized 20 is
        // listed too.
        ArrayList<String> collection = new ArrayList<>();
        for (int i = 0; i < files.length; i++) {
            // Directories, including the sent subfolder itself, are skipped and never enter
            // collection.
            if (files[i].isFile()) {
                if (collection.contains(String.valueOf(files[i].length()))) {
                    tempPaths.add(files[i].getAbsolutePath());
                    tempNames.add(files[i].getName());
                    // The cast to int wraps for files of 2 GiB or more.
                    fileSizes.add((int) files[i].length());
                }
                collection.add(String.valueOf(files[i].length()));
            }
        }
        // The sent folder is listed unsorted and scanned after the main folder, so its matches
        // always come after the main folder's whatever sortType is.
        File sentFolder = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/WhatsApp Video/sent");
        sentFolder.mkdirs();
        // Returns null if the folder could not be created or read; it then adds nothing.
        File[] subFiles = sentFolder.listFiles();
        if (subFiles == null) {
            subFiles = new File[0];
        }
        for (int i = 0; i < subFiles.length; i++) {
            if (subFiles[i].isFile()) {
                if (collection.contains(String.valueOf(subFiles[i].length()))) {
                    tempPaths.add(subFiles[i].getAbsolutePath());
                    tempNames.add(subFiles[i].getName());
                    fileSizes.add((int) subFiles[i].length());
                }
                collection.add(String.valueOf(subFiles[i].length()));
            }
        }
    }

    /**
     * Appends only and never reuses a freed slot. Mode 0 changes just the menu.
     */
    public final void markSelected(final String selectedName, final int selectionMode) {
        // Toggles the row at the field position, like updateSelection, so the caller sets position
        // first.
        adapter.toggleSelection(position);
        if (selectionMode == 1) {
            selectedNames.add(selectedName);
            // The slot is the new count, so with no freed slots it equals the name's 1-based index
            // in selectedNames.
            final int position = ++selectedCount;
            selections.add(new SelectionEntry(filePath, position));
        }
        if (selectedCount == 0) {
            DuplicateGalleryFragment.sortingItem.setVisible(true);
            DuplicateGalleryFragment.moveItem.setVisible(false);
            DuplicateGalleryFragment.deleteItem.setVisible(false);
            DuplicateGalleryFragment.shareItem.setVisible(false);
            DuplicateGalleryFragment.selectAllItem.setVisible(true);

            selectedNames.clear();
            selectionActive = false;
        } else {
            DuplicateGalleryFragment.selectAllItem.setVisible(true);
            DuplicateGalleryFragment.sortingItem.setVisible(false);
            DuplicateGalleryFragment.moveItem.setVisible(true);
            DuplicateGalleryFragment.deleteItem.setVisible(true);
            DuplicateGalleryFragment.shareItem.setVisible(true);
        }
    }
}
