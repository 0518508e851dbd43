/*
 * Lists image and video files from a fixed statuses folder on external storage in a grid and keeps
 * multi-select state for them. loadFiles fills three parallel lists, buildItems turns them into
 * MediaItems for a new MediaAdapter, and clicks come back through the ItemClickListener methods. A
 * tap opens the file in a viewer unless selection mode is on; a long press, or a tap in selection
 * mode, toggles the item through updateSelection, which keeps the adapter's selection map,
 * selectedPaths, the MediaEntry records and selectedCount in step and then shows or hides
 * GalleryFragment's static menu items. Selection state and adapter are static, shared by all
 * instances and by resetSelection.
 */
package app.gallery;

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
import java.util.List;

public class MediaFragment extends Fragment implements MediaAdapter.MediaViewHolder.ItemClickListener {

    /**
     * Static so resetSelection can reach them without an instance; adapter is replaced on each
     * onCreateView and refresh.
     */
    public static MediaAdapter adapter;
    public static ArrayList<MediaEntry> selections;
    /**
     * Slot list of selected paths: deselecting leaves the string "null" in the freed slot and the
     * next selection fills the first such slot, so other entries keep their slot; it is cleared
     * once selectedCount drops to 0.
     */
    public static ArrayList<String> selectedPaths = new ArrayList<>();

    public View rootView;
    public RecyclerView recyclerView;
    public File[] files;
    public static int selectedCount;
    public File directory;
    public String filePath, currentPath;
    public RelativeLayout emptyView;
    public Boolean inSelectionMode = false;
    /**
     * Filled together by loadFiles, so index i in each list describes the same file.
     */
    public ArrayList<String> fullPaths = new ArrayList<>();
    public ArrayList<String> fileNames = new ArrayList<>();
    public ArrayList<Integer> fileSizes = new ArrayList<>();
    /**
     * actionType is 1 to select and 0 to deselect; clickedPosition is the adapter row the next
     * updateSelection toggles.
     */
    public int actionType, clickedPosition, lastIndex;

    public MediaFragment() {
        // Required empty public constructor
    }

    /**
     * Pairs the path and size at each index; the lists have equal length because loadFiles clears
     * and adds to all three together.
     */
    public final ArrayList<MediaItem> buildItems() {
        ArrayList<MediaItem> items = new ArrayList<MediaItem>();
        for (int i = 0; i < fileNames.size(); i++) {
            MediaItem item = new MediaItem();
            item.path = fullPaths.get(i);
            item.size = fileSizes.get(i);
            items.add(item);
        }
        return items;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.img_download, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view_allimage);
        emptyView = (RelativeLayout) rootView.findViewById(R.id.lyout_noimage);
        // Must exist before loadFiles runs, since loadFiles clears it.
        selections = new ArrayList<>();

        recyclerView.setHasFixedSize(true);
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new GridSpanListener(this));

        // Any criteria other than large, small or oldest sorts newest first.
        loadFiles("0");

        adapter = new MediaAdapter(getActivity(), buildItems(), this);

        recyclerView.setAdapter(adapter);


        return rootView;
    }

    /**
     * Links a selected file path to its 1-based slot in selectedPaths, so deselecting can find and
     * free that slot.
     */
    public class MediaEntry {
        public String path;
        public int position;

        public MediaEntry(String path, int position) {
            this.path = path;
            this.position = position;
        }
    }

    @Override
    public void onItemClick(int position) {

        if (inSelectionMode) {
            clickedPosition = position;

            if (adapter.isSelected(position)) {
                actionType = 0;
                // currentPath is only a starting value; updateSelection swaps it for the path in
                // the slot found through filePath, which must therefore be set before the call.
                currentPath = selectedPaths.get(selectedCount - 1);
                filePath = Uri.parse(adapter.items.get(position).path).getPath();
                updateSelection(currentPath, actionType);
            } else {
                selectItem(position);
            }

        } else {

            Uri uri = Uri.parse(adapter.items.get(position).path);
            filePath = uri.getPath();
            // From API 23 the viewer reads the file through the app's FileProvider.
            uri = Build.VERSION.SDK_INT >= 23 ? FileProvider.getUriForFile(getActivity(), "com.talrezo.statusdownloader.statussaver.provider", new File(filePath)) : Uri.fromFile(new File(filePath));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setDataAndType(uri, !adapter.items.get(position).path.contains("png") && !adapter.items.get(position).path.contains("jpg") ? "video/*" : "image/*");
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);

        }
    }

    /**
     * Records the clicked file's path in filePath, which updateSelection stores in the new
     * MediaEntry, then selects it.
     */
    public final void selectItem(int position) {
        filePath = Uri.parse(adapter.items.get(position).path).getPath();
        actionType = 1;
        for (int i = 0; i < selectedPaths.size(); i++) {
            if (selectedPaths.get(i).equalsIgnoreCase("null")) {
                break;
            }
        }
        updateSelection(filePath, actionType);
    }

    @Override
    public boolean onItemLongClick(int position) {
        clickedPosition = position;

        if (adapter.isSelected(position)) {
            actionType = 0;
            currentPath = selectedPaths.get(selectedCount - 1);
            filePath = Uri.parse(adapter.items.get(position).path).getPath();
            updateSelection(currentPath, actionType);
        } else {
            selectItem(position);
        }

        // Long press is the only place in this class that turns selection mode on: it stays on
        // while at least one item remains selected.
        inSelectionMode = selectedCount > 0;
        return true;
    }

    /**
     * Rebuilds the file lists and drops all selection bookkeeping, so it needs onCreateView to
     * have found emptyView and recyclerView. Order: "large" biggest first, "small" smallest first,
     * "oldest" oldest first, anything else newest first.
     */
    public final void loadFiles(String criteria) {
        fullPaths.clear();
        fileNames.clear();
        fileSizes.clear();
        selectedPaths.clear();
        selections.clear();
        selectedCount = 0;

        String state = Environment.getExternalStorageState();
        // When storage is not mounted, directory keeps its earlier value, so on a first call it
        // stays null and the list ends up empty.
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(getActivity(), "Error! No SDCARD Found!", Toast.LENGTH_LONG).show();
        } else {
            directory = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses/");


            directory.mkdirs();
        }

        files = directory != null ? directory.listFiles() : null;

        if (files != null && directory.isDirectory()) {
            if (criteria.equals("large")) {
                Arrays.sort(files, SizeFileComparator.SIZE_REVERSE);
            } else if (criteria.equals("small")) {
                Arrays.sort(files, SizeFileComparator.SIZE_COMPARATOR);
            } else if (criteria.equals("oldest")) {
                Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_COMPARATOR);
            } else {
                Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
            }

            for (int i = 0; i < files.length; i++) {
                // A file is kept when its name contains one of these strings anywhere, matched
                // case-sensitively as listed; for example .webp matches but .WEBP does not.
                if (files[i].getName().contains(".gif") || files[i].getName().contains(".mp4") || files[i].getName().contains(".jpg") || files[i].getName().contains(".JPG") || files[i].getName().contains(".PNG") || files[i].getName().contains(".png") || files[i].getName().contains(".jpeg") || files[i].getName().contains(".JPEG") ||files[i].getName().contains(".bmp") || files[i].getName().contains(".BMP") || files[i].getName().contains(".webp")) {
                    fullPaths.add(files[i].getAbsolutePath());
                    fileNames.add(files[i].getName());
                    fileSizes.add((int) files[i].length());
                }
            }
        }

        if (fullPaths.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears every selection structure and unmarks each previously selected row; needs
     * onCreateView to have set adapter and selections first.
     */
    public static void resetSelection() {
        selectedPaths.clear();
        selections.clear();
        selectedCount = 0;
        List<Integer> selection = adapter.getSelectedPositions();
        adapter.selectedItems.clear();
        for (Integer i : selection) {
            adapter.notifyItemChanged(i);
        }
    }

    /**
     * Toggles clickedPosition in the adapter; for id 1 stores path in the first "null" slot or
     * appends it and records a MediaEntry with its 1-based slot; for id 0 finds the entry whose
     * path equals filePath, frees its slot and removes the entry.
     */
    public final void updateSelection(String path, int id) {
        adapter.toggleSelection(clickedPosition);

        if (id == 1) {

            // reuse the first freed ("null") slot if there is one
            int emptyPosition = 0;
            boolean replace = false;
            for (int i = 0; i < selectedPaths.size(); i++) {
                if (selectedPaths.get(i).equalsIgnoreCase("null")) {
                    emptyPosition = i;
                    replace = true;
                    break;
                }
            }
            // Example: selecting A, B, C gives [A, B, C] in slots 1 to 3; deselecting B gives [A,
            // null, C]; selecting D removes that null and inserts D at index 1, giving [A, D, C]
            // with D in slot 2.
            if (replace == true) {
                selectedPaths.remove("null");
                selectedPaths.add(emptyPosition, path);
                emptyPosition++;
                selectedCount++;
            } else {
                selectedPaths.add(path);
                selectedCount++;
                // With no free slot the list holds exactly selectedCount entries, so the new
                // path's 1-based slot equals the count.
                emptyPosition = selectedCount;
            }

            selections.add(new MediaEntry(filePath, emptyPosition));
        } else if (id == 0) {
            for (int i = 0; i < selections.size(); i++) {
                if (filePath.equalsIgnoreCase(selections.get(i).path)) {
                    lastIndex = selections.get(i).position;
                    path = selectedPaths.get(lastIndex - 1);
                    selections.remove(i);
                    break;
                }
            }
            selectedCount--;
            // Removing the path shifts later slots left; inserting "null" at lastIndex - 1 shifts
            // them back, so other MediaEntry slots stay valid.
            selectedPaths.remove(path);
            selectedPaths.add(lastIndex - 1, "null");
        }

        // With nothing selected, leftover "null" placeholders are dropped and the sort item
        // returns; otherwise delete, share and move are offered.
        if (selectedCount == 0) {
            GalleryFragment.sortingItem.setVisible(true);
            GalleryFragment.moveItem.setVisible(false);
            GalleryFragment.deleteItem.setVisible(false);
            GalleryFragment.shareItem.setVisible(false);
            selectedPaths.clear();
            inSelectionMode = false;
        } else {
            GalleryFragment.sortingItem.setVisible(false);
            GalleryFragment.deleteItem.setVisible(true);
            GalleryFragment.shareItem.setVisible(true);
            GalleryFragment.moveItem.setVisible(true);
        }
    }

    /**
     * Reloads newest first into a new adapter, so earlier selection marks and bookkeeping are
     * dropped, and resets the menu to its no-selection state.
     */
    public void refresh() {
        loadFiles("0");

        adapter = new MediaAdapter(getActivity(), buildItems(), this);


        recyclerView.setAdapter(adapter);

        GalleryFragment.sortingItem.setVisible(true);
        GalleryFragment.selectAllItem.setVisible(true);
        GalleryFragment.moveItem.setVisible(false);
        GalleryFragment.deleteItem.setVisible(false);
        GalleryFragment.shareItem.setVisible(false);
        selectedPaths.clear();
        inSelectionMode = false;
    }

    /**
     * Only adds: position acts as a flag, and only 1 appends path at slot selectedCount without
     * reusing "null" slots; any other value just toggles the row and refreshes the menu.
     */
    public final void recordSelection(String path, int position) {
        adapter.toggleSelection(clickedPosition);

        if (position == 1) {
            selectedPaths.add(path);
            selectedCount++;
            selections.add(new MediaEntry(filePath, selectedCount));
        }

        if (selectedCount == 0) {
            GalleryFragment.sortingItem.setVisible(true);
            GalleryFragment.deleteItem.setVisible(false);
            GalleryFragment.shareItem.setVisible(false);

            GalleryFragment.moveItem.setVisible(false);
            GalleryFragment.selectAllItem.setVisible(true);
            selectedPaths.clear();
            inSelectionMode = false;
        } else {
            GalleryFragment.selectAllItem.setVisible(true);
            GalleryFragment.sortingItem.setVisible(false);
            GalleryFragment.deleteItem.setVisible(true);
            GalleryFragment.shareItem.setVisible(true);
            GalleryFragment.moveItem.setVisible(true);
        }
    }

}
