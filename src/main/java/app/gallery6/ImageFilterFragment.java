/*
 * Lists image files from a fixed folder under external storage, sorts them by a saved preference
 * and shows them in a RecyclerView through ImageAdapter, while tracking a multi-selection.
 * onCreateView reads the stored sort key and calls loadFiles, which fills the parallel paths,
 * names and sizes lists; buildItems then turns those lists into adapter items. A tap either opens
 * the image in an external viewer or, in selection mode, toggles it; a long press toggles and then
 * turns selection mode on or off. Selection state sits in static fields shared by every instance
 * and by resetSelection, and a deselected slot holds the string "null" so a later selection can
 * reuse its 1-based position. Each selection change also shows or hides the menu items held
 * statically on ReceivedFragment.
 */
package app.gallery6;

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

import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class ImageFilterFragment extends Fragment implements ImageAdapter.ImageViewHolder.ItemListener, Serializable {
	public RecyclerView recyclerView;
	public static ImageAdapter adapter;
	
	public ArrayList<String> paths = new ArrayList<String>();
	public ArrayList<String> names = new ArrayList<String>();
	public ArrayList<Integer> sizes = new ArrayList<Integer>();
	
	public View rootView;
	public RelativeLayout emptyView;
	public String lastPath;
	public String currentPath;
	
	public File folder;
	public File[] folderFiles;

	public static ArrayList<String> selectedPaths = new ArrayList<String>();
	public static int selectedCount = 0;
	public static ArrayList<SelectionEntry> selectionEntries;
	public int selectedPosition;
	public int removedPosition = 0;
	public Boolean selectionMode = false;
	public int pendingMode;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,

			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.img_download1, container, false);
		getResources().getString(R.string.app_name);
		
		recyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view_allimage);
		emptyView = (RelativeLayout) rootView.findViewById(R.id.lyout_noimage);
        // Created here, so onCreateView must run before loadFiles or resetSelection, both of which
        // clear this list.
        selectionEntries = new ArrayList<SelectionEntry>();

        recyclerView.setHasFixedSize(true);
        
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ReceivedGridLayoutListener(this));

        // If the file is absent or unreadable, "false" matches no named sort key, so loadFiles
        // falls back to newest first.
        String sortingValue = "false";
        try {



            // open the sorting_type text file using FileInputStream
            FileInputStream fis = getActivity().openFileInput("sorting_type");
            StringBuffer fileContent = new StringBuffer("");

            // read the file content in a byte array
            byte[] buffer = new byte[1024];

            int n;
            while ((n = fis.read(buffer)) != -1) {
                fileContent.append(new String(buffer, 0, n));
            }
            // close the FileInputStream the text file
            fis.close();
            if (fileContent.toString() != null) {
                sortingValue = fileContent.toString();
            }
        } catch (Exception cantLoadPreviousSorting) {
            cantLoadPreviousSorting.printStackTrace();
        }
        loadFiles(sortingValue);
        // The adapter field is static, so each new view replaces the one resetSelection and the
        // click handlers use.
        adapter = new ImageAdapter(getActivity(), buildItems(), ImageFilterFragment.this, folderFiles);
        recyclerView.setAdapter(adapter);
        
		return rootView;

	}
	
/**
 * The three lists are cleared together and only filled together, so index i refers to the same
 * file in each; the selection is reset as well because it stores adapter positions.
 */
public final void loadFiles(String sortType){
	paths.clear();
	names.clear();
	sizes.clear();

	selectedPaths.clear();
	selectionEntries.clear();
	selectedCount = 0;

	if (!Environment.getExternalStorageState().equals(
			Environment.MEDIA_MOUNTED)) {
		Toast.makeText(getActivity(), "Error! No SDCARD Found!",
				Toast.LENGTH_LONG).show();
	} else {
		folder = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/WhatsApp Images/");
		// Creates the folder if it is absent, so a fresh device shows the empty view instead of
		// failing.
		folder.mkdirs();
	}

	if (folder != null) folder.listFiles();
	// listFiles returns null when the path is not a readable directory, which skips sorting and
	// leaves the lists empty.
	folderFiles = folder != null ? folder.listFiles() : null;


	if (folder != null && folder.isDirectory() && folderFiles != null) {
        
        //SORTING FILES ARRAY
        if (sortType.equals("large")){
            // Descending length: a 300 KB file sorts before a 100 KB file.
            Comparator<File> sizeComparator = new Comparator<File>() {
                    @Override
                    public int compare(File img1, File img2) {
                        Long f1 = new Long(img1.length()) ;
                        Long f2 = new Long(img2.length()) ;
                        return f2.compareTo(f1);
                    }               
                };            
            Arrays.sort(folderFiles, sizeComparator);            
        }else if(sortType.equals("small")){
            Comparator<File> sizeComparator = new Comparator<File>() {
                    @Override
                    public int compare(File img1, File img2) {
                        Long f1 = new Long(img1.length()) ;
                        Long f2 = new Long(img2.length()) ;
                        return f1.compareTo(f2);
                    }				
                };           
            Arrays.sort(folderFiles, sizeComparator);            
        }else if(sortType.equals("oldest")){
            Arrays.sort(folderFiles, LastModifiedFileComparator.LASTMODIFIED_COMPARATOR);        
        }else{
            // Every other key, including "false" and "0", sorts newest first.
            Arrays.sort(folderFiles, LastModifiedFileComparator.LASTMODIFIED_REVERSE);    
        }
        
        for (int i = 0; i < folderFiles.length; i++) {
            // Matches an extension anywhere in the name, and only in all-lowercase or
            // all-uppercase form, so "a.Jpg" is skipped.
            if (folderFiles[i].getName().contains(".jpg") 
                    || folderFiles[i].getName().contains(".JPG") 
                    || folderFiles[i].getName().contains(".PNG")
                    || folderFiles[i].getName().contains(".png")
                    || folderFiles[i].getName().contains(".jpeg")
                    || folderFiles[i].getName().contains(".JPEG")
                    || folderFiles[i].getName().contains(".bmp")
                    || folderFiles[i].getName().contains(".BMP")) {
                paths.add(folderFiles[i].getAbsolutePath());
                names.add(folderFiles[i].getName ());

                // The length is cast to int, so a size above Integer.MAX_VALUE bytes wraps.
                sizes.add((int) folderFiles[i].length());
            }
        }
	}  

	// Exactly one of the two views is visible, chosen by whether any image matched.
	if (paths.size() == 0){
		emptyView.setVisibility(View.VISIBLE);
		recyclerView.setVisibility(View.GONE);
	}else{
		emptyView.setVisibility(View.GONE);
		recyclerView.setVisibility(View.VISIBLE);
	}
}

	/**
	 * Builds one ImageItem per index; names only sets the count, since the name itself is not
	 * copied into the item.
	 */
	public final ArrayList<ImageItem> buildItems() {
		
		ArrayList<ImageItem> info = new ArrayList<ImageItem>();
		for (int i = 0; i < names.size(); i++) {
			
			ImageItem item = new ImageItem();
			item.path = paths.get(i);
			String name = names.get(i);
			item.size = sizes.get(i);
			info.add(item);
		} 
		
		return info;
	}


	@Override
	public void onItemClick(int position) {
        try{
            if (selectionMode) {
                selectedPosition = position;
                if (adapter.isSelected(position)) {
                    pendingMode = 0;
                    // Only a starting value: toggleSelection replaces it with the path found
                    // through the entry that matches currentPath.
                    lastPath = selectedPaths.get(selectedCount - 1);
                    currentPath = Uri.parse(adapter.data.get(position).path).getPath();
                    toggleSelection(lastPath, pendingMode);
                } else {
                    selectAndOpen(position);
                }

            } else {
                // Outside selection mode, a tap opens the file in an external viewer, typed as
                // image/* whatever its extension; from API 23 through the app's FileProvider.
                Uri path = Uri.parse(adapter.data.get(position).path);
                currentPath = path.getPath();
                path = Build.VERSION.SDK_INT >= 23 ? FileProvider.getUriForFile(getActivity(), "com.talrezo.statusdownloader.statussaver.provider", new File(currentPath)) : Uri.fromFile(new File(currentPath));

                Intent intent = new Intent(Intent.ACTION_VIEW,path);
                intent.setDataAndType(path,"image/*");
                // Lets the external viewer read the content URI without storage permission of its
                // own.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);


            }
        }catch(Exception e){
            e.printStackTrace();
        }
	}
	
	@Override
	public boolean onItemLongClick(int position) {
        // Unlike a tap, a long press toggles even outside selection mode, which is how selection
        // mode starts.
        try{
            selectedPosition = position;

            if (adapter.isSelected(position)) {
                pendingMode = 0;
                lastPath = selectedPaths.get(selectedCount - 1);
                Uri path = Uri.parse(adapter.data.get(position).path);
                currentPath = path.getPath();
                toggleSelection(lastPath, pendingMode);
                Log.e("DEBUG", lastPath+"-"+selectedCount+"-"+path);
            } else {
                Log.e("DEBUG", "IN ELSE CONSDION");
                selectAndOpen(position);
            }
            // Selection mode is set after toggling, so it stays on only while something is
            // selected. If toggling throws, this line is skipped.
            selectionMode = selectedCount > 0;
        }catch (Exception e){
            e.printStackTrace();
        }
		return true;
	}

    /**
     * Takes the tapped item's path as both the stored path and the entry path, then adds it
     * through toggleSelection in mode 1.
     */
    public final void selectAndOpen(int position) {
        currentPath = Uri.parse(adapter.data.get(position).path).getPath();
        pendingMode = 1;
        // looks for the first freed slot; the result is not used
        int i = 0;
        while (i < selectedPaths.size()) {
            if (!selectedPaths.get(i).equalsIgnoreCase("null")) {
                i++;
            } else {
                break;
            }
        }
        toggleSelection(currentPath, 1);
    }


	/**
	 * Static, so it depends on onCreateView having already set adapter and selectionEntries.
	 */
	public static void resetSelection() {
		ImageFilterFragment.selectedPaths.clear();
		ImageFilterFragment.selectionEntries.clear();
		ImageFilterFragment.selectedCount = 0;
		adapter.clearSelections();
	}
	
	/**
	 * Mode 1 adds a path and mode 0 removes one, keeping positions stable. With [A,B,C] held at
	 * positions 1 to 3, deselecting B finds its entry at 2, removes B and inserts "null" at index
	 * 1, giving [A,null,C]. Selecting D then finds that slot at i=1, removes "null", inserts D
	 * there and records D at position 2.
	 */
	public final void toggleSelection(String lastPath, int pendingMode) {
		// The adapter is toggled first, so the checked state is shown even when the bookkeeping
		// below throws.
		adapter.toggleSelection(selectedPosition);
		if (pendingMode == 1) {
			
			// reuse the first slot freed by a deselection, if any
			int i = 0;
			boolean add = false;
			while (i < selectedPaths.size()) {
				if (selectedPaths.get(i).equalsIgnoreCase("null")) {
					add = true;
					break;
				} else {
					i++;
				}
			}
			int entryPosition;
			if (add == true) {
				// remove(Object) drops the first "null", which is the one at index i the loop
				// found.
				selectedPaths.remove("null");
				entryPosition = i + 1;
				selectedCount++;
				selectedPaths.add(i, lastPath);
			} else {
				selectedPaths.add(lastPath);
				selectedCount++;
				entryPosition = selectedCount;
			}
			selectionEntries.add(new SelectionEntry(currentPath, entryPosition));
		} else if (pendingMode == 0) {
			for (int w = 0; w < selectionEntries.size(); w++) {
				if (currentPath.equalsIgnoreCase(selectionEntries.get(w).path)) {
					removedPosition = selectionEntries.get(w).position;
					// The path is read back from the stored slot, so the caller's lastPath only
					// matters when no entry matches.
					lastPath = selectedPaths.get(removedPosition - 1);
					selectionEntries.remove(w);
					break;
				}
			}
			
			selectedCount--;
			selectedPaths.remove(lastPath);
			// The placeholder keeps later items at their indexes, so their entry positions still
			// point at the right slots.
			selectedPaths.add(removedPosition - 1, "null");
		}

		// Clearing the list also drops any leftover "null" placeholders once nothing is selected.
		if (selectedCount == 0) {

			ReceivedFragment.sortItem.setVisible(true);
			ReceivedFragment.selectAllItem.setVisible(true);
			ReceivedFragment.moveItem.setVisible(false);
			ReceivedFragment.deleteItem.setVisible(false);
			ReceivedFragment.shareItem.setVisible(false);
			selectedPaths.clear();
			selectionMode = false;
			
		} else {

			ReceivedFragment.sortItem.setVisible(false);
			ReceivedFragment.selectAllItem.setVisible(true);
			ReceivedFragment.moveItem.setVisible(true);
			ReceivedFragment.deleteItem.setVisible(true);
			ReceivedFragment.shareItem.setVisible(true);

		}
		
	}
	
	/**
	 * Links a selected path to its 1-based slot in selectedPaths, which deselection uses to find
	 * what to remove.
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
	  * "0" matches no named key, so reload sorts newest first whatever the saved preference; the
	  * new adapter starts with no selected items.
	  */
	 public void reload() {
		try{
			loadFiles("0");
            adapter = new ImageAdapter(getActivity(), buildItems(), ImageFilterFragment.this, folderFiles);
            recyclerView.setAdapter(adapter);			

            ReceivedFragment.sortItem.setVisible(true);
            ReceivedFragment.selectAllItem.setVisible(true);
            ReceivedFragment.moveItem.setVisible(false);
            ReceivedFragment.deleteItem.setVisible(false);
            ReceivedFragment.shareItem.setVisible(false);
            selectedPaths.clear();
            selectionMode = false;
		}catch(Exception e){
			e.printStackTrace();
		}
		}


	/**
	 * Unlike toggleSelection, it always appends and reuses no freed slot; the new entry's position
	 * is the new count. A pendingMode other than 1 only toggles the adapter and refreshes the menu
	 * items.
	 */
	public final void addSelection(String lastPath, int pendingMode) {

		adapter.toggleSelection(selectedPosition);
		if (pendingMode == 1) {

			selectedPaths.add(lastPath);
			selectedCount++;
			selectionEntries.add(new SelectionEntry(currentPath, selectedCount));

		}

		if (selectedCount == 0) {

			ReceivedFragment.sortItem.setVisible(true);
			ReceivedFragment.selectAllItem.setVisible (true);
			ReceivedFragment.moveItem.setVisible(false);
			ReceivedFragment.deleteItem.setVisible(false);
			ReceivedFragment.shareItem.setVisible(false);
			selectedPaths.clear();
			selectionMode = false;

		} else {

			ReceivedFragment.sortItem.setVisible(false);
			ReceivedFragment.selectAllItem.setVisible(true);
			ReceivedFragment.moveItem.setVisible(true);
			ReceivedFragment.deleteItem.setVisible(true);
			ReceivedFragment.shareItem.setVisible(true);
		}
	}

	/**
	 * Only defers to Fragment; the list is not reloaded on resume.
	 */
	@Override
	public void onResume() {
		super.onResume();
	}


}
