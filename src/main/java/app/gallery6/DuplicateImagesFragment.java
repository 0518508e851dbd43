/*
 * Finds files of equal byte length in a shared-storage images folder and its sent subfolder, shows
 * them in a grid, opens a tapped one in a viewer, and keeps a multi-selection for
 * DuplicateFragment's menu. onCreateView assigns the views and the static selectionEntries list,
 * reads a saved sort name from the app-private file sorting_type, and calls loadFiles. buildItems
 * then turns the parallel paths, names and sizes lists into the ImageAdapter's items. Clicks go
 * through selectItem or a deselect branch into toggleSelection. That method keeps the static
 * selectedPaths, selectionEntries and selectedCount in step and shows or hides DuplicateFragment's
 * static menu items.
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Lists only files in the images folder and its "sent" subfolder whose byte length equals that of
 * an earlier file. Duplicates are judged by size alone.
 */
public class DuplicateImagesFragment extends Fragment implements ImageAdapter.ImageViewHolder.ItemListener {

	/**
	 * Slot value looked up on the last deselect tap; toggleSelection replaces it with the slot
	 * recorded for currentPath.
	 */
	public String lastPath;
	/**
	 * Path of the last tapped item; toggleSelection records new entries and finds entries to
	 * remove by this value, so it is set before each call.
	 */
	public String currentPath;
	public ArrayList<String> paths = new ArrayList<String>();
    /**
     * Duplicates in the order found, main folder first and then sent, copied into paths and names
     * at the end of loadFiles.
     */
    public ArrayList<String> duplicatePaths = new ArrayList<String>();
    public ArrayList<String> duplicateNames = new ArrayList<String>();
	/**
	 * Static so resetSelection can reach it; onCreateView and reload each replace it.
	 */
	public static ImageAdapter adapter;

	public RecyclerView recyclerView;
	public View rootView;
	
	public File folder;
	/**
	 * Full listing of the main folder, sorted in place by loadFiles and passed to the adapter; it
	 * includes files that are not duplicates and no sent files.
	 */
	public File[] sdCardFiles;
	public ArrayList<String> names = new ArrayList<String>();
	public ArrayList<Integer> sizes = new ArrayList<Integer>();
	/**
	 * These are static, so every instance shares them. selectedPaths keeps "null" placeholders in
	 * freed slots, so its size can exceed selectedCount.
	 */
	public static ArrayList<String> selectedPaths = new ArrayList<String>();
	public static int selectedCount = 0;
	/**
	 * Created in onCreateView, so loadFiles and resetSelection throw if they run before a view
	 * exists.
	 */
	public static ArrayList<SelectionEntry> selectionEntries;
	/**
	 * Adapter position whose highlight toggleSelection flips; the click handlers set it first.
	 */
	public int selectedPosition;
	/**
	 * 1-based slot of the last deselected entry; a deselect that matches no entry reuses the
	 * previous value.
	 */
	public int removedPosition = 0;
	public Boolean selectionMode = false;
	/**
	 * 1 selects and 0 deselects, passed on as toggleSelection's second argument.
	 */
	public int pendingMode;

	@Override
	 public View onCreateView(LayoutInflater inflater,
				ViewGroup container,
				Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.img_download, container, false);
		getResources().getString(R.string.app_name);

		recyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view_allimage);
		emptyView = (RelativeLayout) rootView.findViewById(R.id.lyout_noimage); 
		// Recreated for each view, while the static selectedPaths list survives and is emptied by
		// loadFiles.
		selectionEntries = new ArrayList<SelectionEntry>();

		
		recyclerView.setHasFixedSize(true);

		// The column count needs the measured width, which is known only after layout.
		recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new DuplicateGridLayoutListener(this));

		// Used when the sort file cannot be read. "false" matches no sort name, so it falls
		// through to the last comparator.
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
			// toString never returns null, so this check always passes. Whatever was read replaces
			// the default, compared verbatim; an empty file or a trailing newline matches no sort
			// name.
			if (fileContent.toString() != null) {
				sortingValue = fileContent.toString();
			}
		} catch (Exception cantLoadPreviousSorting) {
			// A missing file, as before any sort has been saved, lands here; the "false" default
			// stays, so the list is newest first.
			cantLoadPreviousSorting.printStackTrace();
		}
		// loadFiles needs emptyView, recyclerView and selectionEntries already assigned above.
		loadFiles(sortingValue);
		adapter = new ImageAdapter(getActivity(), buildItems(), DuplicateImagesFragment.this, sdCardFiles);
		recyclerView.setAdapter(adapter);

		return rootView;
	}

	/**
	 * Selection state is cleared along with the lists, because selected positions refer to the old
	 * list.
	 */
	public final void loadFiles(String sortType){
		paths.clear();
        duplicatePaths.clear();
		names.clear();
		sizes.clear();
        duplicateNames.clear();
		selectedPaths.clear();
		selectionEntries.clear();
		selectedCount = 0;

			// When storage is not mounted, folder keeps whatever value it already held.
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				Toast.makeText(getActivity(), "Error! No SDCARD Found!",
						Toast.LENGTH_LONG).show();
			} else {
				// locate the folder in SDCARD
				folder = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/WhatsApp Images/");
				// Creating the folder first means it is a directory, so listFiles returns an
				// array.
				folder.mkdirs();
			}

			// load the files array
			sdCardFiles = folder != null ? folder.listFiles() : null;

			// When listFiles fails, nothing is scanned, paths stays empty and the empty view
			// shows.
			if (folder != null && folder.isDirectory() && sdCardFiles != null) {

                // sort the files array
                if (sortType.equals("large")){
                    // Orders by byte length, largest first, comparing the lengths as Long values.
                    Comparator<File> sizeComparator = new Comparator<File>() {
                        @Override
                        public int compare(File img1, File img2) {
                            Long f1 = new Long(img1.length()) ;
                            Long f2 = new Long(img2.length()) ;
                            return f2.compareTo(f1);
                        }
                    };
                    Arrays.sort(sdCardFiles, sizeComparator);
                }else if(sortType.equals("small")){
                    // Same comparison with the operands swapped, so the smallest file comes first.
                    Comparator<File> sizeComparator = new Comparator<File>() {
                        @Override
                        public int compare(File img1, File img2) {
                            Long f1 = new Long(img1.length()) ;
                            Long f2 = new Long(img2.length()) ;
                            return f1.compareTo(f2);
                        }
                    };
                    Arrays.sort(sdCardFiles, sizeComparator);
                }else if(sortType.equals("oldest")){
                    Arrays.sort(sdCardFiles, LastModifiedFileComparator.LASTMODIFIED_COMPARATOR);
                }else{
                    // Any other name, including "0" and "false", sorts newest first.
                    Arrays.sort(sdCardFiles, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
                }

                File[] content = sdCardFiles;
                // Holds the byte lengths seen so far, as strings. A file is listed only when an
                // earlier file in sort order has the same length, so the first file of each size
                // group never appears. For example, sizes 500, 700, 500, 500 list only the third
                // and fourth files.
                ArrayList list = new ArrayList();
                // lopping the folder content storing duplicate files to arraylist
                for (int i = 0; i < content.length; i++) {
                    // Subdirectories are skipped, so the sent folder is never compared as a file
                    // in this loop.
                    if (content[i].isFile()) {
                        if (list.contains(String.valueOf(content[i].length()))) {
                            duplicatePaths.add(content[i].getAbsolutePath());
                            duplicateNames.add(content[i].getName());
                            // The size is cast to int, so it keeps its value only for files under
                            // 2 GiB.
                            sizes.add((int) sdCardFiles[i].length());
                        }

                        // The length is recorded after the check, so a file is never matched
                        // against itself.
                        list.add(String.valueOf(content[i].length()));
                    }
                }


                // The sent folder is scanned only when the main folder was listed; mkdirs changes
                // nothing if it already exists.
                File folder1 = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/WhatsApp Images/sent");
                folder1.mkdirs();
                // Sent files are checked against the main folder's sizes, which were added first,
                // as well as against each other. A sent copy of a main-folder image therefore
                // counts as the duplicate.
                File[] content1 = folder1.listFiles();
                for (int i = 0; content1 != null && i < content1.length; i++) {
                    if (content1[i].isFile()) {
                        if (list.contains(String.valueOf(content1[i].length()))) {
                            duplicatePaths.add(content1[i].getAbsolutePath());
                            duplicateNames.add(content1[i].getName());
                            sizes.add((int) content1[i].length());
                        }
                        list.add(String.valueOf(content1[i].length()));
                    }
                }

                // After this loop, paths, names and sizes are index-aligned, and buildItems
                // relies on that.
                for (int i = 0; i < duplicateNames.size(); i++) {
                    // Writes each duplicate path to the log at error level.
                    Log.e("TAG", duplicatePaths.get(i));
                    paths.add(duplicatePaths.get(i));

                    names.add(duplicateNames.get(i));
                }
			}

			// The empty view replaces the grid when no duplicates were found.
			if (paths.size() == 0){
				emptyView.setVisibility(View.VISIBLE);
				recyclerView.setVisibility(View.GONE);
			}else{
				emptyView.setVisibility(View.GONE);
				recyclerView.setVisibility(View.VISIBLE);
			}
	}

	/**
	 * Builds one item per listed duplicate, taking path and size from the same index.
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
		
		// In selection mode a tap toggles the item; toggleSelection ends selection mode when the
		// count reaches 0.
		if (selectionMode) {
			selectedPosition = position;
			if (adapter.isSelected(position)) {
				pendingMode = 0;
				// On deselect, lastPath starts as the last slot. toggleSelection replaces it with
				// the slot recorded for the tapped path.
				lastPath = selectedPaths.get(selectedCount - 1);
                currentPath = Uri.parse(adapter.data.get(position).path).getPath();
                toggleSelection(lastPath, pendingMode);
			} else {
				selectItem(position);
			}

		} else {
            // Outside selection mode, a tap opens the file in an external viewer, typed as
            // image/* whatever its extension; from API 23 through the app's FileProvider.
            Uri path = Uri.parse(adapter.data.get(position).path);
            currentPath = path.getPath();
            path = Build.VERSION.SDK_INT >= 23 ? FileProvider.getUriForFile(getActivity(), "com.talrezo.statusdownloader.statussaver.provider", new File(currentPath)) : Uri.fromFile(new File(currentPath));

            Intent intent = new Intent(Intent.ACTION_VIEW,path);
            intent.setDataAndType(path,"image/*");
            // The grant lets the receiving viewer open the content URI that FileProvider produced.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
		}

	}

	/**
	 * currentPath must be set before toggleSelection, because the SelectionEntry records it.
	 */
	public final void selectItem(int position) {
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

    public RelativeLayout emptyView;
	@Override
	public boolean onItemLongClick(int position) {
		selectedPosition = position;
		// A long press on a highlighted item deselects it and on any other item selects it, the
		// same as a tap in selection mode.
		if (adapter.isSelected(position)) {
			pendingMode = 0;
			lastPath = selectedPaths.get(selectedCount - 1);
            currentPath = Uri.parse(adapter.data.get(position).path).getPath();
            toggleSelection(lastPath, pendingMode);
		} else {
			selectItem(position);
		}

		// A long press leaves selection mode on only while something is selected, as
		// toggleSelection does.
		selectionMode = selectedCount > 0;

		return true;
	}


	/**
	 * Acts on the static lists and on the most recently created adapter.
	 */
	public static void resetSelection() {
		// Leaves selectionMode and DuplicateFragment's menu as they are; needs onCreateView to
		// have created selectionEntries and adapter.
		DuplicateImagesFragment.selectedPaths.clear();
		DuplicateImagesFragment.selectionEntries.clear();
		DuplicateImagesFragment.selectedCount = 0;
		adapter.clearSelections();
	}

	/**
	 * pendingMode 1 adds lastPath. pendingMode 0 removes the slot recorded for currentPath. Entry
	 * positions are 1-based indices into selectedPaths.
	 */
	public final void toggleSelection(String lastPath, int pendingMode) {
		// The highlight flips before the lists change, using the selectedPosition the caller set.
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
				// remove("null") drops the first placeholder, which is the one at i, and the path
				// is then inserted at i. For example, selecting d with [a, "null", c] gives [a, d,
				// c] at position 2, and other positions stay valid.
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
			// Matches the tapped path against the recorded entries, ignoring case; with no match,
			// lastPath keeps the caller's value and removedPosition keeps its old one.
			for (int w = 0; w < selectionEntries.size(); w++) {
				if (currentPath.equalsIgnoreCase(selectionEntries.get(w).path)) {
					// position is 1-based, hence the minus one.
					removedPosition = selectionEntries.get(w).position;
					lastPath = selectedPaths.get(removedPosition - 1);
					selectionEntries.remove(w);
					break;
				}
			}
			// The count drops by one even when no entry matched.
			selectedCount--;
			selectedPaths.remove(lastPath);
			// A placeholder keeps later entries at the same indices, so their stored positions
			// stay correct. For example, removing b from [a, b, c] gives [a, "null", c].
			selectedPaths.add(removedPosition - 1, "null");
		}

		// Sort shows only when nothing is selected, while delete, move and share need at least one
		// selection. Clearing also drops the placeholders.
		if (selectedCount == 0) {
			DuplicateFragment.sortItem.setVisible(true);
			DuplicateFragment.deleteItem.setVisible(false);
			DuplicateFragment.moveItem.setVisible(false);
			DuplicateFragment.shareItem.setVisible(false);
			DuplicateFragment.selectAllItem.setVisible(true);
			selectedPaths.clear();
			selectionMode = false;
		} else {
			DuplicateFragment.sortItem.setVisible(false);
			DuplicateFragment.deleteItem.setVisible(true);
			DuplicateFragment.moveItem.setVisible(true);
			DuplicateFragment.shareItem.setVisible(true);
			DuplicateFragment.selectAllItem.setVisible(true);

		}
	}

	/**
	 * Pairs a selected path with its 1-based slot in selectedPaths, so a deselect can find which
	 * slot to free.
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
	  * "0" matches no sort name, so the last comparator is used regardless of the saved sort.
	  */
	 public void reload() {

			loadFiles("0");

			// The new adapter starts with no selections, matching the cleared lists.
			adapter = new ImageAdapter(getActivity(), buildItems(), DuplicateImagesFragment.this, sdCardFiles);
			recyclerView.setAdapter(adapter);

			DuplicateFragment.sortItem.setVisible(true);
			DuplicateFragment.selectAllItem.setVisible(true);
			DuplicateFragment.moveItem.setVisible(false);
			DuplicateFragment.deleteItem.setVisible(false);
			DuplicateFragment.shareItem.setVisible(false);
			// selectedPaths was already cleared by loadFiles, so this clear changes nothing
			// further.
			selectedPaths.clear();
			selectionMode = false;
		}
	
	/**
	 * Appends without reusing freed slots and records the new count as the entry's position. Any
	 * pendingMode other than 1 only refreshes the toolbar.
	 */
	public final void addSelection(String lastPath, int pendingMode) {

		adapter.toggleSelection(selectedPosition);
		if (pendingMode == 1) {

			selectedPaths.add(lastPath);
			selectedCount++;
			// Unlike toggleSelection, the position is the new count rather than a slot found by
			// scanning for placeholders.
			selectionEntries.add(new SelectionEntry(currentPath, selectedCount));

		} 

		if (selectedCount == 0) {

			DuplicateFragment.sortItem.setVisible(true);
			DuplicateFragment.selectAllItem.setVisible (true);
			DuplicateFragment.moveItem.setVisible(false);
			DuplicateFragment.deleteItem.setVisible(false);
			DuplicateFragment.shareItem.setVisible(false);
			selectedPaths.clear();
			selectionMode = false;

		} else {

			DuplicateFragment.sortItem.setVisible(false);
			DuplicateFragment.selectAllItem.setVisible(true);
			DuplicateFragment.moveItem.setVisible(true);
			DuplicateFragment.deleteItem.setVisible(true);
			DuplicateFragment.shareItem.setVisible(true);

		}

	}

	/**
	 * Adds nothing to the default; the list is rebuilt only by onCreateView or reload.
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

}
