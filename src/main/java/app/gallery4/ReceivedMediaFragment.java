/*
 * Shows the .jpg, .webp and .mp4 files of one shared-storage media folder in a grid, opens a
 * tapped file in an external viewer, and tracks a multi-selection for menu actions. onCreateView
 * must run first: it assigns recyclerView, emptyView and the static selections list. Then
 * loadFiles fills the parallel paths, names and sizes lists, buildItemList turns them into
 * MediaItems, and a new GalleryAdapter is installed. Taps and long presses go through selectItem
 * or a deselect branch into toggleSelection. That method updates the static selectedNames,
 * selections and selectedCount, and shows or hides ReceivedGalleryFragment's static menu items.
 */
package app.gallery4;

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
 * Same selection scheme as DuplicateMediaFragment, but with its own static state, and it drives
 * ReceivedGalleryFragment's menu items.
 */
public class ReceivedMediaFragment extends Fragment implements GalleryAdapter.ItemViewHolder.ItemActionListener {

    /**
     * Static so clearSelection can reach it; onCreateView and reload each replace it, so it refers
     * to the most recently built adapter.
     */
    public static GalleryAdapter adapter;
    /**
     * Each entry pairs a selected file's path with its 1-based slot in selectedNames; it is null
     * until onCreateView creates it.
     */
    public static ArrayList<MediaSelection> selections;
    /**
     * Slot list in which deselected slots hold the string "null", so its size can be larger than
     * selectedCount.
     */
    public static ArrayList<String> selectedNames = new ArrayList<>();
    public static int selectedCount;
    public File mediaDir;
    public File[] files;
    public RelativeLayout emptyView;
    public RecyclerView recyclerView;
    /**
     * 1 for a select and 0 for a deselect, passed to toggleSelection as its clicked argument.
     */
    public int clickAction;
    /**
     * Adapter position of the last tapped item; toggleSelection flips the highlight at this
     * position, so the click handlers set it before calling.
     */
    public int position;
    /**
     * 1-based slot of the last deselected entry; a deselect that finds no matching path reuses the
     * previous value.
     */
    public int removedIndex;
    /**
     * Path of the last tapped item; toggleSelection records new selections and finds deselected
     * ones by this value, so it is set before each call.
     */
    public String filePath;
    public String lastSelectedName;
    public View rootView;
    /**
     * paths, names and sizes are parallel lists with one index per listed file, refilled together
     * by loadFiles.
     */
    public ArrayList<String> paths = new ArrayList<>();
    public ArrayList<String> names = new ArrayList<>();
    public ArrayList<Integer> sizes = new ArrayList<>();
    /**
     * While true, a tap toggles selection instead of opening the file; a long press turns it on,
     * and toggleSelection turns it off when the count reaches 0.
     */
    public Boolean selectionMode = false;

    /**
     * Reads path and size from the same index and uses names only for the count, so all three
     * lists must be the same length or get throws.
     */
    public final ArrayList<MediaItem> buildItemList() {
        ArrayList<MediaItem> items = new ArrayList<>();
        for (int i = 0; i < names.size(); i++) {
            MediaItem gridItem = new MediaItem();
            gridItem.path = paths.get(i);
            String n = names.get(i);
            gridItem.size = sizes.get(i);
            items.add(gridItem);
        }
        return items;
    }

    @Override
    public void onItemClick(int position) {
        // A tap on a highlighted item deselects it and a tap on any other item selects it; either
        // way toggleSelection ends selection mode if nothing is left.
        if (selectionMode) {
            this.position = position;
            if (adapter.isSelected(position)) {
                clickAction = 0;
                // This starts as the last slot and is replaced inside toggleSelection by the slot
                // recorded for filePath.
                lastSelectedName = selectedNames.get(selectedCount - 1);
                filePath = Uri.parse (adapter.items.get(position).path).getPath();
                toggleSelection(lastSelectedName, clickAction);
                return;
            }
            selectItem(position);
            return;
        }
        Uri imageUri = Uri.parse (adapter.items.get(position).path);
        this.filePath = imageUri.getPath();
        // From API 23 the viewer reads the file through the app's FileProvider.
        imageUri = Build.VERSION.SDK_INT >= 23 ? FileProvider.getUriForFile(getActivity(), "com.talrezo.statusdownloader.statussaver.provider", new File(filePath)) : Uri.fromFile(new File(filePath));
        Intent intent = new Intent("android.intent.action.VIEW", imageUri);
        // The folder holds .mp4 videos and .jpg/.webp images.
        intent.setDataAndType(imageUri, filePath.contains(".mp4") ? "video/*" : "image/*");
        // setFlags overwrites every flag, so it has to come before addFlags or the read grant
        // would be dropped.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The grant lets the receiving viewer open the content URI that FileProvider produced.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    /**
     * Sets filePath and clickAction, then hands the path to toggleSelection as the new name, which
     * puts it in the first "null" slot or at the end.
     */
    public final void selectItem(int position) {
        filePath = Uri.parse (adapter.items.get(position).path).getPath();
        clickAction = 1;
        File f =  new File(filePath);
        int i = 0;
        while (i < selectedNames.size()) {
            if (selectedNames.get(i).equalsIgnoreCase("null")) {
                break;
            }
            i++;
        }
        toggleSelection(filePath, 1);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.img_download, container, false);
        getResources().getString(R.string.app_name);
        this.recyclerView = (RecyclerView) this.rootView.findViewById(R.id.my_recycler_view_allimage);
        this.emptyView = (RelativeLayout) this.rootView.findViewById(R.id.lyout_noimage);
        // Recreated with each view, while the static selectedNames list survives and is emptied by
        // loadFiles.
        selections = new ArrayList<>();
        this.recyclerView.setHasFixedSize(true);
        // The listener reads this fragment's recyclerView field, so the field must be assigned
        // before the first layout.
        this.recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ReceivedGridSpanListener(this));
        // loadFiles needs emptyView and recyclerView already assigned; "0" matches no sort name,
        // so the first listing is newest first.
        loadFiles("0");
        adapter = new GalleryAdapter(getActivity(), buildItemList(), this, files);
        recyclerView.setAdapter(adapter);
        return this.rootView;
    }

    @Override
    public boolean onItemLongClick(int position) {
        this.position = position;
        // A long press on a highlighted item deselects it, otherwise it selects it, the same as a
        // tap in selection mode.
        if (adapter.isSelected(position)) {
            clickAction = 0;
            lastSelectedName = selectedNames.get(selectedCount - 1);
            filePath = Uri.parse (adapter.items.get(position).path).getPath();
            toggleSelection(lastSelectedName, clickAction);
        } else {
            selectItem(position);
        }
        // This is how selection mode starts: it stays on only while at least one item is selected.
        selectionMode = selectedCount > 0;
        return true;
    }

    /**
     * selections is assigned only in onCreateView, so this needs a created view.
     */
    public static void clearSelection() {
        // Clears the shared lists and the adapter's highlights but leaves selectionMode and the
        // menu items unchanged; it needs onCreateView to have run, or selections and adapter are
        // null.
        selectedNames.clear();
        selections.clear();
        selectedCount = 0;
        adapter.clearSelections();
    }

    /**
     * Rescans the folder and sorts it by select: "large" largest first, "small" smallest first,
     * "oldest" oldest first, anything else newest first. It then keeps the media files and shows
     * either the grid or the empty view. Selection state is cleared because its slots refer to the
     * old listing.
     */
    public final void loadFiles(String select) {
        paths.clear();
        names.clear();
        sizes.clear();
        selectedNames.clear();
        selections.clear();
        selectedCount = 0;
        // "mounted" is Environment.MEDIA_MOUNTED, and a duration of 1 is Toast.LENGTH_LONG.
        if (Environment.getExternalStorageState().equals("mounted")) {
            // mkdirs makes the folder exist, so listFiles returns an array; when storage is not
            // mounted, mediaDir keeps its earlier value, which is null on the first load.
            this.mediaDir = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/WhatsApp Animated GIFs/");
            this.mediaDir .mkdirs();
        } else {
            Toast.makeText(getActivity(), "Error! No SDCARD Found!", Toast.LENGTH_LONG).show();
        }
        // listFiles returns null for a folder it cannot list, and the next check then skips the
        // scan.
        this.files = this.mediaDir != null ? this.mediaDir.listFiles() : null;
        if (mediaDir != null && mediaDir.isDirectory() && files != null) {
            if (select.equals("large")) {
                Arrays.sort (this.files, SizeFileComparator.SIZE_REVERSE);
            } else if (select.equals("small")) {
                Arrays.sort (this.files, SizeFileComparator.SIZE_COMPARATOR);
            } else if (select.equals("oldest")) {
                Arrays.sort (this.files, LastModifiedFileComparator.LASTMODIFIED_COMPARATOR);
            } else {
                Arrays.sort (this.files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
            }

            for (int i = 0; i < files.length; i++) {
                // The extension test is a substring match, so "a.mp4.tmp" is also listed. Other
                // files are skipped but still stay in files, which goes to the adapter.
                if (this.files[i].getName().contains(".jpg") || this.files[i].getName().contains(".webp") || this.files[i].getName().contains(".mp4")) {

                    paths.add(this.files[i].getAbsolutePath());

                    names.add(this.files[i].getName());
                    // The cast to int keeps the length exact only for files under 2 GiB.
                    this.sizes.add((int) this.files[i].length());
                }
            }
        }
        // The empty view also shows when storage was missing, since paths then stays empty.
        if (paths.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View. GONE);
        }
        else {
            emptyView.setVisibility(View. GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Rebuilds from a fresh newest-first scan with a new adapter, so no item stays highlighted,
     * then puts ReceivedGalleryFragment's menu in its no-selection state. This needs those static
     * menu items assigned, or setVisible throws.
     */
    public void reload(){
        loadFiles("0");
        adapter = new GalleryAdapter(getActivity(), buildItemList(), this,files);
        recyclerView.setAdapter(adapter);
        ReceivedGalleryFragment.sortingItem.setVisible(true);
        ReceivedGalleryFragment.selectAllItem.setVisible(true);
        ReceivedGalleryFragment.moveItem.setVisible(false);
        ReceivedGalleryFragment.deleteItem.setVisible(false);
        ReceivedGalleryFragment.shareItem.setVisible(false);
        selectedNames.clear();
        selectionMode = false;
    }


    /**
     * Deselecting writes "null" back into the freed slot so the other selections keep their slot
     * numbers. Selecting reuses the first such slot.
     */
    public final void toggleSelection(String name, int clicked) {
        // The highlight at position flips first, whatever clicked is, so each call must match
        // exactly one tap.
        adapter.toggleSelection(this.position);
        if (clicked == 1) {
            boolean empty = false;
            int index = 0;
            int i = 0;
            while (true) {
                if (i >= this.selectedNames.size()) {
                    break;
                } else if (this.selectedNames.get(i).equalsIgnoreCase("null")) {
                    empty = true;
                    index = i;
                    break;
                } else {
                    i++;
                }
            }
            int selectionPosition;
            if (empty) {
                // remove("null") drops the first exact "null", which is the slot at index, because
                // the scan stops at the first match.
                this.selectedNames.remove("null");
                this.selectedNames.add(index, name);
                this.selectedCount++;
                // Positions are 1-based, so filling index 1 of [a, "null", c] records position 2.
                selectionPosition = index + 1;
            } else {
                this.selectedNames.add(name);
                this.selectedCount++;
                // With no free slot the name is appended, so its position equals the new count;
                // for example the third selection gets 3.
                selectionPosition = this.selectedCount;
            }
            this.selections.add(new MediaSelection(this.filePath, selectionPosition));
        } else if (clicked == 0) {
            int i2 = 0;
            while (true) {
                if (i2 >= this.selections.size()) {
                    break;
                } else if (this.filePath.equalsIgnoreCase(this.selections.get(i2).path)) {
                    // The stored position is 1-based, so the name is read from the slot one below
                    // it.
                    this.removedIndex = this.selections.get(i2).position;
                    name = this.selectedNames.get(this.removedIndex - 1);
                    this.selections.remove(i2);
                    break;
                } else {
                    i2++;
                }
            }
            // The count drops even if no selection matched filePath. In that case removedIndex
            // keeps its previous value.
            this.selectedCount--;
            // remove drops the first string equal to name, and "null" goes back at the freed
            // index, so the remaining entries keep their recorded positions.
            this.selectedNames.remove(name);
            this.selectedNames.add(this.removedIndex - 1, "null");
        }
        // Once the last selection is gone, the placeholders are cleared and selection mode ends,
        // so the next selection starts again at slot 1.
        if (this.selectedCount == 0) {
            ReceivedGalleryFragment.sortingItem.setVisible(true);
            ReceivedGalleryFragment.moveItem.setVisible(false);
            ReceivedGalleryFragment.deleteItem.setVisible(false);
            ReceivedGalleryFragment.shareItem.setVisible(false);
            ReceivedGalleryFragment.selectAllItem.setVisible(true);
            this.selectedNames.clear();
            this.selectionMode = false;
            return;
        }
        ReceivedGalleryFragment.selectAllItem.setVisible(true);
        ReceivedGalleryFragment.sortingItem.setVisible(false);
        ReceivedGalleryFragment.deleteItem.setVisible(true);
        ReceivedGalleryFragment.shareItem.setVisible(true);
        ReceivedGalleryFragment.moveItem.setVisible(true);
    }

    /**
     * Unlike toggleSelection, this only adds and always appends at the end.
     */
    public final void updateSelection(String name, int clicked) {
        // The highlight is flipped even when clicked is not 1; in that case only the menu items
        // are refreshed.
        adapter.toggleSelection(this.position);
        if (clicked == 1) {
            this.selectedNames.add(name);
            this.selectedCount++;
            this.selections.add(new MediaSelection(this.filePath, this.selectedCount));
        }
        if (this.selectedCount == 0) {
            ReceivedGalleryFragment.sortingItem.setVisible(true);
            ReceivedGalleryFragment.selectAllItem.setVisible(true);
            ReceivedGalleryFragment.moveItem.setVisible(false);
            ReceivedGalleryFragment.deleteItem.setVisible(false);
            ReceivedGalleryFragment.shareItem.setVisible(false);
            this.selectedNames.clear();
            this.selectionMode = false;
            return;
        }
        ReceivedGalleryFragment.sortingItem.setVisible(false);
        ReceivedGalleryFragment.selectAllItem.setVisible(true);
        ReceivedGalleryFragment.moveItem.setVisible(true);
        ReceivedGalleryFragment.deleteItem.setVisible(true);
        ReceivedGalleryFragment.shareItem.setVisible(true);
    }

    /**
     * Links a selected file's path to its 1-based slot in selectedNames; toggleSelection finds a
     * deselected file's slot by comparing paths, ignoring case.
     */
    public class MediaSelection {

        public String path;
        public int position;

        public MediaSelection(String path, int position) {
            this.path = path;
            this.position = position;
        }
    }
}
