/*
 * Lists image files in the sent folder and manages the multi-selection that GalleryFragment's menu
 * acts on. onCreateView reads the saved sort order from the private file "sorting_type". loadFiles
 * then sorts the folder listing and collects matching paths and sizes, and buildItems turns them
 * into rows for a new ImageAdapter. In selection mode a tap goes through toggleSelection, which
 * keeps the static selectedPaths, selectedCount and selectionEntries in step with the adapter's
 * marks and then refreshes the menu. reload and GalleryFragment.applySortOrder repeat the load and
 * rebuild the adapter.
 */
package app.gallery6;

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
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists every image file directly in the sent images folder, in the saved sort order. Selection
 * works as in ImageFilterFragment and drives GalleryFragment's menu items.
 */
public class SentImagesFragment extends Fragment implements ImageAdapter.ImageViewHolder.ItemListener {
	public RecyclerView recyclerView;
	/**
	 * Static so GalleryFragment can reach it without an instance. Every load replaces it with a
	 * new adapter.
	 */
	public static ImageAdapter adapter;

	/**
	 * Parallel lists: sizes at index i is the length of the file at paths index i, and buildItems
	 * depends on that pairing.
	 */
	public ArrayList<String> paths = new ArrayList<String>();
	public ArrayList<Integer> sizes = new ArrayList<Integer>();

	public View rootView;
	public RelativeLayout emptyView;
	/**
	 * In the shown code only onItemClick writes and reads this, just before deselecting.
	 */
	public String lastPath;
	public String currentPath;

	public File folder;
	public File[] folderFiles;

	/**
	 * These are static, so every instance shares them. selectedPaths keeps "null" placeholders in
	 * freed slots, so its size can exceed selectedCount.
	 */
	public static ArrayList<String> selectedPaths = new ArrayList<String>();
	public static int selectedCount = 0;
	public static ArrayList<SelectionEntry> selectionEntries;
	public int selectedPosition;
	public int removedPosition = 0;
	public Boolean selectionMode = false;
	public int pendingMode;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.img_download, container, false);
		recyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view_allimage);
		emptyView = (RelativeLayout) rootView.findViewById(R.id.lyout_noimage);
		// Created here before loadFiles runs, because loadFiles and resetSelection clear it
		// without a null check.
		selectionEntries = new ArrayList<SelectionEntry>();
		recyclerView.setHasFixedSize(true);
		// Columns can only be computed after the first layout, when the recycler view has a width.
		recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SentGridLayoutListener(this));

		// "false" matches no sort name, so it falls through to newest first.
		String sortingValue = "false";
		try {
			FileInputStream fis = getActivity().openFileInput("sorting_type");
			StringBuffer fileContent = new StringBuffer("");
			byte[] buffer = new byte[1024];
			int n;
			while ((n = fis.read(buffer)) != -1) {
				// Bytes are decoded with the platform default charset; the stored names are
				// compared against plain ASCII sort keys.
				fileContent.append(new String(buffer, 0, n));
			}
			fis.close();
			sortingValue = fileContent.toString();
		} catch (Exception cantLoadPreviousSorting) {
			cantLoadPreviousSorting.printStackTrace();
		}
		loadFiles(sortingValue);
		adapter = new ImageAdapter(getActivity(), buildItems(), this, folderFiles);
		recyclerView.setAdapter(adapter);
		return rootView;
	}

	public final void loadFiles(String sortType) {
		paths.clear();
		sizes.clear();
		// Every load drops the selection, so it never refers to files from an earlier listing.
		selectedPaths.clear();
		selectionEntries.clear();
		selectedCount = 0;

		// When storage is not mounted, folder keeps its previous value. On the first load that
		// value is null, so the list comes out empty.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(getActivity(), "Error! No SDCARD Found!", Toast.LENGTH_LONG).show();
		} else {
			folder = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/WhatsApp Images/Sent");
			// Creating the folder means a missing folder is listed as empty rather than returning
			// null.
			folder.mkdirs();
		}
		// listFiles returns null on an I/O error or when the path is not a directory, and that
		// case leaves the list empty.
		folderFiles = folder != null ? folder.listFiles() : null;

		if (folderFiles != null) {
			if (sortType.equals("large")) {
				Arrays.sort(folderFiles, SizeFileComparator.SIZE_REVERSE);
			} else if (sortType.equals("small")) {
				Arrays.sort(folderFiles, SizeFileComparator.SIZE_COMPARATOR);
			} else if (sortType.equals("oldest")) {
				Arrays.sort(folderFiles, LastModifiedFileComparator.LASTMODIFIED_COMPARATOR);
			} else {
				Arrays.sort(folderFiles, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
			}
			for (int i = 0; i < folderFiles.length; i++) {
				String name = folderFiles[i].getName();
				// Matching is by substring and only in these exact cases, so "a.jpg.tmp" is kept
				// but "a.Jpg" is not.
				if (name.contains(".jpg") || name.contains(".JPG") || name.contains(".PNG")
						|| name.contains(".png") || name.contains(".jpeg") || name.contains(".JPEG")
						|| name.contains(".bmp") || name.contains(".BMP")) {
					paths.add(folderFiles[i].getAbsolutePath());
					sizes.add((int) folderFiles[i].length());
				}
			}
		}

		// The empty layout and the grid swap visibility, so exactly one of them shows.
		if (paths.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
		}
	}

	public final ArrayList<ImageItem> buildItems() {
		ArrayList<ImageItem> info = new ArrayList<ImageItem>();
		for (int i = 0; i < paths.size(); i++) {
			ImageItem item = new ImageItem();
			item.path = paths.get(i);
			item.size = sizes.get(i);
			info.add(item);
		}
		return info;
	}

	@Override
	public void onItemClick(int position) {
		if (selectionMode) {
			selectedPosition = position;
			if (adapter.isSelected(position)) {
				// In mode 0 toggleSelection ignores its path argument and finds the slot through
				// currentPath, so currentPath must be set before the call.
				lastPath = selectedPaths.get(selectedCount - 1);
				currentPath = Uri.parse(adapter.data.get(position).path).getPath();
				toggleSelection(lastPath, 0);
			} else {
				currentPath = Uri.parse(adapter.data.get(position).path).getPath();
				toggleSelection(currentPath, 1);
			}
		} else {
			// Outside selection mode, a tap opens the file in an external viewer; from API 23
			// through the app's FileProvider.
			Uri path = Uri.parse(adapter.data.get(position).path);
			currentPath = path.getPath();
			// The authority string must match the FileProvider declared by the app, or
			// getUriForFile throws.
			path = Build.VERSION.SDK_INT >= 23 ? FileProvider.getUriForFile(getActivity(), "com.talrezo.statusdownloader.statussaver.provider", new File(currentPath)) : Uri.fromFile(new File(currentPath));
			Intent intent = new Intent(Intent.ACTION_VIEW, path);
			intent.setDataAndType(path, "image/*");
			// The read grant lets the viewer app open the content URI without storage permission.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			startActivity(intent);
		}
	}

	@Override
	public boolean onItemLongClick(int position) {
		// A long press always toggles, and leaves selection mode on while something is selected.
		selectionMode = true;
		onItemClick(position);
		// If the press removed the last selected item, the count is 0 and selection mode ends. For
		// example, long-pressing the only selected image leaves nothing selected and turns the
		// mode off.
		selectionMode = selectedCount > 0;
		return true;
	}

	/**
	 * Acts on the static lists and on the most recently created adapter.
	 */
	public static void resetSelection() {
		selectedPaths.clear();
		selectionEntries.clear();
		selectedCount = 0;
		// adapter is the static field, so this clears marks on whichever adapter was built most
		// recently.
		adapter.clearSelections();
	}

	/**
	 * pendingMode 1 adds path, reusing the first slot freed by a deselection. pendingMode 0 frees
	 * the slot recorded for currentPath. Entry positions are 1-based indices into selectedPaths.
	 */
	public final void toggleSelection(String path, int pendingMode) {
		this.pendingMode = pendingMode;
		// The adapter mark is toggled before the bookkeeping. Cells draw their overlay from these
		// marks, while the menu follows selectedCount, so the two must change together.
		adapter.toggleSelection(selectedPosition);
		if (pendingMode == 1) {
			// Example: selecting A, B and C gives slots [A,B,C] with entries A→1, B→2 and C→3.
			// Deselecting B sets slot 2 to "null" and the count to 2. Selecting D then finds
			// "null" at index 1, reuses it, and records D→2.
			int i = selectedPaths.indexOf("null");
			if (i != -1) {
				selectedPaths.set(i, path);
			} else {
				selectedPaths.add(path);
				i = selectedPaths.size() - 1;
			}
			selectedCount++;
			selectionEntries.add(new SelectionEntry(currentPath, i + 1));
		} else {
			for (int i = 0; i < selectionEntries.size(); i++) {
				if (currentPath.equalsIgnoreCase(selectionEntries.get(i).path)) {
					removedPosition = selectionEntries.get(i).position;
					selectionEntries.remove(i);
					break;
				}
			}
			selectedCount--;
			// The slot is overwritten, not removed, so the 1-based positions held by other entries
			// stay valid.
			selectedPaths.set(removedPosition - 1, "null");
		}
		updateMenu();
	}

	/**
	 * Appends without reusing freed slots and records the new count as the entry's position.
	 */
	public final void addSelection(String path, int pendingMode) {
		// In the shown code this runs only right after resetSelection, so each toggle turns a mark
		// on.
		adapter.toggleSelection(selectedPosition);
		if (pendingMode == 1) {
			selectedPaths.add(path);
			selectedCount++;
			// With no placeholders after a reset, the new count equals the new path's index plus
			// one, which matches the positions toggleSelection uses.
			selectionEntries.add(new SelectionEntry(currentPath, selectedCount));
		}
		updateMenu();
	}

	/**
	 * Sort shows only when nothing is selected, while delete, move and share need a selection.
	 */
	public final void updateMenu() {
		GalleryFragment.sortItem.setVisible(selectedCount == 0);
		GalleryFragment.selectAllItem.setVisible(true);
		GalleryFragment.moveItem.setVisible(selectedCount != 0);
		GalleryFragment.deleteItem.setVisible(selectedCount != 0);
		GalleryFragment.shareItem.setVisible(selectedCount != 0);
		if (selectedCount == 0) {
			// Once nothing is selected, the "null" placeholders are dropped, so slots start again
			// from index 0.
			selectedPaths.clear();
			selectionMode = false;
		}
	}

	/**
	 * Links a selected path to its 1-based slot in selectedPaths, so a deselection can find which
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
	 * "0" matches no sort name, so the list comes back newest first.
	 */
	public void reload() {
		// The saved sort order is not read here, so a reload after a move or delete always comes
		// back newest first.
		loadFiles("0");
		adapter = new ImageAdapter(getActivity(), buildItems(), this, folderFiles);
		recyclerView.setAdapter(adapter);
		updateMenu();
	}
}
