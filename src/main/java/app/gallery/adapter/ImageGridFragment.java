/*
 * Lists .webp stickers from a fixed folder on external storage in a RecyclerView and keeps a
 * multi-selection that the hosting GalleryFragment acts on. Selection state is static and shared:
 * selectedPaths holds paths by slot, with "null" placeholders for freed slots; selectionHistory
 * maps each selected path to its 1-based slot; selectedCount counts the real entries. Taps and
 * long clicks go through toggleItem, which chooses add or remove and calls updateSelection. That
 * toggles the adapter row at selectedIndex, and updateMenu then switches the host's menu items.
 * loadImages fills paths and sizes in parallel, and buildImageItems turns them into adapter items.
 */
package app.gallery.adapter;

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

/*
 * This class shows a grid of the stickers in the WhatsApp stickers folder
 */
public class ImageGridFragment extends Fragment implements GalleryAdapter.ItemViewHolder.SelectionListener {
    public RecyclerView recyclerView;
    /**
     * Static so GalleryFragment can read its items and count. It is replaced on every load, reload
     * or sort, which also discards its selected positions.
     */
    public static GalleryAdapter adapter;
    public View rootView;

    /**
     * When true, a tap toggles selection instead of opening the viewer. A long click sets it from
     * the count, and updateMenu clears it at zero.
     */
    public Boolean inSelectionMode = false;
    /**
     * The adapter position that the next addSelection or updateSelection toggles; callers must
     * assign it first.
     */
    public int selectedIndex;

    /**
     * Each entry's position is a 1-based slot in selectedPaths.
     */
    public static ArrayList<SelectionEntry> selectionHistory;

    /**
     * Counts real selected paths only; "null" placeholders are not included.
     */
    public static int selectedCount;
    public String selectedFilePath;
    public String currentPath;
    public int lastPosition;
    /**
     * 1 adds to the selection and 0 removes from it; any other value only toggles the row and
     * refreshes the menu.
     */
    public int mode;

    public ArrayList<String> paths = new ArrayList<>();
    /**
     * Runs in parallel with paths: sizes.get(i) is the byte length of paths.get(i), narrowed to
     * int.
     */
    public ArrayList<Integer> sizes = new ArrayList<>();
    /**
     * Selected paths in selection order; a deselected slot holds the string "null" so later
     * entries keep their index.
     */
    public static ArrayList<String> selectedPaths = new ArrayList<>();

    public File folder;
    public File[] files;

    public RelativeLayout emptyView;

    /**
     * Builds one MediaItem per scanned path, in the current sort order; paths and sizes must have
     * the same length.
     */
    public final ArrayList<MediaItem> buildImageItems() {
        ArrayList<MediaItem> data = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            MediaItem item = new MediaItem();
            item.path = paths.get(i);
            item.size = sizes.get(i);
            data.add(item);
        }
        return data;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.img_download, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view_allimage);
        emptyView = (RelativeLayout) rootView.findViewById(R.id.lyout_noimage);

        // Must exist before loadImages runs, because loadImages clears it.
        selectionHistory = new ArrayList<>();

        recyclerView.setHasFixedSize(true);
        // Column count depends on the measured width, known only after layout.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ColumnLayoutListener(this));

        // "0" matches no named order, so the first load shows the newest files first.
        loadImages("0");
        adapter = new GalleryAdapter(getActivity(), buildImageItems(), this);
        recyclerView.setAdapter(adapter);

        return rootView;
    }

    /**
     * Clears the set of selected files by reseting the selection states
     */
    public static void clearSelection() {
        // The menu items are not updated here; select-all refreshes them through addSelection.
        // adapter must already exist.
        selectedPaths.clear();
        selectionHistory.clear();
        selectedCount = 0;

        // Positions are read before clearing so each formerly selected row can be rebound without
        // its overlay.
        List<Integer> selection = adapter.getSelectedItems();
        adapter.selectedPositions.clear();
        for (Integer i : selection) {
            adapter.notifyItemChanged(i);
        }
    }

    /**
     * Adding through updateSelection means a freed "null" slot is reused before the list grows.
     */
    public final void startSelection(int position) {
        selectedFilePath = Uri.parse(adapter.items.get(position).path).getPath();
        mode = 1; // selection mode
        updateSelection(selectedFilePath, mode);
    }

    /**
     * Unlike updateSelection, this never reuses a "null" slot and only toggles the row for mode 0.
     * The history entry records selectedFilePath, not filePath.
     */
    public final void addSelection(String filePath, int mode) {
        // Toggles the row at selectedIndex, which callers set first.
        adapter.toggleSelection(selectedIndex);
        if (mode == 1) // adding to selection
        {
            selectedPaths.add(filePath);
            selectedCount++;
            selectionHistory.add(new SelectionEntry(selectedFilePath, selectedCount));
        }
        updateMenu();
    }

    public final void updateSelection(String filePath, int mode) {
        // Toggles the row at selectedIndex in both modes; callers set it before calling.
        adapter.toggleSelection(selectedIndex);
        if (mode == 1) // adding to selection
        {
            boolean hasNull = false;
            int k;
            // Leaves k at the first "null" slot if there is one.
            for (k = 0; k < selectedPaths.size(); k++) {
                if (selectedPaths.get(k).equalsIgnoreCase("null")) {
                    hasNull = true;
                    break;
                }
            }
            // Refills the vacated slot so later entries keep their index.
            if (hasNull) {
                // remove("null") drops the first placeholder, which is the one at k, so inserting
                // at k puts the new path into that slot. For example, [a, null, c] gives k = 1 and
                // ends as [a, d, c], with history slot 2.
                selectedPaths.remove("null");
                selectedCount++;
                selectedPaths.add(k, filePath);
                selectionHistory.add(new SelectionEntry(selectedFilePath, k + 1));
            } else {
                selectedPaths.add(filePath);
                selectedCount++;
                selectionHistory.add(new SelectionEntry(selectedFilePath, selectedCount));
            }
        } else if (mode == 0) // removing from selection
        {
            // Finds the 1-based slot recorded for the path being deselected and drops its history
            // entry.
            for (int k = 0; k < selectionHistory.size(); k++) {
                if (selectedFilePath.equalsIgnoreCase(selectionHistory.get(k).path)) {
                    lastPosition = selectionHistory.get(k).position;
                    // The path actually stored in that slot replaces the filePath argument.
                    filePath = selectedPaths.get(lastPosition - 1);
                    selectionHistory.remove(k);
                    break;
                }
            }
            // Example: removing b from [a, b, c] finds slot 2, so the list becomes [a, c] and then
            // [a, null, c], and the count drops from 3 to 2.
            selectedCount--;
            selectedPaths.remove(filePath);
            // this is to maintain positional states
            selectedPaths.add(lastPosition - 1, "null");
        }
        updateMenu();
    }

    /**
     * At zero, placeholders are cleared too, so the next selection starts at slot 1.
     */
    public final void updateMenu() {
        if (selectedCount == 0) {
            // The host's options menu must already be inflated, since these static items are
            // dereferenced.
            GalleryFragment.sortItem.setVisible(true);
            GalleryFragment.selectAllItem.setVisible(true);
            GalleryFragment.moveItem.setVisible(false);
            GalleryFragment.deleteItem.setVisible(false);
            GalleryFragment.shareItem.setVisible(false);
            selectedPaths.clear();
            inSelectionMode = false;
        } else {
            GalleryFragment.sortItem.setVisible(false);
            GalleryFragment.selectAllItem.setVisible(false);
            GalleryFragment.moveItem.setVisible(true);
            GalleryFragment.deleteItem.setVisible(true);
            GalleryFragment.shareItem.setVisible(true);
        }
    }

    @Override
    public boolean onItemLongClick(int position) {
        toggleItem(position);
        // Selection mode ends here only when the last selected item has been deselected.
        inSelectionMode = selectedCount > 0;
        return true;
    }

    public final void toggleItem(int position) {
        this.selectedIndex = position;

        if (adapter.isSelected(position)) {
            mode = 0; // removing from selection
            // currentPath is the last counted slot, but updateSelection replaces it with the path
            // that history records for selectedFilePath before removing anything.
            currentPath = selectedPaths.get(selectedCount - 1);
            selectedFilePath = Uri.parse(adapter.items.get(position).path).getPath();
            updateSelection(currentPath, mode);
        } else {
            startSelection(position);
        }
    }

    public final void loadImages(String order) {
        paths.clear();
        sizes.clear();
        selectedPaths.clear();
        selectionHistory.clear();
        selectedCount = 0;
        // Without mounted storage, folder keeps its earlier value (null on the first load), and
        // the scan below is skipped while it is null.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(getActivity(), "Error! No SDCARD Found!", Toast.LENGTH_LONG).show();
        } else {
            folder = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/WhatsApp Stickers");
            folder.mkdirs();
        }
        // listFiles returns null if folder is not a directory or cannot be read, which also skips
        // the scan.
        files = folder != null ? folder.listFiles() : null;

        if (files != null && folder.isDirectory()) {
            // "large", "small" and "oldest" pick a comparator; any other string takes the last one.
            if (order.equals("large")) {
                Arrays.sort(files, SizeFileComparator.SIZE_REVERSE);
            } else if (order.equals("small")) {
                Arrays.sort(files, SizeFileComparator.SIZE_COMPARATOR);
            } else if (order.equals("oldest")) {
                Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_COMPARATOR);
            } else {
                Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
            }
            for (int i = 0; i < files.length; i++) {
                // This is a substring test, so any name that contains ".webp" anywhere counts, not
                // only names that end with it.
                if (files[i].getName().contains(".webp")) {
                    paths.add(files[i].getAbsolutePath());
                    // Lengths above Integer.MAX_VALUE wrap when narrowed to int.
                    sizes.add((int) files[i].length());
                }
            }
        }

        // The empty view replaces the list whenever no sticker is found, including when storage is
        // missing.
        if (paths.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Always rescans newest first, so an order chosen through applySort is not kept after a move
     * or delete.
     */
    public void reloadImages() {
        loadImages("0");
        // A new adapter each reload, so no old selected positions carry over.
        adapter = new GalleryAdapter(getActivity(), buildImageItems(), this);
        recyclerView.setAdapter(adapter);
        updateMenu();
    }

    /**
     * Class to represent each entry in the selection history
     */
    public class SelectionEntry {
        public String path;
        public int position;

        public SelectionEntry(String filePath, int pos) {
            path = filePath;
            position = pos;
        }
    }

    @Override
    public void onItemClick(int position) {
        // In selection mode a tap toggles like a long click; otherwise the sticker opens in a
        // viewer.
        if (inSelectionMode) {
            toggleItem(position);
        } else {
            // The item path is stored as a URI string; only its path part is used to build the
            // file below.
            Uri uri = Uri.parse(adapter.items.get(position).path);
            selectedFilePath = uri.getPath();
            // From API 23 the viewer reads the file through the app's FileProvider.
            uri = Build.VERSION.SDK_INT >= 23 ? FileProvider.getUriForFile(getActivity(), "com.talrezo.statusdownloader.statussaver.provider", new File(selectedFilePath)) : Uri.fromFile(new File(selectedFilePath));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setDataAndType(uri, "image/webp");
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        }
    }
}
