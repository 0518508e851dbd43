/*
 * Lists the audio files in one Sent audio folder on external storage as a grid and tracks which of
 * them are selected. loadFiles fills parallel lists of paths, names and sizes; buildAudioItems
 * turns these into AudioItems for a fresh AudioAdapter, and taps come back through the
 * ItemClickListener methods. Selection state lives in static fields shared with
 * AudioGalleryFragment, and this class shows or hides that fragment's static menu items as the
 * count changes. Each update method toggles the row held in the position field, so callers must
 * set that field first.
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

public class AudioListFragment extends Fragment implements AudioAdapter.AudioViewHolder.ItemClickListener{
    /**
     * paths, names and sizes are parallel: index i in each list describes the same file.
     */
    public ArrayList<String> paths = new ArrayList<>();
    public ArrayList<String> names = new ArrayList<>();
    public ArrayList<Integer> sizes = new ArrayList<>();
    /**
     * Selected file paths, one per slot. A deselected slot holds the string "null" until a new
     * selection reuses it or the count drops to zero.
     */
    public static ArrayList<String> selectedPaths = new ArrayList<>();
    public RecyclerView recyclerView;
    public static AudioAdapter adapter;
    public File sentDir;
    public RelativeLayout emptyView;
    public File[] files;
    public View rootView;
    public int selectAction;
    public String currentPath,selectedPath;
    public int position,removedPosition;
    public Boolean selectionMode = false;
    /**
     * Counts real selections, which is the size of selectedPaths minus its "null" slots.
     */
    public static int selectedCount;
    /**
     * One record per selection, holding the path and its 1-based slot in selectedPaths, so the
     * slot can be found again on deselect.
     */
    public static ArrayList<SelectionRecord> selections;

    @Override
    public void onItemClick(int position) {

        if(selectionMode)
        {
            this.position = position;
            if (adapter.isSelected(this.position)) {
                selectAction = 0;
                // currentPath starts as the last slot, but updateSelection replaces it with the
                // path from the record that matches selectedPath.
                currentPath = selectedPaths.get(selectedCount-1);
                Uri uri = Uri.parse(adapter.items.get(this.position).path);
                selectedPath = uri.getPath();
                updateSelection(currentPath,selectAction);
            } else {
                selectItem(position);
            }
        }

        else
        {
            try {
                openAudioFile(adapter.items.get(position).path);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public boolean onItemLongClick(int position)
    {
        this.position = position;
        if (adapter.isSelected(this.position)) {
            selectAction = 0;
            currentPath = selectedPaths.get(selectedCount-1);
            Uri uri = Uri.parse(adapter.items.get(this.position).path);
            selectedPath = uri.getPath();
            updateSelection(currentPath,selectAction);
        } else {
            selectItem(position);
        }
        // A long press toggles the row, then turns selection mode on if anything is selected, or
        // off if the last item was just cleared.
        selectionMode= selectedCount > 0;
        return true;
    }


    /**
     * Marks the row as selected through updateSelection with action 1; selectedPath becomes the
     * key stored in its SelectionRecord.
     */
    public final void selectItem(int position) {
        Uri uri = Uri.parse(adapter.items.get(position).path);
        selectedPath = uri.getPath();
        File f = new File(selectedPath);
        selectAction = 1;

        int pos = 0;
        for(int i =0; i<selectedPaths.size(); i++)
        {
            if(selectedPaths.get(i).equalsIgnoreCase("null"))
            {
                pos = i;
                break;
            }
        }

        updateSelection(selectedPath,selectAction);
    }

    public class SelectionRecord {
        public String path;
        public int position;
        public SelectionRecord(String path, int position) {
            this.path = path;
            this.position = position;
        }
    }

    /**
     * Builds one AudioItem per scanned file from the parallel lists, which must all be the same
     * length.
     */
    public final ArrayList<AudioItem> buildAudioItems() {
        ArrayList<AudioItem> audioItems = new ArrayList<>();
        for (int i = 0; i < names.size(); i++) {
            AudioItem item = new AudioItem();
            item.path = paths .get(i);
            String name = names.get(i);
            item.size = sizes.get(i);
            audioItems.add(item);
        }
        return audioItems;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.audio_download, container, false);
        String appName = getResources().getString(R.string.app_name);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view_allimage);
        emptyView = (RelativeLayout)rootView.findViewById(R.id.lyout_noimage);
        // The static record list is replaced each time the view is created, which drops earlier
        // records.
        selections = new ArrayList<>();

        recyclerView.setHasFixedSize(true);
        // The layout manager is set once the first layout pass has given the list a width (see
        // AudioSpanCountListener).
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new AudioSpanCountListener(this));

        // "0" matches none of the named orders, so the first load sorts newest first.
        loadFiles("0");
        adapter = new AudioAdapter(getActivity(),buildAudioItems(),this,files);
        recyclerView.setAdapter(adapter);

        return rootView;
    }

    /**
     * Needs onCreateView to have run, since selections and adapter are null before that.
     */
    public static void clearAllSelections() {
        selectedPaths.clear();
        selections.clear();
        selectedCount = 0;
        adapter.clearSelections();
    }

    public final void loadFiles(String sortBy) {
        paths.clear();
        names.clear();
        sizes.clear();
        // Every reload drops the selection, because the rows it referred to are rebuilt.
        selectedPaths.clear();
        selections.clear();
        selectedCount = 0;
        String state = Environment.getExternalStorageState();
        // If storage is not mounted, only a toast is shown, and sentDir keeps whatever an earlier
        // call set, or null.
        if(!state.equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(getActivity(), "Error! No SDCARD Found!", Toast.LENGTH_LONG).show();
        }
        else {
            // Locate the audio folder on external storage
            sentDir = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/WhatsApp Audio/Sent");
            // Creates the folder if it is missing, so a first run lists an empty folder.
            sentDir.mkdirs();
        }
        // listFiles returns null for a missing folder or an I/O error; that case falls through to
        // the empty view.
        files = sentDir != null ? sentDir.listFiles() : null;

        if(files != null && sentDir.isDirectory()) {
            // large and small sort by size descending and ascending, oldest sorts by last-modified
            // ascending, and any other key sorts newest first.
            if(sortBy.equals("large")) {
                Arrays.sort(files, SizeFileComparator.SIZE_REVERSE);
            } else if(sortBy.equals("small")) {
                Arrays.sort(files, SizeFileComparator.SIZE_COMPARATOR);
            } else if(sortBy.equals("oldest")) {
                Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_COMPARATOR);
            } else {
                Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
            }

            for(int i=0;i<files.length;i++) {
                // A file is kept when its name contains one of the five audio extensions; other
                // files in the folder are ignored.
                if(files[i].getName().contains(".mp3") || files[i].getName().contains(".aac") || files[i].getName().contains(".m4a") || files[i].getName().contains(".amr") || files[i].getName().contains(".opus")) {
                    paths.add(files[i].getAbsolutePath());
                    names.add(files[i].getName());
                    sizes.add((int)files[i].length());
                }
            }
        }

        if(paths.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    public final void openAudioFile(String path) {
        File file = new File(path);
        Uri uri;
        // From API 23 the file is shared through a FileProvider content Uri, whose authority must
        // match a declared provider; older versions pass a plain file Uri.
        if (Build.VERSION.SDK_INT >= 23)
            uri = FileProvider.getUriForFile(getActivity(), "com.talrezo.statusdownloader.statussaver.provider", file);
        else
            uri = Uri.fromFile(file);
        Intent viewFileIntent = new Intent(Intent.ACTION_VIEW);
        viewFileIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        viewFileIntent.setDataAndType(uri, "audio/*");
        // The read grant lets the chosen player open the content Uri.
        viewFileIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(viewFileIntent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), "Application not found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Toggles the row in the position field and updates the slot list. Example: selecting A, B and
     * C gives [A, B, C] with records at slots 1, 2 and 3. Deselecting B finds record 2 and leaves
     * [A, null, C]. Selecting D then reuses slot 2, giving [A, D, C] with a record at 2.
     */
    public final void updateSelection(String path,int selectAction)
    {
        adapter.toggleSelection(position);
        if(selectAction==1)
        {
            int pos = 0;
            boolean flag = false;
            for(int i =0; i<selectedPaths.size(); i++)
            {
                if(selectedPaths.get(i).equalsIgnoreCase("null"))
                {
                    pos = i;
                    flag = true;
                    break;
                }
            }

            if(flag==true)
            {
                // remove(Object) drops the first "null", which is the slot found at pos, so the
                // insert puts the new path at that index.
                selectedPaths.remove("null");
                selectedPaths.add(pos ,path);
                selectedCount = selectedCount + 1;
                selections.add(new SelectionRecord(selectedPath, pos + 1));
            }
            else
            {
                selectedPaths.add(path);
                selectedCount = selectedCount + 1;
                // With no free slot the list holds exactly selectedCount entries, so the new count
                // is the 1-based slot just appended.
                selections.add(new SelectionRecord(selectedPath, selectedCount));
            }
        }

        else if(selectAction==0)
        {
            for (int i = 0; i < selections.size(); i++) {
                // The record is looked up by selectedPath, which the caller sets, not by the path
                // parameter.
                if (selectedPath.equalsIgnoreCase(selections.get(i).path))
                {
                    removedPosition = selections.get(i).position;
                    selections.remove(i);
                    path = selectedPaths.get(removedPosition -1);
                    break;
                }
            }
            selectedCount = selectedCount - 1;
            selectedPaths.remove(path);
            // The slot keeps its place as "null" so the other records' slot numbers stay valid.
            selectedPaths.add(removedPosition-1, "null");
        }

        // When nothing is left, the list is cleared, placeholders included, and the menu returns
        // to sort mode.
        if (selectedCount == 0) {
            AudioGalleryFragment.sortingItem.setVisible(true);
            AudioGalleryFragment.selectAllItem.setVisible(true);
            AudioGalleryFragment.moveItem.setVisible(false);
            AudioGalleryFragment.deleteItem.setVisible(false);
            AudioGalleryFragment.shareItem.setVisible(false);
            selectedPaths.clear();
            selectionMode=false;
        } else {
            AudioGalleryFragment.sortingItem.setVisible(false);
            AudioGalleryFragment.selectAllItem.setVisible(true);
            AudioGalleryFragment.deleteItem.setVisible(true);
            AudioGalleryFragment.shareItem.setVisible(true);
            AudioGalleryFragment.moveItem.setVisible(true);
        }
    }

    /**
     * Rescans the folder newest first, replaces the shared adapter and resets the menus and
     * selection.
     */
    public void refresh() {
        loadFiles("0");
        adapter = new AudioAdapter(getActivity(),buildAudioItems(),this,files);
        recyclerView.setAdapter(adapter);

        AudioGalleryFragment.sortingItem.setVisible(true);
        AudioGalleryFragment.selectAllItem.setVisible(true);
        AudioGalleryFragment.moveItem.setVisible(false);
        AudioGalleryFragment.deleteItem.setVisible(false);
        AudioGalleryFragment.shareItem.setVisible(false);
        selectedPaths.clear();
        selectionMode = false;
    }

    /**
     * Used by select-all. Action 1 always appends, without reusing "null" slots; any other action
     * only toggles the adapter mark and leaves the lists and count unchanged.
     */
    public final void applySelectionChange(String path,int action)
    {
        adapter.toggleSelection(position);
        if(action==1)
        {
            selectedPaths.add(path);
            selectedCount = selectedCount + 1;
            selections.add(new SelectionRecord(selectedPath, selectedCount));
        }

        if (selectedCount == 0) {
            AudioGalleryFragment.sortingItem.setVisible(true);
            AudioGalleryFragment.moveItem.setVisible(false);
            AudioGalleryFragment.deleteItem.setVisible(false);
            AudioGalleryFragment.shareItem.setVisible(false);
            AudioGalleryFragment.selectAllItem.setVisible(true);
            selectedPaths.clear();
            selectionMode = false;
        }
        else
        {
            AudioGalleryFragment.selectAllItem.setVisible(true);
            AudioGalleryFragment.sortingItem.setVisible(false);
            AudioGalleryFragment.deleteItem.setVisible(true);
            AudioGalleryFragment.shareItem.setVisible(true);
            AudioGalleryFragment.moveItem.setVisible(true);
        }
    }

}
