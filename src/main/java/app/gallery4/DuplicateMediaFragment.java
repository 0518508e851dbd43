/*
 * Scans a fixed animated-GIFs media folder and its sent subfolder for files whose byte size
 * matches one seen earlier in the scan, shows those in a grid and lets the user select several.
 * onCreateView calls loadFiles to fill parallel path, name and size lists, buildItemList turns
 * them into MediaItems for a new GalleryAdapter, and DuplicateGridSpanListener sets the columns on
 * the first layout. Taps and long presses go through selectItem and toggleSelection. These keep
 * selectedNames, selections and selectedCount in step with the adapter's flags and switch menu
 * items held statically by DownloadedGalleryFragment, so those items must exist before any
 * selection change.
 */
package app.gallery4;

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
 * Fragment listing files from the animated GIFs media folder and its "sent" subfolder that share a
 * byte size with a file listed earlier. The selection state (adapter, selectedNames,
 * selectedCount, selections) is static, so every instance shares it.
 */
public class DuplicateMediaFragment extends Fragment implements GalleryAdapter.ItemViewHolder.ItemActionListener {

    /**
     * Set to the last entry of selectedNames before a deselect; toggleSelection swaps it for the
     * name in the matched slot when filePath is found.
     */
    public String lastSelectedName;
    public RecyclerView recyclerView;
    /**
     * Replaced by onCreateView and reload; the click handlers and clearSelection act on whichever
     * was set last.
     */
    public static GalleryAdapter adapter;
    /**
     * Selection order lives here in 1-based slots. A deselected slot holds the string "null" so
     * later entries keep their slot numbers. Once the count reaches zero, the list is cleared.
     */
    public static ArrayList<String> selectedNames = new ArrayList<>();
    /**
     * Counts live selections only, so it can be smaller than selectedNames.size(), which also
     * counts "null" slots.
     */
    public static int selectedCount;
    /**
     * Assigned only in onCreateView, so clearSelection must not run before a view has been
     * created.
     */
    public static ArrayList<ImageSelection> selections;
    /**
     * Path of the item being acted on; toggleSelection and updateSelection store it in selections,
     * and a deselect matches on it.
     */
    public String filePath;
    public RelativeLayout emptyView;
    /**
     * Adapter position handed to adapter.toggleSelection; the click handlers set it before calling
     * toggleSelection.
     */
    public int position;
    /**
     * 1 when the current tap selects, 0 when it deselects.
     */
    public int clickAction;
    public File mediaDir;
    /**
     * Listing of mediaDir from the last loadFiles, sorted in place by the chosen key; null if the
     * folder couldn't be listed.
     */
    public File[] files;
    /**
     * paths, names and sizes describe the listed items; duplicatePaths and fileNames are the lists
     * loadFiles collects into first.
     */
    public ArrayList<String> paths = new ArrayList<>();
    public ArrayList<String> names = new ArrayList<>();
    public ArrayList<Integer> sizes = new ArrayList<>();
    public ArrayList<String> fileNames = new ArrayList<>();
    public ArrayList<String> duplicatePaths= new ArrayList<>();
    /**
     * While false, a tap opens the file instead of changing the selection.
     */
    public Boolean selectionMode = false;
    /**
     * 1-based slot freed by the last deselect; it keeps its old value when no record in selections
     * matches filePath.
     */
    public int removedIndex;
    public View rootView;




    /**
     * names, paths and sizes are filled together in loadFiles, so index i refers to the same file
     * in all three lists.
     */
    public final ArrayList<MediaItem> buildItemList() {
        ArrayList<MediaItem> items = new ArrayList<>();

        for (int i = 0; i < names.size(); i++) {
            MediaItem gridItem = new MediaItem();
            // An absolute file path; the click handlers read it back through
            // Uri.parse(...).getPath().
            gridItem.path = paths.get(i);
            String n = names.get(i);
            gridItem.size = sizes.get(i);

            items.add(gridItem);
        }

        return items;
    }

    @Override
    public void onItemClick(int position) {
        if(selectionMode){
            this.position = position;
            // A tap on a selected item deselects it. toggleSelection finds the slot through
            // filePath, so filePath has to be set first.
            if(adapter.isSelected(position) == true){
                clickAction = 0;
                // Reading index selectedCount - 1 needs at least one selection; this name is used
                // only if no record matches filePath.
                lastSelectedName = selectedNames.get(selectedCount - 1);
                Uri uri = Uri.parse(adapter.items.get(position).path);
                filePath = uri.getPath();
                toggleSelection(lastSelectedName, clickAction);
            }else{
                selectItem(position);
            }
        }else{
            Uri imageUri = Uri.parse(adapter.items.get(position).path);
            filePath =imageUri .getPath();
            // From API 23 the viewer reads the file through the app's FileProvider.
            imageUri = Build.VERSION.SDK_INT >= 23 ? FileProvider.getUriForFile(getActivity(), "com.talrezo.statusdownloader.statussaver.provider", new File(filePath)) : Uri.fromFile(new File(filePath));
            Intent intent = new Intent(Intent.ACTION_VIEW,imageUri );
            // The folder holds .mp4 videos and .jpg/.webp images.
            intent.setDataAndType(imageUri, filePath.contains(".mp4") ? "video/*" : "image/*");
            // SINGLE_TOP reuses the viewer if it is already at the top of its task instead of
            // stacking another copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Grants the viewer read access to the URI it is given.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // startActivity throws ActivityNotFoundException if no installed app handles the type.
            startActivity(intent);
        }

    }

    public final void selectItem(int position) {
        Uri uri = Uri.parse(adapter.items.get(position).path);
        filePath = uri.getPath();
        clickAction = 1;
        for(int i = 0;i < selectedNames.size(); i++){
            if(selectedNames.get(i).equalsIgnoreCase("null")){
                break;
            }
        }
        // filePath was set above, so the new record in selections carries this item's path.
        toggleSelection(filePath, 1);
    }

    /**
     * Long press toggles the item like a tap and then keeps selection mode on while something is
     * selected.
     */
    @Override
    public boolean onItemLongClick(final int position) {
        // position must be set before either branch, since toggleSelection flips the adapter flag
        // at that index.
        this.position = position;

        if(adapter.isSelected(position) == true){
            clickAction = 0;
            lastSelectedName = selectedNames.get(selectedCount - 1);
            Uri uri = Uri.parse(adapter.items.get(position).path);
            filePath = uri.getPath();
            toggleSelection(lastSelectedName, clickAction);
        }
        else{
            selectItem(position);
        }
        selectionMode = selectedCount > 0;
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.img_download, container, false);
        getResources().getString(R.string.app_name);

        this.recyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view_allimage);
        emptyView = (RelativeLayout) rootView.findViewById(R.id.lyout_noimage);
        // A new list per view, so records from an earlier view are dropped; loadFiles below clears
        // it again.
        selections = new ArrayList<>();
        // The layout manager is not set here. The column listener sets it on the first layout
        // pass, after the adapter is already attached.
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new DuplicateGridSpanListener(this));
        // Must run before buildItemList, which only reads the lists this call fills. Any key other
        // than the known sort names uses the default comparator.
        loadFiles("0");
        // files is the sorted listing of the main folder from loadFiles, passed along with the
        // built items.
        adapter = new GalleryAdapter(getActivity(), buildItemList(), this,files);
        recyclerView.setAdapter(adapter);
        return rootView;
    }

    /**
     * Resets names, records and count together and clears the adapter's flags; the menu items are
     * left as they are.
     */
    public static void clearSelection(){
        selectedNames.clear();
        selections.clear();
        selectedCount = 0;
        adapter.clearSelections();
    }

    /**
     * Builds a fresh adapter, which drops the adapter's selected positions. loadFiles has already
     * reset the count, so the menu returns to its no-selection state.
     */
    public void reload(){
        // "0" matches no sort name, so files come newest-modified first, as in onCreateView.
        loadFiles("0");
        adapter = new GalleryAdapter(getActivity(), buildItemList(), this,files);
        recyclerView.setAdapter(adapter);
        // These static menu items must already be set, or the first call here throws
        // NullPointerException.
        DownloadedGalleryFragment.sortingItem.setVisible(true);
        DownloadedGalleryFragment.selectAllItem.setVisible(true);
        DownloadedGalleryFragment.moveItem.setVisible(false);
        DownloadedGalleryFragment.deleteItem.setVisible(false);
        DownloadedGalleryFragment.shareItem.setVisible(false);
        selectedNames.clear();
        selectionMode = false;
    }





    /**
     * Every call clears all selection state first, since the set and order of items may change
     * under the old slot numbers.
     */
    public final void loadFiles(String select) {
        paths.clear();
        names.clear();
        duplicatePaths.clear();
        fileNames.clear();
        sizes.clear();
        selectedNames.clear();
        selections.clear();
        selectedCount = 0;

        // If storage is not mounted, only a toast is shown and mediaDir keeps its earlier value.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            // A path under the external storage root; mkdirs creates it when missing, and its
            // result is not checked.
            mediaDir = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/WhatsApp Animated GIFs/");
            mediaDir .mkdirs();
        }
        else {
            Toast.makeText(getActivity(), "Error! No SDCARD Found!", Toast.LENGTH_LONG).show();
        }
        // listFiles returns null when the path can't be listed as a directory, which skips the
        // scan and leaves the lists empty.
        files = mediaDir != null ? mediaDir.listFiles() : null;
        if(mediaDir != null && mediaDir.isDirectory() && files != null) {
            // The sort order decides which file of a same-size group counts as first, and the
            // first one is never listed.
            if (select.equals("large")) {
                Arrays.sort (files, SizeFileComparator.SIZE_REVERSE);
            } else if (select.equals("small")) {
                Arrays.sort (files, SizeFileComparator.SIZE_COMPARATOR);
            }else if (select.equals("oldest")) {
                Arrays.sort (files, LastModifiedFileComparator.LASTMODIFIED_COMPARATOR);
            }else {
                // Default key: newest last-modified first.
                Arrays.sort (files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
            }
            File[] children = files;
            // Files whose size was already seen are collected as duplicates
            ArrayList<String> sized = new ArrayList<String>();
            for (int i = 0; i <children.length; i++) {
                // Only plain files count here, so the sent subfolder inside mediaDir is skipped in
                // this pass and scanned on its own below.
                if(children[i].isFile()){
                    // Example: sizes 10, 20, 10 in sorted order list only the third file. Sizes
                    // are compared as strings, and sized keeps every size, including repeats.
                    if(sized.contains(String.valueOf(children[i].length()))){
                        duplicatePaths.add(children[i].getAbsolutePath());
                        fileNames.add(children[i].getName());
                        // The length is narrowed to int, so a file of 2147483648 bytes would be
                        // stored as -2147483648.
                        sizes.add((int) children[i].length());
                    }
                    sized.add(String.valueOf(children[i].length()));
                }
            }


            File sent;
            {
                // sent is scanned in listFiles order with no sort and shares sized with the main
                // pass, so a sent file matching any main-folder size is listed.
                sent = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/WhatsApp Animated GIFs/sent");
                sent.mkdirs();
                File[] children2 = sent.listFiles();
                // The null check covers a sent folder that can't be listed.
                for (int i = 0; children2 != null && i < children2.length; i++) {
                    if(children2[i].isFile()){
                        if(sized.contains(String.valueOf(children2[i].length()))){
                            duplicatePaths.add(children2[i].getAbsolutePath());
                            fileNames.add(children2[i].getName());
                            sizes.add((int) children2[i].length());
                        }
                        sized.add(String.valueOf(children2[i].length()));
                    }
                }

            }


            // duplicatePaths, fileNames and sizes were appended in step. sizes is not copied here
            // because it already lines up with paths and names.
            for(int i =0 ; i< fileNames.size() ; i++){
                Log.e("TAG",   duplicatePaths.get(i));
                paths.add(duplicatePaths.get(i));
                names.add(fileNames.get(i));
            }
        }

        // The empty view shows only when no file had a duplicate size, not when the folder is
        // empty.
        if(paths.size() == 0){
            // emptyView is set in onCreateView, so loadFiles must not run before the view exists.
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        else{
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * clicked 1 adds name to the first "null" slot, or to the end if there is none. clicked 0
     * frees the slot recorded for filePath. The adapter's flag is flipped first in both cases.
     */
    public final void toggleSelection(String name, int clicked) {
        // The flag is flipped at the position field, not at an index found from name, so position
        // must point at the tapped item.
        adapter.toggleSelection(position);
        if(clicked == 1){
            boolean empty = false;
            int index = 0;

            // index ends at the first "null" slot, or at the last index if there is none; it is
            // used only when empty is true.
            for(int i = 0;i < selectedNames.size(); i++){
                index = (i);
                if(selectedNames.get(i).equalsIgnoreCase("null")){
                    empty = true;
                    break;
                }
            }

            int selectionPosition;
            // Example: [A,B,C] after deselecting B becomes [A,"null",C]. Selecting D removes that
            // "null" and inserts at index 1, giving [A,D,C] with D in slot 2.
            if(empty == true){
                // remove(Object) drops the first "null", which is the one at index, so the add
                // fills that same slot.
                selectedNames.remove("null");
                selectedNames.add(index,name);
                selectedCount = selectedCount + 1;
                selectionPosition = index + 1;
            }
            else
            {
                selectedNames.add(name);
                selectedCount = selectedCount + 1;
                selectionPosition = selectedCount;
            }

            // Records the path with its 1-based slot so a later deselect can find it.
            selections.add(new ImageSelection(filePath, selectionPosition));

        }
        else if(clicked == 0){
            // The matched path is compared ignoring case. When a match is found, the name in that
            // slot replaces the name passed in.
            for(int i = 0; i< selections.size(); i++){
                if(filePath.equalsIgnoreCase(selections.get(i).path)){
                    removedIndex = selections.get(i).position;
                    name = selectedNames.get(removedIndex - 1);
                    selections.remove(i);
                    break;
                }
            }
            // The count drops even when no record matched filePath.
            selectedCount = selectedCount - 1;
            // remove(Object) drops only the first entry equal to name; if none is equal, nothing
            // is removed but "null" is still inserted.
            selectedNames.remove(name);
            // Putting "null" back at the freed index keeps the later names in their recorded
            // slots.
            selectedNames.add(removedIndex - 1, "null");
        }

        // At zero every slot is free, so the list is emptied, dropping any leftover "null"
        // entries.
        if(selectedCount == 0){
            DownloadedGalleryFragment.sortingItem.setVisible(true);
            DownloadedGalleryFragment.moveItem.setVisible(false);
            DownloadedGalleryFragment.deleteItem.setVisible(false);
            DownloadedGalleryFragment.shareItem.setVisible(false);
            DownloadedGalleryFragment.selectAllItem.setVisible(true);
            selectedNames.clear();
            selectionMode = false;
        }else{
            // While anything is selected, sorting is hidden and the delete, share and move actions
            // are shown.
            DownloadedGalleryFragment.selectAllItem.setVisible(true);
            DownloadedGalleryFragment.sortingItem.setVisible(false);
            DownloadedGalleryFragment.deleteItem.setVisible(true);
            DownloadedGalleryFragment.shareItem.setVisible(true);
            DownloadedGalleryFragment.moveItem.setVisible(true);
        }
    }

    /**
     * Appends without reusing "null" slots and never removes anything. Each entry gets the new
     * count as its slot.
     */
    public final void updateSelection(String name, int clicked){
        // Only clicked 1 changes the lists; any other value just flips the adapter flag and
        // refreshes the menu.
        adapter.toggleSelection(position);
        if(clicked == 1){
            selectedNames.add(name);
            selectedCount = selectedCount + 1;
            selections.add(new ImageSelection(filePath, selectedCount));
        }

        if(selectedCount == 0){
            DownloadedGalleryFragment.sortingItem.setVisible(true);
            DownloadedGalleryFragment.selectAllItem.setVisible(true);
            DownloadedGalleryFragment.moveItem.setVisible(false);
            DownloadedGalleryFragment.deleteItem.setVisible(false);
            DownloadedGalleryFragment.shareItem.setVisible(false);
            selectedNames.clear();
            selectionMode = false;
        }else{
            DownloadedGalleryFragment.sortingItem.setVisible(false);
            DownloadedGalleryFragment.selectAllItem.setVisible(true);
            DownloadedGalleryFragment.moveItem.setVisible(true);
            DownloadedGalleryFragment.deleteItem.setVisible(true);
            DownloadedGalleryFragment.shareItem.setVisible(true);
        }
    }

    /**
     * Pairs a file path with its 1-based slot in selectedNames; as an inner class, each instance
     * also holds a reference to the fragment.
     */
    public class ImageSelection{
        public String path;
        public int position;

        public ImageSelection(String path, int position){
            this.path = path;
            this.position = position;
        }
    }
}
