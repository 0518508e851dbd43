/*
 * Shows the images in WhatsApp/Media/WallPaper on external storage as a grid, and lets the user
 * open them or select several. loadImages fills the parallel lists paths, names and sizes,
 * buildImageItems turns them into ImageItems, and a new ImageGridAdapter is built from these. A
 * tap opens a viewer unless selection mode is on. Otherwise the tap, and any long press, toggles
 * the item through startSelection or updateSelection. These keep the static selectedPaths,
 * selectionHistory and selectedCount in step with the adapter and switch GalleryFragment's menu
 * items. onCreateView must run before clearSelection, because it creates selectionHistory and the
 * adapter.
 */
package app.gallery3;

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
 * This class shows a grid of the images in the WhatsApp wallpaper folder
 */
public class ImageListFragment extends Fragment implements ImageGridAdapter.ImageViewHolder.ItemClickListener {
    public RecyclerView recyclerView;
    /**
     * Static so that the static clearSelection can reach it; it holds the adapter most recently
     * built by onCreateView or reloadImages.
     */
    public static ImageGridAdapter adapter;
    public View rootView;

    public Boolean inSelectionMode = false;
    public int selectedIndex;

    /**
     * Each entry links a selected file's path to its 1-based slot in selectedPaths, which is how a
     * deselection finds the slot to blank.
     */
    public static ArrayList<SelectionEntry> selectionHistory;

    public static int selectedCount;
    public String selectedFilePath;
    public String currentPath;
    public int lastPosition;
    /**
     * 1 means add to the selection, 0 means remove from it.
     */
    public int mode;

    public ArrayList<String> paths = new ArrayList<>();
    public ArrayList<String> names = new ArrayList<>();
    public ArrayList<Integer> sizes = new ArrayList<>();
    /**
     * Selected paths in selection order; a deselected slot holds the string "null" so that the
     * slots recorded in selectionHistory stay valid.
     */
    public static ArrayList<String> selectedPaths = new ArrayList<>();

    public File folder;
    public File[] files;

    public RelativeLayout emptyView;

    /*
     * Creating ArrayList of images file
     */
    public final ArrayList<ImageItem> buildImageItems() {
        ArrayList<ImageItem> data = new ArrayList<>();
        // loadImages fills the three lists together, so they have equal length and index i in each
        // describes the same file.
        for (int i = 0; i < names.size(); i++) {
            ImageItem item = new ImageItem();
            item.path = paths.get(i);
            item.size = sizes.get(i);
            data.add(item);
        }
        return data;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.img_download, container, false);

        // bind controls
        recyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view_allimage);
        emptyView = (RelativeLayout) rootView.findViewById(R.id.lyout_noimage);

        // Created before loadImages, which clears it, and before any selection call adds to it.
        selectionHistory = new ArrayList<>();

        recyclerView.setHasFixedSize(true);
        // The span count depends on the measured width, which is known only after layout, so the
        // listener sets the layout manager at that point.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountLayoutListener(this));

        // load all images
        loadImages("0");

        adapter = new ImageGridAdapter(getActivity(), buildImageItems(), this);

        recyclerView.setAdapter(adapter);

        return rootView;
    }

    /**
     * Clears the set of selected files by reseting the selection states
     */
    public static void clearSelection() {
        selectedPaths.clear();
        selectionHistory.clear();
        selectedCount = 0;

        // Positions are copied out before selectedPositions is cleared, so each formerly selected
        // cell can still be redrawn without its overlay.
        List<Integer> selection = adapter.getSelectedItems();
        adapter.selectedPositions.clear();
        for (Integer i : selection) {
            adapter.notifyItemChanged(i);
        }
    }

    /**
     * Selects the item at position: its path goes into selectedFilePath, which updateSelection
     * stores in the history entry, and updateSelection then runs in add mode.
     */
    public final void startSelection(int position) {
        int k;
        boolean hasNull = false;

        selectedFilePath = Uri.parse(adapter.items.get(position).path).getPath();
        mode = 1; // selection mode

        for (k = 0; k < selectedPaths.size(); k++) {
            if (selectedPaths.get(k).equalsIgnoreCase("null")) {
                hasNull = true;
                break;
            }
        }
        updateSelection(selectedFilePath, mode);
    }

    /**
     * Toggles the cell at selectedIndex. In mode 1 it appends filePath to the end of selectedPaths
     * with history slot selectedCount and does not reuse "null" slots. The history entry takes
     * selectedFilePath, not filePath, and the menu items are then switched as in updateSelection.
     */
    public final void addSelection(String filePath, int mode) {
        adapter.toggleSelection(selectedIndex);
        if (mode == 1) // adding to selection
        {
            selectedPaths.add(filePath);
            selectedCount++;
            selectionHistory.add(new SelectionEntry(selectedFilePath, selectedCount));
        }

        if (selectedCount == 0) {
            GalleryFragment.sortItem.setVisible(true);
            GalleryFragment.selectAllItem.setVisible(true);
            GalleryFragment.moveItem.setVisible(false);
            GalleryFragment.deleteItem.setVisible(false);
            GalleryFragment.shareMenuItem.setVisible(false);
            //reset selection related stuff
            selectedPaths.clear();
            inSelectionMode = false;
        } else {
            GalleryFragment.sortItem.setVisible(false);
            GalleryFragment.selectAllItem.setVisible(false);
            GalleryFragment.moveItem.setVisible(true);
            GalleryFragment.deleteItem.setVisible(true);
            GalleryFragment.shareMenuItem.setVisible(true);
        }
    }

    /**
     * Toggles the cell at selectedIndex, updates selectedPaths and selectionHistory for the add
     * (mode 1) or remove (mode 0) case, then switches the menu by the new count.
     */
    public final void updateSelection(String filePath, int mode) {
        adapter.toggleSelection(selectedIndex);
        if (mode == 1) // adding to selection
        {
            boolean hasNull = false;
            int k;
            for (k = 0; k < selectedPaths.size(); k++) {
                if (selectedPaths.get(k).equalsIgnoreCase("null")) {
                    hasNull = true;
                    break;
                }
            }
            // Adding reuses the first "null" slot so that other entries keep their slots. Example:
            // after A, B and C are selected and B is deselected, selectedPaths is [A, null, C].
            // Selecting D finds k = 1, removes "null" to give [A, C], inserts D at 1 to give [A,
            // D, C] and records D with slot 2.
            if (hasNull) // patch a previously unselected file
            {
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
            // The filePath argument is replaced by the path stored at the slot recorded for
            // selectedFilePath, and that history entry is dropped.
            for (int k = 0; k < selectionHistory.size(); k++) {
                if (selectedFilePath.equalsIgnoreCase(selectionHistory.get(k).path)) {
                    lastPosition = selectionHistory.get(k).position;
                    filePath = selectedPaths.get(lastPosition - 1);
                    selectionHistory.remove(k);
                    break;
                }
            }
            selectedCount--;
            // Example: deselecting B from [A, B, C], where B has slot 2, removes B and inserts
            // "null" at index 1, giving [A, null, C] with a count of 2.
            selectedPaths.remove(filePath);
            // this is to maintain positional states
            selectedPaths.add(lastPosition - 1, "null");
        }
        // When the count reaches zero, the list, including any "null" slots, is emptied and
        // selection mode ends, which brings back sort and select-all.
        if (selectedCount == 0) {
            GalleryFragment.sortItem.setVisible(true);
            GalleryFragment.moveItem.setVisible(false);
            GalleryFragment.deleteItem.setVisible(false);
            GalleryFragment.shareMenuItem.setVisible(false);
            GalleryFragment.selectAllItem.setVisible(true);
            //reset selection related stuff
            selectedPaths.clear();
            inSelectionMode = false;
        } else {
            GalleryFragment.selectAllItem.setVisible(false);
            GalleryFragment.sortItem.setVisible(false);
            GalleryFragment.deleteItem.setVisible(true);
            GalleryFragment.shareMenuItem.setVisible(true);
            GalleryFragment.moveItem.setVisible(true);
        }
    }

    @Override
    public boolean onItemLongClick(int position) {
        this.selectedIndex = position;

        if (adapter.isSelected(position)) {
            mode = 0; // removing from selection
            // Passed as filePath, but updateSelection in mode 0 overwrites it with the path it
            // finds through selectionHistory.
            currentPath = selectedPaths.get(selectedCount - 1);
            selectedFilePath = Uri.parse(adapter.items.get(position).path).getPath();
            updateSelection(currentPath, mode);
        } else {
            startSelection(position);
        }
        // While any item is selected, onItemClick toggles the selection instead of opening the
        // image.
        inSelectionMode = selectedCount > 0;
        return true;
    }

    /**
     * order chooses the sort: "large" sorts by size, largest first, and "small" by size, smallest
     * first. "oldest" sorts by last-modified time, oldest first, and any other value, such as "0",
     * puts the newest first.
     */
    public final void loadImages(String order) {
        paths.clear();
        names.clear();
        sizes.clear();
        // The selection is cleared as well, because positions from the old listing no longer match
        // the new one.
        selectedPaths.clear();
        selectionHistory.clear();
        selectedCount = 0;
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(getActivity(), "Error! No SDCARD Found!", Toast.LENGTH_LONG).show();
        } else {
            folder = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/WallPaper");
            folder.mkdirs();
        }
        // If storage is not mounted, folder keeps its value from an earlier call, or stays null on
        // the first call; then files is null and the list stays empty.
        files = folder != null ? folder.listFiles() : null;

        if (files != null && folder.isDirectory()) {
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
                // Matching is by substring and is case-sensitive, so "photo.JPG" is skipped while
                // a name containing ".png" anywhere is kept.
                if (files[i].getName().contains(".jpg") ||
                        files[i].getName().contains(".jpeg") ||
                        files[i].getName().contains(".png") ||
                        files[i].getName().contains(".bmp") ||
                        files[i].getName().contains(".gif")) {
                    paths.add(files[i].getAbsolutePath());
                    names.add(files[i].getName());
                    sizes.add((int) files[i].length());
                }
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

    public void reloadImages() {
        // load all images
        loadImages("0");

        adapter = new ImageGridAdapter(getActivity(), buildImageItems(), this);

        recyclerView.setAdapter(adapter);

        // reset states
        GalleryFragment.sortItem.setVisible(true);
        GalleryFragment.selectAllItem.setVisible(true);
        GalleryFragment.moveItem.setVisible(false);
        GalleryFragment.deleteItem.setVisible(false);
        GalleryFragment.shareMenuItem.setVisible(false);
        selectedPaths.clear();
        inSelectionMode = false;

    }

    /**
     * Class to represent each entry in the selection history
     */
    public class SelectionEntry {
        public String path;
        /**
         * The 1-based slot in selectedPaths.
         */
        public int position;

        public SelectionEntry(String filePath, int pos) {
            path = filePath;
            position = pos;
        }
    }

    @Override
    public void onItemClick(int position) {
        if (inSelectionMode) {
            this.selectedIndex = position;
            if (adapter.isSelected(position)) {
                mode = 0;
                currentPath = selectedPaths.get(selectedCount - 1);
                selectedFilePath = Uri.parse(adapter.items.get(position).path).getPath();
                updateSelection(currentPath, mode);
            } else {
                startSelection(position);
            }
        } else {
            Uri uri = Uri.parse(adapter.items.get(position).path);
            selectedFilePath = uri.getPath();
            // From API 23 the viewer reads the file through the app's FileProvider.
            uri = Build.VERSION.SDK_INT >= 23 ? FileProvider.getUriForFile(getActivity(), "com.talrezo.statusdownloader.statussaver.provider", new File(selectedFilePath)) : Uri.fromFile(new File(selectedFilePath));
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
            // Wallpapers of any image type open in an image viewer.
            intent.setDataAndType(uri, "image/*");
            // setFlags replaces all flags, so the read grant must be added after it; the grant
            // lets the viewer read the content URI.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        }
    }
}
