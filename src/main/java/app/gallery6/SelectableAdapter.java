package app.gallery6;

import android.util.SparseBooleanArray;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Selection is keyed by adapter position, not by item. Keys are not shifted when items are
 * inserted or removed.
 */
public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
	public SparseBooleanArray selectedItems;

	public SelectableAdapter() {
		selectedItems = new SparseBooleanArray();
	}

	/**
	 * Indicates if the item at position position is selected
	 * @param position Position of the item to check
	 * @return true if the item is selected, false otherwise
	 */
	public boolean isSelected(final int position) {
		// Copies every selected key on each call, so the cost grows with the number of selections.
		return getSelectedPositions().contains(position);
	}

	/**
	 * Clears the list of selections
	 */
	public void clearSelections() {
		// The positions are copied before clearing, so each previously selected row can be
		// redrawn.
		final List<Integer> positions = getSelectedPositions();
		selectedItems.clear();
		for (Integer item : positions) {
			notifyItemChanged(item);
		}
	}

	/**
	 * Count the selected items
	 * @return Selected items count
	 */
	public int getSelectedCount() {
		return selectedItems.size();
	}

	/**
	 * Toggle the selection status of the item at a given position
	 * @param position Position of the item to toggle the selection status for
	 */
	public void toggleSelection(final int position) {
		if(selectedItems.get(position, false)) {
			// The key is deleted rather than set to false, so size() counts only selected
			// positions.
			selectedItems.delete(position);
		}
		else {
			selectedItems.put(position, true);
		}
		notifyItemChanged(position);
	}

	/**
	 * Indicates the list of selected items
	 * @return List of selected item positions
	 */
	public List<Integer> getSelectedPositions() {
		final List<Integer> positions = new ArrayList<>(selectedItems.size());
		for(int i=0;i<selectedItems.size();i++) {
			positions.add(selectedItems.keyAt(i));
		}
		return positions;
	}
}
