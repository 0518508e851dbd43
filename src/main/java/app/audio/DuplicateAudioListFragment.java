/*
 * Scans an audio folder under external storage and its sent subfolder, keeps only files whose byte
 * size was already seen earlier in the scan, and shows them in a grid through AudioAdapter.
 * onCreateView finds the views and calls loadFiles, which fills index-aligned path, name and size
 * lists. It then builds the adapter from createItemList. A tap opens the file with a viewer intent
 * unless selection mode is on, and a long press always toggles the item. The static selectedFiles,
 * selections and selectedCount are kept in step by updateSelection, which also switches the
 * DuplicateAudioFragment menu items from the count.
 */
package app.audio;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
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
 * Lists files from the WhatsApp Audio folder and its "sent" subfolder whose byte size matches an
 * earlier file. It also keeps a multi-selection that drives the DuplicateAudioFragment menu items.
 */
public class DuplicateAudioListFragment extends Fragment implements AudioAdapter.AudioViewHolder.ItemClickListener {
    /**
     * Last selection action, 1 to select and 0 to deselect, set just before updateSelection is
     * called.
     */
    public int actionType;

    /**
     * Assigned only while external storage is mounted, so loadFiles lists it only when it is
     * non-null.
     */
    public File audioDir;
    /**
     * Sorted listing of audioDir from the last loadFiles, or null when it could not be listed. It
     * is handed to every AudioAdapter built here, and it holds every entry, not only the listed
     * duplicates.
     */
    public File[] audioFiles;
    public RelativeLayout noImageLayout;
    /**
     * Adapter position of the item being toggled. updateSelection and addToSelection read it
     * instead of taking it as an argument.
     */
    public int position;
    public View rootView;
    /**
     * Static, so adapter, selectedFiles, selectedCount and selections are shared by every
     * instance. onCreateView replaces adapter and selections, and reload replaces adapter.
     */
    public static AudioAdapter adapter;
    /**
     * Slot list of selected paths. A deselected slot holds the string "null", so the 1-based index
     * kept in each Selection still points at its own slot.
     */
    public static ArrayList<String> selectedFiles = new ArrayList<>();
    public RecyclerView recyclerView;
    /**
     * Path handed to updateSelection on a deselect, taken from the last slot of selectedFiles.
     */
    public String currentPath;
    /**
     * Parsed path of the item being toggled. It is stored in each new Selection and matched
     * against Selection.path, ignoring case, on deselect.
     */
    public String filePath;
    /**
     * Counts selections added minus selections removed, so "null" slots are not counted. The
     * instance methods change it through this., which still updates the one static value.
     */
    public static int selectedCount = 0;
    /**
     * 1-based slot of the Selection removed by the latest deselect, read right after it is set.
     */
    public int lastIndex;
    /**
     * Created in onCreateView, which must run before loadFiles or clearSelection, since both call
     * clear on it.
     */
    static public ArrayList<Selection> selections;
    /**
     * Byte length of each listed file, cast to int, aligned by index with filePaths and
     * displayNames.
     */
    public ArrayList<Integer> fileSizes = new ArrayList<>();
    public ArrayList<String> filePaths = new ArrayList<>();
    public ArrayList<String> displayNames = new ArrayList<>();
    /**
     * Names gathered during the scan, aligned with scannedPaths and copied into displayNames at
     * the end of loadFiles.
     */
    public ArrayList<String> fileNames = new ArrayList<>();
    public ArrayList<String> scannedPaths = new ArrayList<>();
    /**
     * True while taps toggle selection instead of opening files. onItemLongClick turns it on, and
     * it is turned off whenever the count returns to zero.
     */
    public Boolean selectionMode = false;


    /**
     * Links a selected item's path to its 1-based slot in selectedFiles.
     */
    public class Selection {
        /**
         * 1-based, so the matching entry is selectedFiles.get(index - 1).
         */
        public int index;

        /**
         * Copied from filePath when the item is selected, and compared with filePath on deselect.
         */
        public String path;

        public Selection(String path, int index) {
            this.path = path;
            this.index = index;
        }
    }

    /**
     * Relies on filePaths, displayNames and fileSizes having the same length and order, as
     * loadFiles fills them together.
     */
    public final ArrayList<AudioItem> createItemList() {
        // One AudioItem per listed file in scan order, so an adapter position equals the index
        // into these lists.
        ArrayList<AudioItem> itemList = new ArrayList<>();
        for (int i = 0; i < this.displayNames.size(); i++) {
            AudioItem file = new AudioItem();
            file.path = filePaths.get(i);
            String name = this.displayNames.get(i);
            file.size = fileSizes.get(i);
            itemList.add(file);
        }
        return itemList;
    }

    /**
     * Implements the listener that is passed to AudioAdapter in its constructor. The position
     * indexes adapter.items, which createItemList built in list order.
     */
    @Override
    public void onItemClick(int position) {
        // In selection mode a tap toggles the item; otherwise it opens the file.
        if (selectionMode) {
            this.position = position;
            if (adapter.isSelected(position)) {
                actionType = 0;
                // Needs selectedCount of at least 1. This last-slot path is only a default, since
                // updateSelection swaps in the path found through the Selection matching filePath.
                currentPath = DuplicateAudioListFragment.selectedFiles.get(selectedCount - 1);
                // Uri.parse followed by getPath gives the same path form that selectItem stores,
                // so the case-insensitive match in updateSelection can find the Selection.
                filePath = Uri.parse(((AudioItem) adapter.items.get(position)).path).getPath();
                updateSelection(currentPath, actionType);
            }else {
                selectItem(position);
            }
        } else {

            // Exceptions other than ActivityNotFoundException from openAudio end here and are only
            // printed.
            try {
                openAudio(adapter.items.get(position).path);
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }


    /**
     * Records the item's parsed path as filePath and selects it through updateSelection. That
     * method toggles this.position, so callers set position to the same item first.
     */
    public final void selectItem(int position) {
        filePath = Uri.parse(((AudioItem) adapter.items.get(position)).path).getPath();
        actionType = 1;
        File file = new File(filePath);
        int i = 0;
        while (i < DuplicateAudioListFragment.selectedFiles.size() && !DuplicateAudioListFragment.selectedFiles.get(i).equalsIgnoreCase("null")) {
            i++;
        }
        updateSelection(filePath, 1);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the returned view is attached by the fragment framework.
        this.rootView = inflater.inflate(R.layout.audio_download, container, false);
        this.recyclerView = (RecyclerView) this.rootView.findViewById(R.id.my_recycler_view_allimage);
        // Both views must be found before loadFiles, which switches their visibility.
        this.noImageLayout = (RelativeLayout) this.rootView.findViewById(R.id.lyout_noimage);
        // Replaces the shared list, so Selections from an earlier view are dropped. loadFiles,
        // called below, clears it and needs it to be non-null already.
        selections = new ArrayList<>();
        // Tells RecyclerView that adapter changes do not alter the list's own size, so it can skip
        // relayout of the view itself.
        this.recyclerView.setHasFixedSize(true);
        // The span count is set later, once the first layout gives the list a measured width.
        this.recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new DuplicateAudioSpanCountListener(this));
        // "0" matches no named sort order, so the default comparator is used.
        loadFiles("0");
        // Created after loadFiles because createItemList reads the lists loadFiles fills.
        adapter = new AudioAdapter(getActivity(), createItemList(), this, audioFiles);
        this.recyclerView.setAdapter(adapter);
        return this.rootView;
    }

    /**
     * Rescans and refills the list data and resets the selection. The condition picks the sort
     * order: "large", "small", "oldest", or anything else for the default.
     */
    public final void loadFiles(String condition) {
        // All five lists are cleared together so their indices stay aligned after the rescan.
        this.filePaths.clear();
        this.scannedPaths.clear();
        this.displayNames.clear();
        this.fileNames.clear();
        this.fileSizes.clear();
        // A rescan can change positions, so any old selection is dropped.
        DuplicateAudioListFragment.selectedFiles.clear();
        selections.clear();
        selectedCount = 0;
        // "mounted" is the state Environment reports for usable external storage.
        if (Environment.getExternalStorageState().equals("mounted")) {
            this.audioDir = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/WhatsApp Audio/");
            // mkdirs creates the folder if it is missing. A new empty folder then lists as an
            // empty array rather than null.
            this.audioDir.mkdirs();
        } else {
            // audioDir keeps its earlier value here, which is null on a first scan, so nothing is
            // listed in that case.
            Toast.makeText(getActivity(), "Error! No SDCARD Found!", Toast.LENGTH_LONG).show();
        }
        // The sort order decides which file of a given size is met first and therefore left out.
        this.audioFiles = this.audioDir != null ? this.audioDir.listFiles() : null;
        // listFiles returns null when the path cannot be listed, and then the whole scan is
        // skipped and the empty state shows.
        if (this.audioFiles != null && this.audioDir.isDirectory()) {
            if (condition.equals("large")) {
                Arrays.sort(this.audioFiles, SizeFileComparator.SIZE_REVERSE);
            } else if (condition.equals("small")) {
                Arrays.sort(this.audioFiles, SizeFileComparator.SIZE_COMPARATOR);
            } else if (condition.equals("oldest")) {
                Arrays.sort(this.audioFiles, LastModifiedFileComparator.LASTMODIFIED_COMPARATOR);
            } else {
                // Default order is newest first by last-modified time. Example: three copies of
                // one size modified at times 5, 9 and 7 are met as 9, 7, 5, so 9 is left out and 7
                // and 5 are listed.
                Arrays.sort(this.audioFiles, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
            }

            // Only files whose size already occurred earlier are listed
            File[] files = this.audioFiles;
            // Sizes are compared as decimal strings. Example: files sized 10, 20, 10, 10 in sort
            // order list only the third and fourth.
            ArrayList<String> sizes = new ArrayList<>();
            for (int i = 0; i < files.length; i++) {
                // Directories are skipped and add no size.
                if (files[i].isFile()) {
                    if (sizes.contains(String.valueOf(files[i].length()))) {
                        this.scannedPaths.add(files[i].getAbsolutePath());
                        this.fileNames.add(files[i].getName());
                        // The long length is narrowed to int, so sizes up to Integer.MAX_VALUE
                        // bytes keep their value.
                        this.fileSizes.add(Integer.valueOf((int) this.audioFiles[i].length()));
                    }
                    // The size is added after the check, so the first file met for each size never
                    // lists itself.
                    sizes.add(String.valueOf(files[i].length()));
                }
            }
            File[] files1;

            // The sent subfolder is checked against the same sizes list, unsorted. A sent file is
            // listed if any main-folder file, or an earlier sent file, has its size.
            File dir = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/WhatsApp Audio/sent");
            // mkdirs creates the subfolder if it is missing. The null check below still covers a
            // listing that cannot be read.
            dir.mkdirs();
            files1 = dir.listFiles();
            if (files1 == null) {
                files1 = new File[0];
            }
            // Example: main-folder files sized 10 and 20 list nothing. Sent files sized 20 and 30
            // then list only the sent 20.
            for (int j = 0; j < files1.length; j++) {
                if (files1[j].isFile()) {
                    if (sizes.contains(String.valueOf(files1[j].length()))) {
                        this.scannedPaths.add(files1[j].getAbsolutePath());
                        this.fileNames.add(files1[j].getName());
                        this.fileSizes.add(Integer.valueOf((int) files1[j].length()));
                    }
                    sizes.add(String.valueOf(files1[j].length()));
                }
            }

            // Copies in scan order, keeping filePaths and displayNames aligned by index with
            // fileSizes.
            int i1 = 0;
            while (i1 < this.fileNames.size()) {
                // Logs every listed path at error level under the tag "TAG".
                Log.e("TAG",  scannedPaths.get(i1));

                this.filePaths.add( scannedPaths.get(i1));
                this.displayNames.add(this.fileNames.get(i1));
                i1++;
            }
        }

        // With nothing listed, the empty-state layout is shown in place of the list.
        if (this.filePaths.size() == 0) {
            this.noImageLayout.setVisibility(View.VISIBLE);
            this.recyclerView.setVisibility(View.GONE);
            return;
        }
        this.noImageLayout.setVisibility(View.GONE);
        this.recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * A long press toggles the item in either mode, with the same steps as a tap in selection
     * mode. It always returns true.
     */
    @Override
    public boolean onItemLongClick(int position) {
        this.position = position;
        if (adapter.isSelected(position)) {
            actionType = 0;
            // Needs selectedCount of at least 1. The slot that is actually freed comes from the
            // matching Selection in updateSelection.
            currentPath = DuplicateAudioListFragment.selectedFiles.get(selectedCount - 1);
            filePath = Uri.parse(((AudioItem) adapter.items.get(position)).path).getPath();
            updateSelection(currentPath, actionType);
        } else {
            selectItem(position);
        }
        // Set after updateSelection: selection mode stays on only while something is selected.
        this.selectionMode = selectedCount > 0;
        return true;
    }


    /**
     * Requires onCreateView to have run, since selections and adapter are assigned there.
     */
    public static void clearSelection() {
        // Only the lists, the count and the adapter's selection are reset here. The menu items and
        // each instance's selectionMode keep their state.
        selectedFiles.clear();
        selections.clear();
        selectedCount = 0;
        adapter.clearSelections();
    }

    /**
     * Appends to the end without reusing "null" slots; the Selection index is the new
     * selectedCount. toggleSelection uses this.position, so callers set it first.
     */
    public final void addToSelection(String path, int actionType) {
        // Toggled for any actionType, but only 1 changes the lists.
        adapter.toggleSelection(this.position);
        if (actionType == 1) {
            DuplicateAudioListFragment.selectedFiles.add(path);
            this.selectedCount++;
            // Stores filePath, not the path argument, so callers set filePath to the same path
            // first.
            selections.add(new Selection(this.filePath, this.selectedCount));
        }
        // At zero selections the sorting item returns, the file actions hide, and selection mode
        // ends.
        if (this.selectedCount == 0) {
            DuplicateAudioFragment.sortingItem.setVisible(true);
            DuplicateAudioFragment.moveItem.setVisible(false);
            DuplicateAudioFragment.deleteItem.setVisible(false);
            DuplicateAudioFragment.shareItem.setVisible(false);
            DuplicateAudioFragment.selectAllItem.setVisible(true);
            DuplicateAudioListFragment.selectedFiles.clear();
            this.selectionMode = false;
            return;
        }
        // selectAllItem is made visible in both branches.
        DuplicateAudioFragment.selectAllItem.setVisible(true);
        DuplicateAudioFragment.sortingItem.setVisible(false);
        DuplicateAudioFragment.deleteItem.setVisible(true);
        DuplicateAudioFragment.shareItem.setVisible(true);
        DuplicateAudioFragment.moveItem.setVisible(true);
    }

    /**
     * actionType 1 selects and 0 deselects; any other value only toggles the highlight and updates
     * the menu. Callers set position and filePath beforehand.
     */
    public final void updateSelection(String path, int actionType) {
        // location and newItem record the first "null" slot, if there is one.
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
                if (i < DuplicateAudioListFragment.selectedFiles.size()) {
                    if (DuplicateAudioListFragment.selectedFiles.get(i).equalsIgnoreCase("null")) {
                        newItem = 1;
                        location = i;
                        break;
                    }
                    i++;
                } else {
                    break;
                }
            }
            // Example: selecting A, B, C gives [A, B, C] with indices 1, 2, 3. Deselecting B gives
            // [A, "null", C]. The next selection refills slot 1 and gets index 2.
            if (newItem == 1) {
                // Removes the first placeholder, which is the one found at location, so the insert
                // refills that same slot.
                DuplicateAudioListFragment.selectedFiles.remove("null");
                index = location + 1;
                this.selectedCount++;
                DuplicateAudioListFragment.selectedFiles.add(location, path);
            } else {
                // With no placeholder the list size equals selectedCount, so the appended entry's
                // 1-based index is the new count.
                DuplicateAudioListFragment.selectedFiles.add(path);
                index = this.selectedCount + 1;
                this.selectedCount = index;
            }
            // The path argument goes into the slot, and filePath becomes the key for the later
            // deselect.
            selections.add(new Selection(this.filePath, index));
        } else if (actionType == 0) {
            // Finds the Selection for filePath, ignoring case. The path passed in is then replaced
            // by the entry in that Selection's slot.
            i = 0;
            while (i < selections.size()) {
                if (this.filePath.equalsIgnoreCase(selections.get(i).path)) {
                    this.lastIndex = selections.get(i).index;
                    path = DuplicateAudioListFragment.selectedFiles.get(this.lastIndex - 1);
                    selections.remove(i);
                    break;
                } else {
                    i++;
                }
            }
            this.selectedCount--;
            // Removes the first equal entry, then puts "null" in the freed slot. The list length
            // and every other slot stay unchanged.
            DuplicateAudioListFragment.selectedFiles.remove(path);
            DuplicateAudioListFragment.selectedFiles.add(this.lastIndex - 1, "null");
        }
        // Clearing also discards all placeholders, so the next selection starts at slot 1.
        if (this.selectedCount == 0) {
            // Unlike addToSelection, this branch leaves selectAllItem at whatever visibility it
            // had.
            DuplicateAudioFragment.sortingItem.setVisible(true);
            DuplicateAudioFragment.deleteItem.setVisible(false);
            DuplicateAudioFragment.moveItem.setVisible(false);
            DuplicateAudioFragment.shareItem.setVisible(false);
            DuplicateAudioListFragment.selectedFiles.clear();
            this.selectionMode = false;
            return;
        }
        DuplicateAudioFragment.sortingItem.setVisible(false);
        DuplicateAudioFragment.deleteItem.setVisible(true);
        DuplicateAudioFragment.moveItem.setVisible(true);
        DuplicateAudioFragment.shareItem.setVisible(true);
    }


    /**
     * Rescans with the default sort and builds a new adapter without highlights. It also resets
     * the menu and the selection.
     */
    public void reload() {
        loadFiles("0");
        // The adapter is rebuilt from the rescanned lists and the new sorted listing.
        adapter = new AudioAdapter(getActivity(), createItemList(), this, audioFiles);
        this.recyclerView.setAdapter(adapter);
        DuplicateAudioFragment.sortingItem.setVisible(true);
        DuplicateAudioFragment.selectAllItem.setVisible(true);
        DuplicateAudioFragment.moveItem.setVisible(false);
        DuplicateAudioFragment.deleteItem.setVisible(false);
        DuplicateAudioFragment.shareItem.setVisible(false);
        DuplicateAudioListFragment.selectedFiles.clear();
        this.selectionMode = false;
    }

    /**
     * On API 23 and above the file goes out as a content URI through a FileProvider with this
     * authority, which must match a provider the app declares. Below that, a file URI is passed.
     */
    public final void openAudio(String path)  {
        Uri uri;
        File file = new File(path);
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
            // startActivity throws ActivityNotFoundException when no activity matches the intent,
            // and that case ends in a short toast.
            startActivity(intent);
        }catch (ActivityNotFoundException e){
            Toast.makeText(getActivity(), "Application not found", Toast.LENGTH_SHORT).show();
         }
    }
}
