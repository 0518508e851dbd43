/*
 * Lists the media files of one fixed folder on external storage, sorts them, and shows them in a
 * grid through GalleryAdapter, or an empty view when none match. As the adapter's
 * ItemActionListener it handles taps and long presses. Outside selection mode a tap opens the file
 * in a viewer, and a long press starts a multi-selection kept in the static selectedPaths,
 * selectionHistory and selectedCount. GalleryFragment's move, delete and share actions read
 * selectedPaths, and both classes switch the static menu items between their idle and selection
 * states. loadMedia fills paths, names and sizes, which getMediaItems turns into MediaItem
 * objects, so loadMedia must run first.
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

public class MediaFragment extends Fragment implements GalleryAdapter.ItemViewHolder.ItemActionListener
{
    public Boolean selectionMode = false;
    /**
     * Number of real entries in selectedPaths, not counting the "null" placeholders.
     */
    public static int selectedCount;
    /**
     * 1 adds the item to the selection and 0 removes it, as read by updateSelection and
     * addSelection.
     */
    public int pendingAction;
    public View rootView;
    public String currentPath;
    public String currentFilePath;
    /**
     * Ordered selection slots. A deselected item's slot holds the string "null", so the items
     * after it keep their 1-based numbers, and the next selection fills the first such slot.
     */
    public static ArrayList<String> selectedPaths = new ArrayList<>();
    /**
     * Adapter position of the item clicked last; updateSelection and addSelection toggle this
     * position.
     */
    public int position;
    public int removedPosition;
    /**
     * Maps each selected file path to its 1-based slot in selectedPaths.
     */
    public static ArrayList<SelectedItem> selectionHistory;
    /**
     * Static so the static clearAll can reach it; each reload or sort replaces it.
     */
    public static GalleryAdapter mediaAdapter;
    public RecyclerView recyclerView;
    public File mediaDir;
    public RelativeLayout emptyView;
    /**
     * Parallel lists with one index per matching file, in sorted order.
     */
    public ArrayList<String> paths = new ArrayList<>();
    public ArrayList<String> names = new ArrayList<>();
    public ArrayList<Integer> sizes = new ArrayList<>();
    /**
     * The full sorted listing of the folder, including files that the extension filter rejects.
     */
    public File[] files;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.img_download, container, false);

        String appName = getResources().getString(R.string.app_name);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view_allimage);
        emptyView = (RelativeLayout) rootView.findViewById(R.id.lyout_noimage);
        // Has to exist before loadMedia, which clears it.
        selectionHistory = new ArrayList<>();

        recyclerView.setHasFixedSize(true);
        // GridSpanListener sets the grid's column count later, once the view has been measured.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new GridSpanListener (MediaFragment.this));

        // Any key other than "large", "small" or "oldest", such as "0", sorts newest first.
        loadMedia("0");

        mediaAdapter = new GalleryAdapter(getActivity(),getMediaItems(),this,files);
        recyclerView.setAdapter(mediaAdapter);

        return rootView;
    }

    public final ArrayList<MediaItem> getMediaItems()
    {
        ArrayList<MediaItem> items = new ArrayList<>();
        // Reads the lists by index, so item i takes paths[i] and sizes[i].
        for (int i = 0; i < names.size(); i++)
        {
            MediaItem item = new MediaItem();
            item.path = paths.get(i);
            String name = names.get(i);
            int size = sizes.get(i);
            item.size = size;
            items.add(item);
        }
        return items;
    }

    public final void loadMedia(String sortType)
    {
        paths.clear();
        names.clear();
        sizes.clear();
        selectedPaths.clear();
        selectionHistory.clear();
        selectedCount = 0;

        if ((Environment.getExternalStorageState()).equals(Environment.MEDIA_MOUNTED))
        {
            mediaDir = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/WhatsApp Animated GIFs/Sent");
            // Creates the folder if it is missing, so listFiles returns an empty array instead of
            // null.
            mediaDir.mkdirs();
        }
        else
        {
            Toast.makeText(getActivity(), "Error! No SDCARD Found!", Toast.LENGTH_LONG).show();
        }

        // If storage was not mounted and no folder was set earlier, files is null and the empty
        // view is shown.
        files = mediaDir != null ? mediaDir.listFiles() : null;

        if (mediaDir != null && mediaDir.isDirectory() && files != null)
        {
            if (sortType.equals("large"))
            {
                Arrays.sort(files, SizeFileComparator.SIZE_REVERSE);
            }
            else if (sortType.equals("small"))
            {
                Arrays.sort(files, SizeFileComparator.SIZE_COMPARATOR);
            }
            else if (sortType.equals("oldest"))
            {
                Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_COMPARATOR);
            }
            else
            {
                Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
            }

            for (int i = 0; i < files.length; i++)
            {
                // A case-sensitive substring test: "clip.mp4.part" passes and "IMG.JPG" does not.
                if ((files[i].getName().contains(".jpg"))
                        || (files[i].getName().contains(".webp"))
                        || files[i].getName().contains(".mp4"))
                {
                    paths.add(files[i].getAbsolutePath());
                    names.add(files[i].getName());
                    sizes.add((int) (files[i].length()));

                }
            }
        }
        if (paths.size() == 0)
        {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        else
        {
            emptyView.setVisibility((View.GONE));
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(int p)
    {
        // Only a long press turns selection mode on; until then, taps open files.
        if ((selectionMode))
        {
            position = p;
            if (mediaAdapter.isSelected(position))
            {
                pendingAction = 0;
                // Passed only as a fallback: updateSelection looks up the real slot in
                // selectionHistory by currentFilePath.
                currentPath = selectedPaths.get(selectedCount - 1);
                MediaItem item = mediaAdapter.items.get(position);
                Uri mediaUri = Uri.parse(item.path);
                currentFilePath = mediaUri.getPath();
                updateSelection(currentPath, pendingAction);
            }
            else
            {
                selectItem(position);
            }
        }
        else
        {
            MediaItem item = mediaAdapter.items.get(p);
            Uri mediaUri = Uri.parse(item.path);
            currentFilePath = mediaUri.getPath();
            // From API 23 the viewer reads the file through the app's FileProvider.
            mediaUri = Build.VERSION.SDK_INT >= 23 ? FileProvider.getUriForFile(getActivity(), "com.talrezo.statusdownloader.statussaver.provider", new File(item.path)) : Uri.fromFile(new File(item.path));
            Intent intent = new Intent(Intent.ACTION_VIEW, mediaUri);
            // The folder holds .mp4 videos and .jpg/.webp images.
            intent.setDataAndType(mediaUri, item.path.contains(".mp4") ? "video/*" : "image/*");
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Gives the viewer read access to the content URI for this intent.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        }
    }

    @Override
    public boolean onItemLongClick(int p)
    {
        position = p;
        if (mediaAdapter.isSelected(position))
        {
            pendingAction = 0;
            currentPath = selectedPaths.get(selectedCount - 1);
            MediaItem item = mediaAdapter.items.get(position);
            Uri mediaUri = Uri.parse(item.path);
            currentFilePath = mediaUri.getPath();
            updateSelection(currentPath, pendingAction);
        }
        else
        {
            selectItem(position);
        }
        // Selection mode follows the count, so a long press that leaves nothing selected turns it
        // off.
        selectionMode = selectedCount > 0;
        return true;
    }

    public final void selectItem(int p)
    {
        MediaItem item = mediaAdapter.items.get(p);
        Uri mediaUri = Uri.parse(item.path);
        currentFilePath = mediaUri.getPath();
        pendingAction = 1;
        File file = new File(currentFilePath);
        for(int i=0;i<selectedPaths.size();i++)
        {
            if(selectedPaths.get(i).equalsIgnoreCase("null"))
            {
                break;
            }
        }
        updateSelection(currentFilePath, pendingAction);
    }

    public class SelectedItem
    {
        public String path;
        public int position;
        public SelectedItem(String path, int position)
        {
            this.path = path;
            this.position = position;
        }
    }

    public final void updateSelection(String path, int action)
    {
        // Toggles the adapter state for the field position, not for the path argument, so the
        // caller has to set position first.
        mediaAdapter.toggleSelection(position);

        if (action == 1)
        {
            int selected = 0;
            int itemPosition = 0;
            int selectedNumber;
            // Finds the first "null" placeholder left by an earlier deselection.
            for(int i=0;i<selectedPaths.size();i++)
            {
                if(selectedPaths.get(i).equalsIgnoreCase("null"))
                {
                    selected=1;
                    itemPosition=i;
                    break;
                }
            }

            if(selected==1)
            {
                // The placeholder is swapped for the new path in the same slot: with [A, null, C],
                // selecting D gives [A, D, C] and slot number 2.
                selectedPaths.remove("null");
                selectedNumber=itemPosition+1;
                selectedCount++;
                selectedPaths.add(itemPosition,path);
            }
            else
            {
                // With no placeholder the path is appended: selecting C after [A, B] gives slot
                // number 3.
                selectedPaths.add(path);
                selectedNumber=selectedCount+1;
                selectedCount++;
            }
            selectionHistory.add(new SelectedItem(currentFilePath, selectedNumber));
        }
        else if (action == 0)
        {
            // Finds the history entry for the clicked file and takes the path stored in its slot,
            // replacing the argument whenever a match exists.
            for (int i = 0; i < selectionHistory.size(); i++)
            {
                if (currentFilePath.equalsIgnoreCase(selectionHistory.get(i).path))
                {
                    removedPosition=(selectionHistory.get(i).position);
                    path = selectedPaths.get(selectionHistory.get(i).position-1);
                    selectionHistory.remove(i);
                    break;
                }
            }
            selectedCount--;
            selectedPaths.remove(path);
            // Leaves a "null" in the freed slot: deselecting B from [A, B, C] gives [A, null, C]
            // and a count of 2, so C keeps number 3.
            selectedPaths.add(removedPosition-1,"null");
        }
        // When nothing is left selected, the placeholders are dropped too and the menu returns to
        // idle.
        if (selectedCount == 0)
        {
            GalleryFragment.sortingItem.setVisible(true);
            GalleryFragment.selectAllItem.setVisible(true);
            GalleryFragment.moveItem.setVisible(false);
            GalleryFragment.deleteItem.setVisible(false);
            GalleryFragment.shareItem.setVisible(false);
            selectedPaths.clear();
            selectionMode = false;
        }
        else
        {
            GalleryFragment.sortingItem.setVisible(false);
            GalleryFragment.selectAllItem.setVisible(true);
            GalleryFragment.moveItem.setVisible(true);
            GalleryFragment.deleteItem.setVisible(true);
            GalleryFragment.shareItem.setVisible(true);
        }
    }

    public void reloadMedia()
    {
        // Reloads in the default newest-first order; loadMedia also clears the selection lists and
        // count.
        loadMedia("0");
        mediaAdapter = new GalleryAdapter(getActivity(),getMediaItems(),MediaFragment.this,files);
        recyclerView.setAdapter(mediaAdapter);
        GalleryFragment.sortingItem.setVisible(true);
        GalleryFragment.selectAllItem.setVisible(true);
        GalleryFragment.moveItem.setVisible(false);
        GalleryFragment.deleteItem.setVisible(false);
        GalleryFragment.shareItem.setVisible(false);
        selectedPaths.clear();
        selectionMode = false;
    }

    /**
     * Resets the shared selection lists, the count and the adapter state, but leaves selectionMode
     * and the menu items as they are.
     */
    public static void clearAll()
    {
        selectedPaths.clear();
        selectionHistory.clear();
        selectedCount = 0;
        mediaAdapter.clearSelections();
        Log.e("Make ","Working");
    }

    /**
     * Walks every adapter position. GalleryFragment calls clearAll first, so each item takes the
     * add branch and is numbered 1 to n in grid order.
     */
    public void selectAll()
    {
        int count = mediaAdapter.getItemCount();
        int i;
        for (i = 0; i < count; i++)
        {
            position = i;
            // An already selected item goes to addSelection with action 0, which only toggles its
            // adapter state and changes no list.
            if (mediaAdapter.isSelected(i))
            {
                pendingAction = 0;
                currentPath = selectedPaths.get(selectedCount - 1);
                MediaItem item = mediaAdapter.items.get(i);
                Uri mediaUri = Uri.parse(item.path);
                currentFilePath = mediaUri.getPath();
                addSelection(currentPath, pendingAction);
                String DEBUG = "DEBUG";

                String txtTopPut=currentPath+"-"+selectedCount+"-"+mediaUri;
                Log.e(DEBUG,txtTopPut);
            }
            else
            {
                MediaItem item = mediaAdapter.items.get(i);
                Uri mediaUri = Uri.parse(item.path);
                currentFilePath = mediaUri.getPath();
                pendingAction = 1;
                String DEBUG = "DEBUG";
                Log.e(DEBUG,"IN ELSE CONSDION");
                addSelection(currentFilePath, pendingAction);
            }
        }
    }
    /**
     * Works like updateSelection but always appends: it reuses no placeholder and removes nothing
     * for action 0.
     */
    public final void addSelection(String path, int action)
    {
        mediaAdapter.toggleSelection(position);
        if (action == 1)
        {
            selectedPaths.add(path);
            selectedCount++;
            // The slot number is the new count, which matches the slot because selectAll starts
            // from an empty list.
            selectionHistory.add(new SelectedItem(currentFilePath, selectedCount));
        }

        if (selectedCount == 0)
        {
            GalleryFragment.sortingItem.setVisible(true);
            GalleryFragment.selectAllItem.setVisible(true);
            GalleryFragment.moveItem.setVisible(false);
            GalleryFragment.deleteItem.setVisible(false);
            GalleryFragment.shareItem.setVisible(false);
            selectedPaths.clear();
            selectionMode = false;
        }
        else
        {
            GalleryFragment.sortingItem.setVisible(false);
            GalleryFragment.selectAllItem.setVisible(true);
            GalleryFragment.moveItem.setVisible(true);
            GalleryFragment.deleteItem.setVisible(true);
            GalleryFragment.shareItem.setVisible(true);
        }
    }

}
