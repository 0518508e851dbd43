/*
 * Lists image files from one fixed folder on external storage in a grid, opens a tapped image in
 * an external viewer, and runs a multi-select mode started by a long press. loadFiles fills
 * parallel path, name and size lists, and buildItems turns them into MediaItems for the adapter.
 * Click callbacks from the holders go through onItemClick or onItemLongClick into selectItem and
 * updateHistory. Selection state is static: selectedPaths holds chosen paths in slots,
 * selectionHistory records each file's 1-based slot, and selectedCount counts live entries.
 * GalleryFragment's menu items are shown or hidden from that count.
 */
package app.gallery5;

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
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.talrezo.statusdownloader.statussaver.R;

import org.apache.commons.io.comparator.LastModifiedFileComparator;
import org.apache.commons.io.comparator.SizeFileComparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MediaFragment extends Fragment implements MediaAdapter.MediaViewHolder.SelectionListener{


    /**
     * Static, so one selection is shared by every instance and by the static clearSelection.
     */
    public static ArrayList<String> selectedPaths=new ArrayList<>();
    /**
     * Parallel lists filled together by loadFiles; index i in each list describes the same file.
     */
    public ArrayList<String> paths;
    public ArrayList<String> names;
    public ArrayList<Integer> sizes;
    public static MediaAdapter adapter;
    public File directory;
    public File[] files;
    public int lastIndex;
    public static int selectedCount;
    /**
     * selectedPosition is the row the next updateHistory toggles; mode is 1 when adding to the
     * selection and 0 when removing from it.
     */
    public int selectedPosition,mode;
    /**
     * Path of the last occupied slot, used by a deselection only when no history entry matches.
     */
    public String currentPath;
    /**
     * Path of the most recently clicked item, matched against SelectionEntry paths to find its
     * slot.
     */
    public String currentFilePath;

    public static ArrayList<SelectionEntry> selectionHistory;
    /**
     * Ties a file path to its 1-based slot in selectedPaths, so a deselection knows which slot to
     * blank.
     */
    public class SelectionEntry{
        public  String path;
        public int position;
        public SelectionEntry(String path,int position){
            this.path=path;
            this.position=position;
        }
    }


    public RecyclerView recyclerView;
    public RelativeLayout emptyView;
    public Boolean selectionMode=false;

    public View rootView;

    public MediaFragment(){
        paths=new ArrayList<>();
        names=new ArrayList<>();
        sizes=new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.img_download, container, false);
        recyclerView = rootView.findViewById(R.id.my_recycler_view_allimage);
        emptyView = (RelativeLayout)rootView.findViewById(R.id.lyout_noimage);
        // Created before loadFiles, which clears it, and recreated each time the view is built.
        selectionHistory = new ArrayList<SelectionEntry>();

        recyclerView.setHasFixedSize(true);
        // The grid's column count can only be worked out after layout gives the list a measured
        // width.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountLayoutListener(this));
        // "0" matches none of the named orders, so files start newest first; emptyView must
        // already be found because loadFiles toggles it.
        loadFiles("0");

        // Created after loadFiles so that buildItems sees the freshly filled lists.
        adapter = new MediaAdapter(getActivity(),buildItems(), this);
        recyclerView.setAdapter(adapter);
        return  rootView;
    }

    public static void clearSelection(){
        selectedPaths.clear();
        selectionHistory.clear();
        selectedCount=0;
        MediaAdapter mediaAdapter = adapter;
        // The positions are copied before the clear, so each row that was selected can still be
        // redrawn without its overlay.
        List<Integer> selection = mediaAdapter.getSelectedItems();
        mediaAdapter.selectedPositions.clear();
        for (Integer i : selection) {
            mediaAdapter.notifyItemChanged(i);
        }
    }

    public final ArrayList<MediaItem> buildItems() {
        ArrayList<MediaItem> items = new ArrayList<>();
        // names, paths and sizes always have the same length, because loadFiles adds to all three
        // together.
        for (int i = 0; i < names.size(); i++) {
            MediaItem item = new MediaItem();
            item.path = paths.get(i);
            item.size= sizes.get(i);

            items.add(item);
        }
        return items;
    }

    @Override
    public void onItemClick(int position) {
        if (selectionMode) {
            selectedPosition = position;
            // Tapping an already selected row deselects it; tapping any other row adds it.
            if (adapter.isSelected(position)){
                mode = 0;
                currentPath = selectedPaths.get(selectedCount -1);
                currentFilePath = Uri.parse(adapter.items.get(position).path).getPath();
                updateHistory(currentPath,mode);
            }
            else {
                selectItem(position);
            }
        } else {
            Uri path = Uri.parse(adapter.items.get(position).path);
            currentFilePath = path.getPath();
            // From API 23 the viewer reads the file through the app's FileProvider.
            path = Build.VERSION.SDK_INT >= 23 ? FileProvider.getUriForFile(getActivity(), "com.talrezo.statusdownloader.statussaver.provider", new File(currentFilePath)) : Uri.fromFile(new File(currentFilePath));
            Intent intent = new Intent(Intent.ACTION_VIEW, path);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Lets the chosen viewer read the content URI handed out by the FileProvider.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Replaces the data set in the constructor with the same URI plus an image MIME type,
            // which is used to pick the viewer.
            intent.setDataAndType(path, "image/*");
            startActivity(intent);

        }
    }

    @Override
    public boolean onItemLongClick(int position) {
        selectedPosition = position;
        if (adapter.isSelected(position)){
            mode = 0;
            currentPath = selectedPaths.get(selectedCount -1);
            currentFilePath = Uri.parse(adapter.items.get(position).path).getPath();
            updateHistory(currentPath,mode);
        }
        else {
            selectItem(position);
        }

        // Selection mode follows the count: the first long press turns it on, and removing the
        // last item turns it off.
        selectionMode=selectedCount > 0;
        // Returning true consumes the long press, so no click is delivered after it.
        return true;
    }

    public final void selectItem(int position) {
        Uri path = Uri.parse(adapter.items.get(position).path);
        currentFilePath = path.getPath();
        mode = 1;
        int i =0;
        while(i < selectedPaths.size() && !selectedPaths.get(i).equalsIgnoreCase("null")){
            i++;
        }
        updateHistory(currentFilePath,1);
    }



    public final void loadFiles(String order) {

        paths.clear();
        names.clear();
        sizes.clear();
        selectedPaths.clear();
        selectionHistory.clear();
        selectedCount = 0;
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            Toast.makeText(getActivity(), "Error! No SDCARD Found!", Toast.LENGTH_LONG).show();
        else {
            // The folder is resolved under the external storage root; mkdirs creates it if it is
            // missing.
            this.directory = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/WhatsApp Profile Photos");
            this.directory.mkdirs();
        }
        // listFiles returns null when the path is not a readable directory; directory stays null
        // if storage was never mounted.
        files=directory != null ? directory.listFiles() : null;
        if (files != null && directory.isDirectory()) {
            // "large" sorts biggest first, "small" smallest first, "oldest" oldest first, and any
            // other value newest first.
            if (order.equals("large"))
                Arrays.sort(files, SizeFileComparator.SIZE_REVERSE);
            else if (order
                    .equals("small"))
                Arrays.sort(files, SizeFileComparator.SIZE_COMPARATOR);
            else if (order
                    .equals("oldest"))
                Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_COMPARATOR);
            else
                Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);

            for (int i = 0; i < files.length; i++) {
                // Matching is by case-sensitive substring, so "photo.JPG" is skipped and
                // "a.png.bak" is kept.
                if (this.files[i].getName().contains(".jpg") || this.files[i].getName().contains(".jpeg") ||
                        this.files[i].getName().contains(".png") || this.files[i].getName().contains(".bmp") ||
                        this.files[i].getName().contains(".gif")) {
                    paths.add(this.files[i].getAbsolutePath());
                    names.add(this.files[i].getName());
                    // The byte length is narrowed to int to fit MediaItem.size.
                    sizes.add((int) this.files[i].length());
                }
            }
        }
        // With no matching files, the empty-state layout replaces the grid.
        if(paths.size()==0)
        {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        else
        {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    // "null" entries in selectedPaths mark slots freed by a deselection
    public final void updateHistory(String path, int mode){
        int j = 0;
        boolean hasNull = false;
        // Flips the row at selectedPosition first, so callers must set that field before calling.
        adapter.toggleSelection(selectedPosition);
        if (mode == 1){
                // Finds the first freed slot, if any, so a new selection fills it instead of
                // growing the list.
                while (j < selectedPaths.size()){
                    if (selectedPaths.get(j).equalsIgnoreCase("null")){
                        hasNull = true;
                        break;
                    }
                    j = j+1;
            }
            // Example: [A, "null", C] with count 2; selecting D gives j=1, then [A, C], then [A,
            // D, C], with D recorded at slot 2 and count 3.
            if (hasNull){
                selectedPaths.remove("null");
                selectedPaths.add(j, path);
                j = j+1;
                selectedCount +=1;
            }else {
                selectedPaths.add(path);
                j = selectedCount +1;
                selectedCount = j;
            }
            // The slot is stored 1-based: j equals the new item's list index plus one.
            selectionHistory.add(new SelectionEntry(currentFilePath,j));

        }else if (mode ==0){
            // Looks up the clicked file's slot; when found, the path stored in that slot replaces
            // the fallback argument.
            for (int i = 0; i < selectionHistory.size(); i++){
                if (currentFilePath.equalsIgnoreCase(selectionHistory.get(i).path)) {
                    lastIndex = selectionHistory.get(i).position;
                    path = selectedPaths.get(lastIndex -1);
                    selectionHistory.remove(i);
                    break;
                }
            }
            selectedCount -=1;
            // remove drops the first equal string, and the placeholder goes back at the same
            // index, so later items keep their slots: deselecting D in [A, D, C] gives [A, "null",
            // C].
            selectedPaths.remove(path);
            selectedPaths.add(lastIndex -1, "null");
        }

        // With nothing left selected, all placeholders are dropped and the sort menu returns.
        if (selectedCount ==0) {
            GalleryFragment.sortItem.setVisible(true);
            GalleryFragment.selectAllItem.setVisible(true);
            GalleryFragment.deleteItem.setVisible(false);
            GalleryFragment.moveItem.setVisible(false);
            GalleryFragment.shareItem.setVisible(false);
            selectedPaths.clear();
            selectionMode=false;
        }else {
            GalleryFragment.sortItem.setVisible(false);
            GalleryFragment.selectAllItem.setVisible(true);
            GalleryFragment.deleteItem.setVisible(true);
            GalleryFragment.shareItem.setVisible(true);
            GalleryFragment.moveItem.setVisible(true);
        }
    }

    /**
     * Always appends without reusing placeholder slots. A mode other than 1 only toggles the
     * adapter row.
     */
    public final void addToHistory(String path, int mode) {
        int j = 0;
        adapter.toggleSelection(selectedPosition);

        if (mode == 1){
                selectedPaths.add(path);
                // Slots here always follow the current count, so a placeholder already in the list
                // is not counted.
                j = selectedCount +1;
                selectedCount = j;
                selectionHistory.add(new SelectionEntry(currentFilePath,j));
        }

        // Uses the same count-driven menu switch as updateHistory.
        if (selectedCount ==0) {
            GalleryFragment.sortItem.setVisible(true);
            GalleryFragment.selectAllItem.setVisible(true);
            GalleryFragment.deleteItem.setVisible(false);
            GalleryFragment.moveItem.setVisible(false);
            GalleryFragment.shareItem.setVisible(false);
            selectedPaths.clear();
            selectionMode=false;
        }else {
            GalleryFragment.selectAllItem.setVisible(true);
            GalleryFragment.sortItem.setVisible(false);
            GalleryFragment.deleteItem.setVisible(true);
            GalleryFragment.shareItem.setVisible(true);
            GalleryFragment.moveItem.setVisible(true);
        }
    }

}
