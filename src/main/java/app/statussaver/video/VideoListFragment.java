/*
 * Lists the video files of one fixed folder under external storage in a RecyclerView and keeps the
 * multi-selection that VideoGalleryFragment's menu acts on. loadFiles fills parallel lists of
 * paths, names and sizes in a chosen order, buildItems turns them into VideoItem objects, and a
 * fresh VideoAdapter is built over them on creation, refresh and re-sort. A tap opens a video or,
 * in selection mode, toggles it. The selection lives in static state: selectedPaths, whose freed
 * slots hold the string "null", selectedCount, and selections, which maps each file path to its
 * 1-based slot. After each change, the menu items stored in VideoGalleryFragment are shown or
 * hidden by selectedCount.
 */
package app.statussaver.video;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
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

public class VideoListFragment extends Fragment implements VideoAdapter.VideoViewHolder.ItemClickListener
{
    /**
     * Static so VideoGalleryFragment can reach and replace it; each reload assigns a new instance.
     */
    public static VideoAdapter adapter;
    /**
     * Parallel lists: the same index in filePaths, fileNames and fileSizes describes the same
     * file.
     */
    public ArrayList<String> filePaths;
    public ArrayList<String> fileNames;
    public ArrayList<Integer> fileSizes;
    /**
     * Counts real selected entries, not the "null" slots in selectedPaths.
     */
    public static int selectedCount;
    /**
     * One slot per selection; a deselected slot becomes the string "null" so later slot numbers
     * recorded in selections stay valid.
     */
    public static ArrayList<String> selectedPaths = new ArrayList<>();
    /**
     * True while taps toggle selection instead of opening the video; set by onItemLongClick,
     * cleared when the count reaches zero.
     */
    public Boolean selectionMode;

    /**
     * files is the last sorted listing of folder, including entries that are not videos.
     */
    public File folder, files[];
    public View rootView;
    public RecyclerView recyclerView;

    /**
     * Loops over fileNames' size and reads the same index from the other two lists; any exception
     * ends the loop and returns the items built so far.
     */
    public final ArrayList<VideoItem> buildItems(){
        ArrayList<VideoItem> videoItems = new ArrayList<>();
        try{
            for (int i = 0 ; i < fileNames.size() ; i ++){
                VideoItem videoItem = new VideoItem();
                videoItem.path = filePaths.get(i);
                String name = fileNames.get(i);
                videoItem.size = fileSizes.get(i);
                videoItems.add(videoItem);
            }
        }catch (Exception e){}
        return videoItems;
    }
    public RelativeLayout emptyView;
    public VideoListFragment()
    {

        // The lists start empty, so buildItems returns no items before loadFiles has run.
        filePaths = new ArrayList();
        fileNames = new ArrayList();
        fileSizes = new ArrayList();
        selectionMode=false;

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.video_download, container, false);

        try
        {
            recyclerView = rootView.findViewById(R.id.my_recycler_view_allimage);
            emptyView=rootView.findViewById(R.id.lyout_noimage);
            // selections is static, so creating this view replaces the list any earlier instance
            // used.
            selections = new ArrayList<Selection>();

            recyclerView.setHasFixedSize(true);
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SentSpanCountListener(this));


            // Any value other than large, small or oldest, such as "0", lists newest first.
            loadFiles("0");
            adapter = new VideoAdapter(getActivity(), buildItems(), (VideoAdapter.VideoViewHolder.ItemClickListener)this,files);
            recyclerView.setAdapter(adapter);
        }
        catch (Exception e){}
        return rootView;
    }


    /**
     * Clears the lists and the selection before reading. If storage is not mounted, only a toast
     * is shown and folder keeps its previous value. If folder was never set, nothing is listed.
     */
    public final void loadFiles(String orderSizeShort){
        filePaths.clear();
        fileNames.clear();
        fileSizes.clear();
        selectedPaths.clear();
        selections.clear();
        selectedCount=0;
        // "mounted" is the value of Environment.MEDIA_MOUNTED.
        if(!Environment.getExternalStorageState().equals("mounted")) {
            Toast.makeText(getActivity(), "Error! No SDCARD Found!", Toast.LENGTH_LONG).show();
        }
        else
        {
            folder = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/WhatsApp Video/Sent");
            // mkdirs creates the folder and any missing parents, so listing a new, empty folder
            // gives an empty array rather than null.
            folder.mkdirs();

        }
        try{
            files  = folder != null ? folder.listFiles() : null;


            if(files != null && folder.isDirectory()) {

                // SIZE_REVERSE puts the largest first, SIZE_COMPARATOR the smallest,
                // LASTMODIFIED_COMPARATOR the oldest and LASTMODIFIED_REVERSE the newest.
                if (orderSizeShort.equals("large")) {

                    Arrays.sort(files, SizeFileComparator.SIZE_REVERSE);

                }
                else if (orderSizeShort.equals("small"))
                {
                    Arrays.sort(files, SizeFileComparator.SIZE_COMPARATOR);
                }
                else if (orderSizeShort.equals("oldest"))
                {
                    Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_COMPARATOR);
                }
                else {
                    Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);

                }
                for(int i=0; i<files.length; i++)
                {
                    // The test uses contains, not endsWith, so a name such as clip.mp4.part also
                    // passes.
                    if(files[i].getName().contains(".mp4")||files[i].getName().contains(".3gp")||files[i].getName().contains(".mkv")){
                        filePaths.add(files[i].getAbsolutePath());
                        fileNames.add(files[i].getName());
                        // The cast keeps the low 32 bits, so a length above 2,147,483,647 bytes
                        // wraps to a different, possibly negative, value.
                        fileSizes.add((int) files[i].length());
                    }


                }

            }
            // The empty layout replaces the list when no file passed the name test, or when
            // nothing could be listed.
            if(filePaths.size()==0){
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
            else {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }

        }
        catch (Exception e){}
    }

    /**
     * Position being toggled; set before updateSelection or applySelectionChange, which flip it in
     * the adapter.
     */
    public int position;
    public int selectType ;
    public String selectedFilePath;
    public String currentPath;
    /**
     * Maps a file path to the 1-based slot in selectedPaths where it was stored, so a deselect can
     * find and free that slot.
     */
    public static ArrayList<Selection> selections ;
    public int lastPosition;

    /**
     * Static, so it resets the shared lists, the count and the current adapter's marks, but not
     * selectionMode or the menu items.
     */
    public static void clearSelection(){
        VideoListFragment.selectedPaths.clear();
        VideoListFragment.selections.clear();
        VideoListFragment.selectedCount=0;
        VideoListFragment.adapter.clearSelections();
    }
    @Override
    public void onItemClick(int position) {
        try {
            // Outside selection mode, a tap opens the file with a VIEW intent typed video/mp4;
            // exceptions, such as no app to handle it, are printed.
            if (selectionMode) {
                this.position = position;
                if (this.adapter.isSelected(position)) {
                    this.selectType = 0;
                    // currentPath starts as the last slot's path, but updateSelection replaces it
                    // with the slot recorded in selections for selectedFilePath.
                    this.currentPath = this.selectedPaths.get(this.selectedCount - 1);
                    Uri parse = Uri.parse(this.adapter.items.get(position).path);
                    this.selectedFilePath = parse.getPath();
                    updateSelection(this.currentPath, this.selectType);
                } else {
                    selectFile(position);
                }
            } else {
                Uri parse3 = Uri.parse(this.adapter.items.get(position).path);
                this.selectedFilePath = parse3.getPath();
                Intent i = new Intent("android.intent.action.VIEW", parse3);
                i.setDataAndType(parse3, "video/mp4");
                startActivity(i);
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }
    /**
     * Uses the item's path, parsed as a Uri and read back, as both the stored path and the
     * selections key, then adds it as a type 1 selection.
     */
    public final void selectFile(int position2) {
        Uri parse = Uri.parse(this.adapter.items.get(position2).path);
        this.selectedFilePath = parse.getPath();
        this.selectType = 1;
        String currentPath = this.selectedFilePath;
        updateSelection(currentPath, 1);
    }

    @Override
    public boolean onItemLongClick(int position)
    {
        // A long press toggles the item like a tap in selection mode, then turns selection mode on
        // exactly when something is still selected.
        VideoListFragment.this.position = position;

        if ((VideoListFragment.this.adapter.isSelected(position))) {

            VideoListFragment.this.selectType = 0;

            currentPath = selectedPaths.get(selectedCount -1);
            Uri parse = Uri.parse(((VideoListFragment.this.adapter.items.get(position)).path));

            VideoListFragment.this.selectedFilePath = parse.getPath();
            updateSelection(currentPath, selectType);

        } else {
            selectFile(position);
        }
        selectionMode=selectedCount > 0;
        return true;
    }



    public final void updateSelection(String path, int selectType)
    {

        // The adapter mark is flipped first; selectType tells which way it went: 1 adds the path,
        // 0 removes it.
        adapter.toggleSelection(this.position);
        if (selectType == 1) {
            int selectedCount = this.selectedCount;
            int selectOn = -1;
            // A freed slot is reused before appending. Example: [a, "null", c] with count 2,
            // selecting d gives [a, d, c], count 3 and slot 2.
            for (int i = 0; i < this.selectedPaths.size(); i++) {
                if (this.selectedPaths.get(i).equalsIgnoreCase("null")) {
                    selectOn = i;
                    break;
                }
            }
            if (selectOn != -1) {
                this.selectedPaths.remove("null");
                int selectedCount2 = selectOn + 1;
                this.selectedCount++;
                selectedCount = selectedCount2;

                this.selectedPaths.add(selectOn, path);

            } else {

                this.selectedPaths.add(path);
                selectedCount++;
                this.selectedCount = selectedCount;
            }
            // Slots are 1-based, one more than the list index.
            selections.add(new Selection(this.selectedFilePath, selectedCount));
        } else if (selectType == 0) {
            // Example: deselecting d from [a, d, c] finds slot 2, removes d and puts "null" back
            // at index 1, giving [a, "null", c] with count 2.
            for (int i2 = 0; i2 < selections.size(); i2++) {
                if (this.selectedFilePath.equalsIgnoreCase(selections.get(i2).path)) {
                    int position = selections.get(i2).position;
                    this.lastPosition = position;
                    path = this.selectedPaths.get(position - 1);
                    selections.remove(i2);
                    break;
                }
            }
            this.selectedCount--;
            this.selectedPaths.remove(path);
            this.selectedPaths.add(this.lastPosition - 1, "null");
        }
        // With nothing selected, the list is emptied, which also drops the "null" slots, selection
        // mode ends and sorting is offered again.
        if (this.selectedCount == 0) {
            VideoGalleryFragment.sortingItem.setVisible(true);
            VideoGalleryFragment.moveItem.setVisible(false);
            VideoGalleryFragment.deleteItem.setVisible(false);
            VideoGalleryFragment.shareItem.setVisible(false);
            VideoGalleryFragment.selectAllItem.setVisible(true);

            this.selectedPaths.clear();
            this.selectionMode = false;
            return;
        }
        // While anything is selected, sorting is hidden and the actions on the selection are
        // shown.
        VideoGalleryFragment.selectAllItem.setVisible(true);
        VideoGalleryFragment.sortingItem.setVisible(false);
        VideoGalleryFragment.deleteItem.setVisible(true);
        VideoGalleryFragment.shareItem.setVisible(true);
        VideoGalleryFragment.moveItem.setVisible(true);
    }


    /**
     * Reloads newest first, rebuilds the adapter, then resets the menu and selection; move and
     * delete call it afterwards. Exceptions are swallowed.
     */
    public void refresh()
    {
        try
        {

            loadFiles("0");
            adapter = new VideoAdapter(getActivity(), buildItems(), (VideoAdapter.VideoViewHolder.ItemClickListener)this,files);
            recyclerView.setAdapter(adapter);
            VideoGalleryFragment.sortingItem.setVisible(true);
            VideoGalleryFragment.selectAllItem.setVisible(true);
            VideoGalleryFragment.moveItem.setVisible(false);
            VideoGalleryFragment.deleteItem.setVisible(false);
            VideoGalleryFragment.shareItem.setVisible(false);
            selectedPaths.clear();
            selectionMode = false;
        }
        catch (Exception localException) {}
    }
    /**
     * Used by select all: type 1 always appends and records the new count as the slot, without
     * reusing "null" slots; type 0 only flips the adapter mark and leaves the lists and count as
     * they were.
     */
    public final void applySelectionChange(String path, int selectType) {
        adapter.toggleSelection(this.position);
        if (selectType == 1) {

            this.selectedPaths.add(path);
            this.selectedCount++;
            selections.add(new Selection(this.selectedFilePath, this.selectedCount));
        }
        if (this.selectedCount == 0) {
            VideoGalleryFragment.sortingItem.setVisible(true);
            VideoGalleryFragment.selectAllItem.setVisible(true);
            VideoGalleryFragment.moveItem.setVisible(false);
            VideoGalleryFragment.deleteItem.setVisible(false);
            VideoGalleryFragment.shareItem.setVisible(false);
            this.selectedPaths.clear();
            this.selectionMode = false;
            return;
        }
        VideoGalleryFragment.sortingItem.setVisible(false);
        VideoGalleryFragment.selectAllItem.setVisible(true);
        VideoGalleryFragment.moveItem.setVisible(true);
        VideoGalleryFragment.deleteItem.setVisible(true);
        VideoGalleryFragment.shareItem.setVisible(true);
    }
    /**
     * Pairs a file path with its 1-based slot in selectedPaths.
     */
    public class Selection {
        public String path;
        public int position;

        public Selection(String path, int position) {
            this.path = path;
            this.position = position;
        }
    }

}
