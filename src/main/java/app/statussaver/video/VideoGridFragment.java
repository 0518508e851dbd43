/*
 * Lists the video files in a fixed folder on external storage, sorts them, and shows them in a
 * grid through VideoAdapter. loadVideos fills three parallel lists, buildItems turns them into
 * VideoItem objects, and the adapter is then created from those items. A tap opens a video in an
 * external viewer, or toggles its selection while selection is active; a long press starts or
 * toggles selection. Selection state lives in static fields shared by every instance, and
 * updateSelection keeps those fields in step with the menu items of ReceivedGalleryFragment.
 * onCreateView must run first, because it creates the selections list that loadVideos clears.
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

public class VideoGridFragment extends Fragment implements VideoAdapter.VideoViewHolder.ItemClickListener {
    /**
     * filePaths, fileNames and fileSizes are parallel: index i in each list describes the same
     * file, and loadVideos adds to all three together.
     */
    public ArrayList<String> filePaths = new ArrayList<>();
    public ArrayList<String> fileNames = new ArrayList<>();
    public ArrayList<Integer> fileSizes = new ArrayList<>();
    /**
     * Static and replaced by both onCreateView and refresh, so clearSelection and the selection
     * methods always act on the most recent adapter.
     */
    public static VideoAdapter adapter;
    public View rootView;
    public int position;
    /**
     * Counts the current selections and also serves as the next 1-based slot number for a new
     * SelectionEntry.
     */
    public static int selectedCount;

    public RecyclerView recyclerView;
    public RelativeLayout emptyView;
    public File folder;
    public String selectedName, filePath;
    public Boolean selectionActive = false;
    /**
     * Holds names in slot order, where the string "null" marks a freed slot, so its size can
     * exceed selectedCount.
     */
    public static ArrayList<String> selectedNames = new ArrayList<>();
    public File[] files;
    public int selectionMode;
    public int lastPosition;
    /**
     * Maps each selected path to its 1-based slot in selectedNames; it is created in onCreateView.
     */
    public static ArrayList<SelectionEntry> selections;

    /**
     * Pairs a selected file's path with its slot, so a deselection can find which name to free.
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
     * Copies the path and size at each index into a VideoItem; an exception ends the loop and
     * returns the items built so far.
     */
    public final ArrayList<VideoItem> buildItems() {
        ArrayList<VideoItem> items = new ArrayList<>();

        try {
            for (int i = 0; i < fileNames.size(); i++) {
                VideoItem item = new VideoItem();
                item.path = filePaths.get(i);
                String name = fileNames.get(i);
                item.size = fileSizes.get(i);
                items.add(item);
            }
        } catch (Exception e) {
        }
        return items;
    }

    @Override
    public void onItemClick(int position) {
        if (selectionActive) {
            this.position = position;
            // selectedName starts as the last name, but with mode 0 updateSelection replaces it
            // with the name found for filePath, so filePath must be set before the call.
            if (VideoGridFragment.adapter.isSelected(position)) {
                selectionMode = 0;
                Log.e("TAG", VideoGridFragment.selectedCount + " - " + VideoGridFragment.selectedNames.size());
                selectedName = (String) VideoGridFragment.selectedNames.get(VideoGridFragment.selectedCount - 1);
                filePath = Uri.parse(VideoGridFragment.adapter.items.get(position).path).getPath();
                updateSelection(selectedName, selectionMode);
            } else {
                selectItem(position);
            }
        } else {
            // Outside selection, the stored absolute path is parsed as a Uri and opened with
            // ACTION_VIEW, typed as video/mp4 whatever the file's extension.
            final Uri uri = Uri.parse(adapter.items.get(position).path);
            filePath = uri.getPath();
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setDataAndType(uri, "video/mp4");
            startActivity(intent);
        }
    }

    /**
     * Sets filePath, which updateSelection stores in the new SelectionEntry; mode 1 tells it to
     * add rather than remove.
     */
    public final void selectItem(int position) {
        Uri uri = Uri.parse(adapter.items.get(position).path);
        filePath = uri.getPath();
        selectionMode = 1;
        File sf = new File(filePath);
        int allreadyChecked = 0;
        for (int i = 0; i < selectedNames.size(); i++) {
            if (selectedNames.get(i).equalsIgnoreCase("null")) {
                allreadyChecked = 1;
                break;
            }
        }
        updateSelection(filePath, selectionMode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.video_download, container, false);
        this.rootView = rootView;

        try {

            recyclerView = rootView.findViewById(R.id.my_recycler_view_allimage);
            emptyView = rootView.findViewById(R.id.lyout_noimage);
            // Must exist before loadVideos, which clears it on its first line of selection reset.
            selections = new ArrayList<>();

            recyclerView.setHasFixedSize(true);
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ReceivedSpanCountListener(this));

            // "0" matches none of the named sorts, so the list starts newest first.
            loadVideos("0");
            adapter = new VideoAdapter(getActivity(), buildItems(), this, files);
            recyclerView.setAdapter(adapter);

        } catch (Exception e) {
        }

        return rootView;
    }

    @Override
    public boolean onItemLongClick(int position) {
        this.position = position;
        if (adapter.isSelected(position)) {
            selectionMode = 0;
            selectedName = (String) selectedNames.get(selectedCount - 1);
            filePath = Uri.parse(adapter.items.get(position).path).getPath();
            updateSelection(selectedName, selectionMode);
        } else {
            selectItem(position);
        }
        // Set after updateSelection: selection stays active only while something is selected.
        selectionActive = selectedCount > 0;
        return true;
    }
    
    /**
     * Resets all static selection state; adapter and selections must already exist.
     */
    public static void clearSelection() {
        selectedNames.clear();
        selections.clear();
        selectedCount = 0;
        adapter.clearSelections();
    }
    public final void loadVideos(String sortType) {
        filePaths.clear();
        fileNames.clear();
        fileSizes.clear();
        // Selection is dropped on every load because stored positions refer to the old list order.
        selectedNames.clear();
        selections.clear();
        selectedCount = 0;
        // Without storage on the first call, folder is null and nothing is listed.
        if (!Environment.getExternalStorageState().equals("mounted")) {
            Toast.makeText(getActivity(), "Error! No SDCARD Found!", Toast.LENGTH_LONG).show();
        } else {
            folder = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/WhatsApp Video/");
            // Creates any missing directories on the way to the folder before it is listed.
            folder.mkdirs();
        }
        // Null for a non-directory or an unreadable one, which the check guards.
        files = folder != null ? folder.listFiles() : null;
        if (files != null && folder.isDirectory()) {
            // "large" sorts by size descending, "small" ascending, "oldest" by modification time
            // ascending, and anything else newest first.
            if (sortType.equals("large")) {
                Arrays.sort(files, SizeFileComparator.SIZE_REVERSE);
            } else if (sortType.equals("small")) {
                Arrays.sort(files, SizeFileComparator.SIZE_COMPARATOR);
            } else if (sortType.equals("oldest")) {
                Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_COMPARATOR);
            } else {
                Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
            }
            for (int i = 0; i < files.length; i++) {
                // A name matches if it contains one of these strings anywhere, not only at its
                // end.
                if (files[i].getName().contains("mp4") || files[i].getName().contains("3gp") || files[i].getName().contains("mkv")) {
                    filePaths.add(files[i].getAbsolutePath());
                    fileNames.add(files[i].getName());
                    // The file length in bytes is narrowed to int.
                    fileSizes.add((int) files[i].length());
                }
            }
        }
        // Swaps the grid for the empty layout when no file matched.
        if (filePaths.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reloads newest first with a fresh adapter; after these calls sorting and select-all are
     * visible while move, delete and share are hidden.
     */
    public void refresh() {
        loadVideos("0");
        adapter = new VideoAdapter(getActivity(), buildItems(), this, files);
        recyclerView.setAdapter(adapter);
        ReceivedGalleryFragment.sortingItem.setVisible(true);
        ReceivedGalleryFragment.selectAllItem.setVisible(true);
        ReceivedGalleryFragment.moveItem.setVisible(true);
        ReceivedGalleryFragment.moveItem.setVisible(false);
        ReceivedGalleryFragment.deleteItem.setVisible(false);
        ReceivedGalleryFragment.shareItem.setVisible(false);

        selectedNames.clear();
        selectionActive = false;
    }

    // A "null" entry in selectedNames marks a slot freed by a deselection
    public final void updateSelection(String selectedName, final int selectionMode) {
        // The adapter is toggled at this.position, so callers set position first. For example,
        // with names [a, b, c] and a count of 3, deselecting b gives a count of 2 and [a, null,
        // c]; selecting d then reuses slot 2, giving [a, d, c] and a count of 3.
        adapter.toggleSelection(position);
        if (selectionMode == 1) {
            int allreadyChecked = 0;
            int position = 0;
            // Finds the first freed slot, if there is one.
            for (int k = 0; k < selectedNames.size(); k++) {
                if (selectedNames.get(k).equalsIgnoreCase("null")) {
                    allreadyChecked = 1;
                    position = k;
                    break;
                }
            }
            int entryPosition;
            if (allreadyChecked == 1) {
                selectedNames.remove("null");
                // SelectionEntry positions are 1-based, so slot index k is stored as k + 1.
                entryPosition = position + 1;
                ++selectedCount;
                selectedNames.add(position, selectedName);
            } else {
                selectedNames.add(selectedName);
                entryPosition = ++selectedCount;
            }
            // Stores filePath, set by the caller, rather than selectedName.
            selections.add(new SelectionEntry(filePath, entryPosition));
        } else if (selectionMode == 0) {
            for (int j = 0; j < selections.size(); j++) {
                // Paths are compared ignoring case; the matching entry's slot gives the name to
                // free.
                if (filePath.equalsIgnoreCase(selections.get(j).path)) {
                    lastPosition = selections.get(j).position;
                    selectedName = (String) selectedNames.get(lastPosition - 1);
                    selections.remove(j);
                    break;
                }
            }
            --selectedCount;
            selectedNames.remove(selectedName);
            // A placeholder keeps the later slots at their indices, so the other entries'
            // positions stay valid.
            selectedNames.add(lastPosition - 1, "null");
        }
        // With nothing selected, the menu returns to its idle state and the names list is emptied,
        // which drops any placeholders.
        if (selectedCount == 0) {
            ReceivedGalleryFragment.sortingItem.setVisible(true);
            ReceivedGalleryFragment.moveItem.setVisible(false);
            ReceivedGalleryFragment.deleteItem.setVisible(false);
            ReceivedGalleryFragment.shareItem.setVisible(false);
            ReceivedGalleryFragment.selectAllItem.setVisible(true);

            selectedNames.clear();
            selectionActive = false;
        } else {
            ReceivedGalleryFragment.selectAllItem.setVisible(true);
            ReceivedGalleryFragment.sortingItem.setVisible(false);
            ReceivedGalleryFragment.deleteItem.setVisible(true);
            ReceivedGalleryFragment.moveItem.setVisible(true);
            ReceivedGalleryFragment.shareItem.setVisible(true);
        }
    }

    /**
     * Unlike updateSelection, this always appends and never reuses a freed slot; mode 0 only
     * toggles the adapter.
     */
    public final void markSelected(final String selectedName, final int selectionMode) {
        // Uses this.position, so the caller must set it first.
        adapter.toggleSelection(position);
        if (selectionMode == 1) {
            selectedNames.add(selectedName);
            final int position = ++selectedCount;
            selections.add(new SelectionEntry(filePath, position));
        }
        if (selectedCount == 0) {
            ReceivedGalleryFragment.sortingItem.setVisible(true);
            ReceivedGalleryFragment.selectAllItem.setVisible(true);
            ReceivedGalleryFragment.moveItem.setVisible(false);
            ReceivedGalleryFragment.deleteItem.setVisible(false);
            ReceivedGalleryFragment.shareItem.setVisible(false);

            selectedNames.clear();
            selectionActive = false;
        } else {
            ReceivedGalleryFragment.sortingItem.setVisible(false);
            VideoGalleryFragment.selectAllItem.setVisible(true);
            ReceivedGalleryFragment.moveItem.setVisible(true);
            ReceivedGalleryFragment.deleteItem.setVisible(true);
            ReceivedGalleryFragment.shareItem.setVisible(true);
        }
    }
}
