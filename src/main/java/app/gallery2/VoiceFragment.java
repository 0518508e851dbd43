/*
 * Lists voice-note files from a fixed folder on external storage in a grid, opens one in an
 * external app on a tap, and keeps a multi-select whose state drives the gallery's static menu
 * items. loadVoices fills three parallel lists, buildVoiceItems turns them into adapter items, and
 * clicks return through the ClickListener callbacks. Selection is tracked three ways that must
 * stay in step: the adapter's selected positions, pathStack of selected paths with "null"
 * placeholders for freed slots, and selectionStack mapping each selected path to its 1-based slot.
 * The adapter, both stacks and selectedCount are static, so the static clearSelection can reset
 * them.
 */
package app.gallery2;

import android.annotation.SuppressLint;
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

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.talrezo.statusdownloader.statussaver.R;

import org.apache.commons.io.comparator.LastModifiedFileComparator;
import org.apache.commons.io.comparator.SizeFileComparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class VoiceFragment extends Fragment implements VoiceAdapter.VoiceViewHolder.ClickListener {

    RecyclerView recyclerView;
    /**
     * Static so clearSelection can reach it; each onCreateView or reload replaces it.
     */
    public static VoiceAdapter adapter;
    String currentPath, selectedPath;
    /**
     * mode is 1 to select and 0 to deselect; selectedPosition is the row updateSelection toggles,
     * so callers set it first; lastPosition holds the slot freed by the latest deselect.
     */
    int lastPosition, selectedPosition, mode;

    /**
     * Selected paths in slot order; a deselected entry is replaced by the string "null" so later
     * slots keep their indexes until a new selection fills the gap.
     */
    static ArrayList<String> pathStack = new ArrayList<>();
    private static ArrayList<SelectionEntry> selectionStack;
    static int selectedCount;

    /**
     * Links a selected path to its 1-based slot in pathStack, so a deselect knows which entry to
     * turn into a placeholder.
     */
    private class SelectionEntry {
        String path;
        int position;

        SelectionEntry(String path, int position) {
            this.path = path;
            this.position = position;
        }
    }



    /**
     * Filled together by loadVoices, so index i of each list describes the same file.
     */
    ArrayList<String> paths = new ArrayList<>();
    ArrayList<String> names = new ArrayList<>();
    ArrayList<Integer> sizes = new ArrayList<>();

    private File voiceNotesDir;

    private View rootView;
    File[] voiceDirs;
    File[] subFiles;
    private RelativeLayout emptyView;


    Boolean selectionMode = false;


    @SuppressLint("SdCardPath")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.voice_download, container, false);
        recyclerView = rootView.findViewById(R.id.my_recycler_view_allimage);
        emptyView = rootView.findViewById(R.id.lyout_noimage);
        // Recreated for each view; loadVoices also empties it with pathStack and selectedCount.
        selectionStack = new ArrayList<>();
        // Gaining the size for the layout with the number of columns thats correct for the container
        recyclerView.setHasFixedSize(true);
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ColumnLayoutListener(this));

        // Must run after selectionStack and both views exist, since loadVoices clears the stack
        // and switches the empty view; "0" matches no named order, so files come newest first.
        loadVoices("0");//////for show voices file from folder
        adapter = new VoiceAdapter(getActivity(), buildVoiceItems(), this, voiceDirs);
        recyclerView.setAdapter(adapter);

        return rootView;
    }

    ArrayList<VoiceItem> buildVoiceItems() {
        ArrayList<VoiceItem> items = new ArrayList<>();
        // Bounded by names, which has the same length as paths and sizes; the names themselves are
        // not copied into the items.
        for (int i = 0; i < names.size(); i++) {
            VoiceItem item = new VoiceItem();
            String path = paths.get(i);
            item.path = path;
            item.size = sizes.get(i);
            items.add(item);
        }
        return items;
    }


    @Override
    public void onItemClick(int position) {
        // In selection mode a selected row is deselected (mode 0) and any other row is selected
        // (mode 1).
        if (selectionMode) {

            selectedPosition = position;

            if (adapter.isSelected(position)) {
                mode = 0;

                // updateSelection replaces this path with the slot recorded for selectedPath, when
                // a match is found.
                currentPath = pathStack.get(selectedCount - 1);
                selectedPath = Uri.parse(adapter.voiceItems.get(position).path).getPath();
                updateSelection(currentPath, mode);

            } else {
                mode = 1;

                selectedPath = Uri.parse(adapter.voiceItems.get(position).path).getPath();

                for (int i = 0; i < pathStack.size(); i++) {
                    if (pathStack.get(i).equalsIgnoreCase("null")) {
                        break;
                    }
                }
                updateSelection(selectedPath, mode);
            }
        } else {

            // Outside selection mode a tap opens the file; any exception from building the URI or
            // starting the intent is only logged.
            try {
                playAudio(adapter.voiceItems.get(position).path);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public boolean onItemLongClick(int position) {
        selectedPosition = position;
        if (adapter.isSelected(position)) {
            mode = 0;

            currentPath = pathStack.get(selectedCount - 1);
            selectedPath = Uri.parse(adapter.voiceItems.get(position).path).getPath();
            updateSelection(currentPath, mode);

        } else {
            mode = 1;
            selectVoice(position);
        }
        // Selection mode follows the count after the toggle: a first long press raises it to 1 and
        // turns the mode on, deselecting the last item turns it off, and the press is always
        // consumed.
        selectionMode = selectedCount > 0;
        return true;
    }

    //load the voice note files into the list
    @SuppressLint("SdCardPath")
    void loadVoices(String order) {
        paths.clear();
        names.clear();
        sizes.clear();
        pathStack.clear();
        selectionStack.clear();
        selectedCount = 0;

        // When storage is not mounted and no earlier call set voiceNotesDir, it stays null,
        // voiceDirs becomes null and only the empty view is shown.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            Toast.makeText(getActivity(), "Error! No SDCARD Found!", Toast.LENGTH_LONG).show();

        } else {
            //Initialize our dir.
            voiceNotesDir = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/WhatsApp Voice Notes");
            voiceNotesDir.mkdirs();
        }

        // listFiles returns null when the folder cannot be listed, in which case the branch below
        // is skipped and the lists stay empty.
        voiceDirs = voiceNotesDir != null ? voiceNotesDir.listFiles() : null;
        //if our dir is a directory.
        if (voiceDirs != null && voiceNotesDir.isDirectory()) {

            ArrayList<File> voiceFiles = new ArrayList<>();
            //Sort so that the newest items are shown first.

            Arrays.sort(voiceDirs, LastModifiedFileComparator.LASTMODIFIED_REVERSE);

            //Add our files.
            for (int k = 0; k < voiceDirs.length; k++) {
                // The scan goes one level deep: top-level files and files in direct subfolders are
                // kept when their name contains "opus".
                if (voiceDirs[k].isDirectory()) {

                    subFiles = voiceDirs[k].listFiles();
                    if (subFiles == null) {
                        subFiles = new File[0];
                    }
                    for (int m = 0; m < subFiles.length; m++) {
                        if (subFiles[m].getName().contains("opus")) {
                            voiceFiles.add(subFiles[m]);
                        }
                    }
                } else {
                    if (voiceDirs[k].getName().contains("opus")) {
                        voiceFiles.add(voiceDirs[k]);
                    }
                }
            }
            // toArray fills this exactly sized array in place and returns it, so each sort below
            // reorders files itself.
            File[] files = new File[voiceFiles.size()];
            // "large" and "small" sort by byte size descending or ascending, "oldest" by
            // modification time ascending, and any other value newest first.
            if (order.equals("large")) {
                Arrays.sort(voiceFiles.toArray(files), SizeFileComparator.SIZE_REVERSE);
            } else if (order.equals("small")) {
                Arrays.sort(voiceFiles.toArray(files), SizeFileComparator.SIZE_COMPARATOR);
            } else if (order.equals("oldest")) {
                Arrays.sort(voiceFiles.toArray(files), LastModifiedFileComparator.LASTMODIFIED_COMPARATOR);
            } else
                Arrays.sort(voiceFiles.toArray(files), LastModifiedFileComparator.LASTMODIFIED_REVERSE);


            for (int i = 0; i < files.length; i++) {
                paths.add(files[i].getAbsolutePath());
                names.add(files[i].getName());
                sizes.add((int) files[i].length());
            }
        }

        if (paths.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Static reset of all selection state; it needs onCreateView to have set adapter and
     * selectionStack, and it leaves selectionMode and the menu items unchanged.
     */
    public static void clearSelection() {

        pathStack.clear();


        selectionStack.clear();

        selectedCount=0;

        // The position list is built before the loop, so clearing the whole array on the first
        // pass still leaves every old position to be re-bound without its overlay.
        for (int a : adapter.getSelectedPositions()) {
            adapter.selectedItems.clear();
            adapter.notifyItemChanged(a);
        }
    }

    private void selectVoice(int position) {
        selectedPath = Uri.parse(adapter.voiceItems.get(position).path).getPath();

        mode = 1;
        for (int i = 0; i < pathStack.size(); i++) {
            if (pathStack.get(i).equalsIgnoreCase("null")) {
                break;
            }
        }
        updateSelection(selectedPath, mode);
    }

    // mode 1 selects the item, mode 0 deselects it; a deselected entry leaves a "null" slot in pathStack
    void updateSelection(String path, int mode) {

        // The toggle and the selectionStack lookup read the selectedPosition and selectedPath
        // fields rather than the arguments, so the caller must set both first.
        int position = 0;

        // The row is toggled before the stacks change, so adapter selection and selectedCount move
        // together.
        adapter.toggleSelection(selectedPosition);

        // Mode 1 fills the first "null" slot if there is one, else appends; e.g. with pathStack
        // [a, null, c], selecting d removes the null, inserts d at index 1 to give [a, d, c], and
        // records slot 2.
        if (mode == 1) {
            boolean hasNull = false;
            for (int i = 0; i < pathStack.size(); i++) {
                if (pathStack.get(i).equalsIgnoreCase("null")) {
                    hasNull = true;
                    position = i;
                    break;
                }
            }
            if (hasNull) {
                pathStack.remove("null");
                position += 1;
                selectedCount++;
                pathStack.add(position - 1, path);
            } else {
                pathStack.add(path);
                position = selectedCount + 1;
                selectedCount++;
            }
            selectionStack.add(new SelectionEntry(selectedPath, position));

        } else if (mode == 0) {
            // Mode 0 looks up the slot recorded for selectedPath and turns that entry into "null";
            // e.g. deselecting d in slot 2 of [a, d, c] gives [a, null, c]. With no matching
            // entry, path keeps the caller's value and lastPosition keeps the slot from an earlier
            // deselect.
            int pos = 0;
            for (int i = 0; i < selectionStack.size(); i++) {
                if (selectedPath.equalsIgnoreCase(selectionStack.get(i).path)) {
                    pos = selectionStack.get(i).position;

                    lastPosition = pos;

                    path = pathStack.get(pos - 1);
                    selectionStack.remove(i);
                    break;
                }
            }

            selectedCount--;
            pathStack.remove(path);
            pathStack.add(lastPosition - 1, "null");
        }
        // With nothing selected, leftover placeholders are dropped, selection mode ends and only
        // sorting and select-all stay visible; otherwise sorting is hidden and move, delete and
        // share are shown.
        if (selectedCount == 0) {
            VoiceGalleryFragment.sortingItem.setVisible(true);
            VoiceGalleryFragment.moveItem.setVisible(false);
            VoiceGalleryFragment.deleteItem.setVisible(false);
            VoiceGalleryFragment.shareItem.setVisible(false);
            VoiceGalleryFragment.selectAllItem.setVisible(true);
            pathStack.clear();
            selectionMode = false;
        } else {
            VoiceGalleryFragment.selectAllItem.setVisible(true);
            VoiceGalleryFragment.sortingItem.setVisible(false);
            VoiceGalleryFragment.deleteItem.setVisible(true);
            VoiceGalleryFragment.shareItem.setVisible(true);
            VoiceGalleryFragment.moveItem.setVisible(true);
        }
    }

    /**
     * Rescans newest first and swaps in a fresh adapter with no selected rows; the menu is reset
     * as for an emptied selection, except that selectAllItem is left as it is.
     */
    public void reload() {
        loadVoices("0");
        adapter = new VoiceAdapter(getActivity(), buildVoiceItems(), this, voiceDirs);
        recyclerView.setAdapter(adapter);
        VoiceGalleryFragment.sortingItem.setVisible(true);
        VoiceGalleryFragment.moveItem.setVisible(false);
        VoiceGalleryFragment.deleteItem.setVisible(false);
        VoiceGalleryFragment.shareItem.setVisible(false);
        pathStack.clear();
        selectionMode = false;
    }


    //to open file in external app
    private void playAudio(String path) {
        File file = new File(path);

        Uri uri;
        // From API 23 a FileProvider content URI is used; older versions pass a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            uri = FileProvider.getUriForFile(getActivity(), "com.talrezo.statusdownloader.statussaver.provider", file);
        } else {
            uri = Uri.fromFile(file);
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setDataAndType(uri, "audio/*");
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), "Application not found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Appends the path with a slot equal to the new count, never reusing placeholders; mode 0 only
     * toggles the row, and the menu then follows the count as in updateSelection.
     */
    private void pushSelection(String path, int mode) {
        int position = 0;

        adapter.toggleSelection(selectedPosition);

        if (mode == 1) {
            pathStack.add(path);
            selectedCount++;
            position = selectedCount;
            selectionStack.add(new SelectionEntry(selectedPath, position));
        }

        if (selectedCount == 0) {
            VoiceGalleryFragment.sortingItem.setVisible(true);
            VoiceGalleryFragment.selectAllItem.setVisible(true);

            VoiceGalleryFragment.moveItem.setVisible(false);
            VoiceGalleryFragment.deleteItem.setVisible(false);
            VoiceGalleryFragment.shareItem.setVisible(false);
            pathStack.clear();
            selectionMode = false;
        } else {
            VoiceGalleryFragment.sortingItem.setVisible(false);
            VoiceGalleryFragment.selectAllItem.setVisible(true);
            VoiceGalleryFragment.moveItem.setVisible(true);
            VoiceGalleryFragment.deleteItem.setVisible(true);
            VoiceGalleryFragment.shareItem.setVisible(true);
        }
    }
}
