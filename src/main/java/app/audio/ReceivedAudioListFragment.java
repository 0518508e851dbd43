/*
 * Lists the files in an audio folder under external storage whose names contain one of five audio
 * extensions, and shows them in a grid through AudioAdapter. onCreateView finds the views and
 * calls loadFiles, which sorts the listing and fills three index-aligned lists. createItemList
 * then turns those lists into adapter items. A tap opens the file with a viewer intent unless
 * selection mode is on, and a long press always toggles the item. The static selectedFiles,
 * selections and selectedCount track the choice, and updateSelection and addToSelection switch the
 * ReceivedAudioFragment menu items from the count.
 */
package app.audio;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.talrezo.statusdownloader.statussaver.R;

import org.apache.commons.io.comparator.LastModifiedFileComparator;
import org.apache.commons.io.comparator.SizeFileComparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists audio files from the WhatsApp Audio folder by name extension. It keeps a multi-selection
 * that drives the ReceivedAudioFragment menu items.
 */
public class ReceivedAudioListFragment extends Fragment implements AudioAdapter.AudioViewHolder.ItemClickListener {
    /**
     * Set to 1 before a select and 0 before a deselect.
     */
    public int actionType;
    /**
     * Created in onCreateView, and loadFiles and clearSelection need it to be non-null.
     */
    static public ArrayList<Selection> selections;
    /**
     * Shared count of live selections, not counting "null" slots. Instance methods update it
     * through this., which changes the one static value.
     */
    public static int selectedCount = 0;
    /**
     * Assigned only while external storage is mounted.
     */
    public File audioDir;
    /**
     * Sorted listing taken before the extension filter, so it can hold more entries than there are
     * adapter items. It is handed to AudioAdapter as it is.
     */
    public File[] audioFiles;
    /**
     * Slot number of the Selection removed by the latest deselect.
     */
    public int lastIndex;
    /**
     * Static fields are shared by every instance of this fragment and kept apart from those in
     * DuplicateAudioListFragment.
     */
    public static AudioAdapter adapter;
    public String currentPath;
    /**
     * Parsed path of the item being toggled, and the key that is matched against Selection.path.
     */
    public String filePath;
    public RecyclerView recyclerView;
    /**
     * Deselected slots hold "null", so each Selection's 1-based index still points at its own
     * slot.
     */
    public static ArrayList<String> selectedFiles = new ArrayList<>();
    public Boolean selectionMode = false;
    /**
     * Position of the item being toggled, read by updateSelection and addToSelection.
     */
    public int position;
    public View rootView;
    public RelativeLayout noImageLayout;

    /**
     * Pairs a selected path with its 1-based slot in selectedFiles.
     */
    public class Selection {
        public int index;

        public String path;

        public Selection(String path, int index) {
            this.path = path;
            this.index = index;
        }
    }


    /**
     * Byte length of each listed file, cast to int, aligned with filePaths and displayNames.
     */
    public ArrayList<Integer> fileSizes = new ArrayList<>();
    public ArrayList<String> filePaths = new ArrayList<>();
    public ArrayList<String> displayNames = new ArrayList<>();

    /**
     * Relies on filePaths, displayNames and fileSizes being index-aligned, as loadFiles fills them
     * together.
     */
    public final ArrayList<AudioItem> createItemList() {
        // One AudioItem per listed file in scan order, so an adapter position equals a list index.
        ArrayList<AudioItem> itemList = new ArrayList<>();
        for (int i = 0; i < this.displayNames.size(); i++) {


            AudioItem file = new AudioItem();
            file.path = this.filePaths.get(i);
            String name = this.displayNames.get(i);
            file.size = this.fileSizes.get(i);
            itemList.add(file);
        }
        return itemList;
    }

    /**
     * Tap handler from the listener interface. Outside selection mode it opens the item's path.
     */
    @Override
    public void onItemClick(int position) {
        if (selectionMode) {
            this.position = position;
            if (adapter.isSelected(position)) {
                actionType = 0;
                // Needs selectedCount of at least 1. updateSelection replaces this with the path
                // found through the Selection matching filePath.
                currentPath = selectedFiles.get(selectedCount - 1);
                // Parsed to the same form that selectItem stores, so the match in updateSelection
                // finds the Selection.
                filePath = Uri.parse(((AudioItem) adapter.items.get(position)).path).getPath();
                updateSelection(currentPath, actionType);

            } else {

                selectItem(position);
            }

        } else {
            try {
                // openAudio shows a toast itself when no activity can open the file, and any other
                // exception is printed here.
                openAudio(adapter.items.get(position).path);
            } catch (Exception e) {


                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the item's parsed path as filePath and selects it through updateSelection. That
     * method toggles this.position, so callers set position first.
     */
    public final void selectItem(int position) {
        filePath = Uri.parse(((AudioItem) adapter.items.get(position)).path).getPath();
        actionType = 1;
        File file = new File(filePath);
        int i = 0;
        while (i < selectedFiles.size() && !selectedFiles.get(i).equalsIgnoreCase("null")) {
            i++;
        }
        updateSelection(filePath, 1);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.audio_download, container, false);
        recyclerView = (RecyclerView) this.rootView.findViewById(R.id.my_recycler_view_allimage);
        // Found before loadFiles, which switches the visibility of both views.
        noImageLayout = (RelativeLayout) this.rootView.findViewById(R.id.lyout_noimage);
        // A fresh list for each view. loadFiles, called below, clears it, so it must exist first.
        selections = new ArrayList<>();
        recyclerView.setHasFixedSize(true);
        // The span count is set once the first layout gives a measured width.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ReceivedAudioSpanCountListener(this));
        // "0" matches no named order, so the newest-first default is used.
        loadFiles("0");
        // Created after loadFiles, since createItemList reads the lists it fills.
        adapter = new AudioAdapter(getActivity(), createItemList(), this, audioFiles);

        recyclerView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public boolean onItemLongClick(int position) {
        this.position = position;
        if (adapter.isSelected(position)) {
            actionType = 0;
            // Needs at least one selection. updateSelection swaps in the slot entry of the
            // matching Selection.
            currentPath = selectedFiles.get(selectedCount - 1);
            filePath = Uri.parse(((AudioItem) adapter.items.get(position)).path).getPath();
            updateSelection(currentPath, actionType);
        } else {
            selectItem(position);
        }
        // Set after updateSelection: selection mode stays on only while something is selected.
        selectionMode = selectedCount > 0;
        return true;
    }

    /**
     * Requires onCreateView to have run, since selections and adapter are assigned there.
     */
    public static void clearSelection() {
        // Only the lists, the count and the adapter's selection are reset here. The menu items and
        // selectionMode keep their state.
        selectedFiles.clear();
        selections.clear();
        selectedCount = 0;
        adapter.clearSelections();

    }

    /**
     * Rescans the folder and resets the selection. The condition picks the sort order: "large",
     * "small", "oldest", or anything else for the default.
     */
    public final void loadFiles(String condition) {

        // The three lists are cleared together so they stay index-aligned.
        this.filePaths.clear();
        this.displayNames.clear();
        this.fileSizes.clear();
        // A rescan can move items, so the old selection is dropped.
        selectedFiles.clear();
        selections.clear();
        selectedCount = 0;
        // "mounted" is the state Environment reports when external storage is usable.
        if (Environment.getExternalStorageState().equals("mounted")) {
            this.audioDir = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/WhatsApp Audio/");
            this.audioDir.mkdirs();
        } else {
            // audioDir keeps its earlier value, which is null on a first scan, so nothing is
            // listed then.
            Toast.makeText(getActivity(), "Error! No SDCARD Found!", Toast.LENGTH_LONG).show();
        }
        // listFiles returns null when the folder cannot be listed, and the scan is then skipped.
        this.audioFiles = this.audioDir != null ? this.audioDir.listFiles() : null;
        if (this.audioFiles != null && this.audioDir.isDirectory()) {
            if (condition.equals("large")) {
                Arrays.sort(this.audioFiles, SizeFileComparator.SIZE_REVERSE);
            } else if (condition.equals("small")) {
                Arrays.sort(this.audioFiles, SizeFileComparator.SIZE_COMPARATOR);
            } else if (condition.equals("oldest")) {
                Arrays.sort(this.audioFiles, LastModifiedFileComparator.LASTMODIFIED_COMPARATOR);
            } else {
                // Newest first: files modified at times 5, 9 and 7 are ordered 9, 7, 5.
                Arrays.sort(this.audioFiles, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
            }
            int i = 0;
            while (i < this.audioFiles.length) {
                // A case-sensitive substring match: "a.mp3" and "a.mp3.bak" are listed, "A.MP3" is
                // not.
                if (this.audioFiles[i].getName().contains(".mp3") || this.audioFiles[i].getName().contains(".aac")|| this.audioFiles[i].getName().contains(".m4a")|| this.audioFiles[i].getName().contains(".opus")|| this.audioFiles[i].getName().contains(".amr")) {
                    this.filePaths.add(this.audioFiles[i].getAbsolutePath());

                    this.displayNames.add(this.audioFiles[i].getName());
                    // Only the name is tested, so every matching entry has its length stored,
                    // narrowed to int.
                    this.fileSizes.add(Integer.valueOf((int) this.audioFiles[i].length()));
                }
                i++;
            }
        }
        // An empty result shows the empty-state layout and hides the list.
        if (this.filePaths.size() == 0) {
            this.noImageLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            return;
        }
        this.noImageLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);


    }

    /**
     * actionType 1 takes the first "null" slot or appends, and 0 frees the Selection's slot.
     * Callers set position and filePath first.
     */
    public final void updateSelection(String path, int actionType) {
        int location = 0;
        int newItem = 0;
        // Toggled before the lists change, for select and deselect alike.
        adapter.toggleSelection(this.position);
        int i;
        int index;
        if (actionType == 1) {
            // Reuse the first "null" placeholder slot, if any
            i = 0;
            while (true) {
                if (i < selectedFiles.size()) {
                    if (selectedFiles.get(i).equalsIgnoreCase("null")) {
                        newItem = 1;
                        location = i;
                        break;
                    }
                    i++;
                } else {
                    break;
                }
            }
            if (newItem == 1) {
                // Removes the first placeholder, the one at location, so the insert refills that
                // same slot.
                selectedFiles.remove("null");
                // Example: with [A, "null", C], the next selection fills slot 1 with index 2, and
                // C stays at 3.
                index = location + 1;
                this.selectedCount++;
                selectedFiles.add(location, path);
            } else {
                selectedFiles.add(path);
                // With no placeholder the list length equals selectedCount, so the appended slot's
                // 1-based number is the count plus one.
                index = this.selectedCount + 1;
                this.selectedCount = index;
            }
            // filePath, not the path argument, is the key used later on deselect.
            selections.add(new Selection(this.filePath, index));
        } else if (actionType == 0) {
            i = 0;
            while (i < selections.size()) {
                // Case-insensitive match on the parsed path.
                if (this.filePath.equalsIgnoreCase(selections.get(i).path)) {
                    this.lastIndex = selections.get(i).index;
                    // The path passed in is replaced by the entry in the Selection's slot.
                    path = selectedFiles.get(this.lastIndex - 1);
                    selections.remove(i);
                    break;
                } else {
                    i++;
                }
            }
            this.selectedCount--;
            // remove(Object) drops the first entry equal to path.
            selectedFiles.remove(path);
            // Remove then insert keeps the list length, so other Selections' indices still match
            // their slots.
            selectedFiles.add(this.lastIndex - 1, "null");
        }
        // Clearing drops the placeholders, so numbering restarts at slot 1.
        if (this.selectedCount == 0) {
            ReceivedAudioFragment.sortingItem.setVisible(true);
            ReceivedAudioFragment.deleteItem.setVisible(false);
            ReceivedAudioFragment.moveItem.setVisible(false);
            ReceivedAudioFragment.shareItem.setVisible(false);
            ReceivedAudioFragment.selectAllItem.setVisible(true);
            selectedFiles.clear();
            this.selectionMode = false;
            return;
        }
        ReceivedAudioFragment.sortingItem.setVisible(false);
        ReceivedAudioFragment.deleteItem.setVisible(true);
        ReceivedAudioFragment.moveItem.setVisible(true);
        ReceivedAudioFragment.shareItem.setVisible(true);
        // selectAllItem stays visible whether or not anything is selected.
        ReceivedAudioFragment.selectAllItem.setVisible(true);
    }

    /**
     * Default sort, a new adapter without highlights, and the menu and selection reset.
     */
    public void reload() {
        // loadFiles also clears the selection lists and the count.
        loadFiles("0");
        // The adapter is rebuilt from the rescanned lists and the new sorted listing.
        adapter = new AudioAdapter(getActivity(), createItemList(), this, audioFiles);
        this.recyclerView.setAdapter(adapter);
        ReceivedAudioFragment.sortingItem.setVisible(true);
        ReceivedAudioFragment.selectAllItem.setVisible(true);
        ReceivedAudioFragment.moveItem.setVisible(false);
        ReceivedAudioFragment.deleteItem.setVisible(false);
        ReceivedAudioFragment.shareItem.setVisible(false);
        selectedFiles.clear();
        this.selectionMode = false;
    }

    public final void openAudio(String path) {
        Uri uri;
        File file = new File(path);
        // On API 23 and above a content URI is used, whose authority must match a FileProvider the
        // app declares. Below that, a file URI is passed.
        if (Build.VERSION.SDK_INT >= 23) {
            uri = FileProvider.getUriForFile(getActivity(), "com.talrezo.statusdownloader.statussaver.provider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        // The string is the same action as Intent.ACTION_VIEW.
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setDataAndType(uri, "audio/*");
        // setFlags replaces the earlier value, so only the read grant reaches the started activity.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // Throws ActivityNotFoundException when nothing handles the intent, which ends in a
            // short toast.
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), "Application not found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Appends without reusing "null" slots; the index is the new selectedCount. toggleSelection
     * uses this.position.
     */
    public final void addToSelection(String path, int actionType) {
        // Toggled for any actionType, but only 1 adds to the lists.
        adapter.toggleSelection(this.position);

        if (actionType == 1) {

            selectedFiles.add(path);
            this.selectedCount++;
            selections.add(new Selection(this.filePath, this.selectedCount));
        }
        // At a zero count the sorting item returns, the file actions hide and selection mode ends.
        if (this.selectedCount == 0) {
            ReceivedAudioFragment.sortingItem.setVisible(true);
            ReceivedAudioFragment.moveItem.setVisible(false);
            ReceivedAudioFragment.deleteItem.setVisible(false);
            ReceivedAudioFragment.shareItem.setVisible(false);
            ReceivedAudioFragment.selectAllItem.setVisible(true);
            selectedFiles.clear();
            this.selectionMode = false;
            return;
        }
        // selectAllItem is made visible in both branches.
        ReceivedAudioFragment.selectAllItem.setVisible(true);
        ReceivedAudioFragment.sortingItem.setVisible(false);
        ReceivedAudioFragment.deleteItem.setVisible(true);
        ReceivedAudioFragment.shareItem.setVisible(true);
        ReceivedAudioFragment.moveItem.setVisible(true);
    }

}
