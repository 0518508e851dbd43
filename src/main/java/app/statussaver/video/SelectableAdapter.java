package app.statussaver.video;

import android.util.SparseBooleanArray;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * This class provides an abstract implementation of {@link RecyclerView.Adapter} by
 * managing the selections.
 * <p>
 * {@link #mSelectedItems} contains the selection state of the items. The key represents the
 * position of the item, the value its selection state.
 */
public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Keys are item positions. A position is present only while selected, because deselecting
     * deletes the key instead of storing false. So size() is the selected count.
     */
    public SparseBooleanArray mSelectedItems;

    public SelectableAdapter() {
        mSelectedItems = new SparseBooleanArray();
    }


    /**
     * Indicates if the item at position position is selected
     *
     * @param position Position of the item to check
     * @return true if the item is selected, false otherwise
     */
    public boolean isSelected(int position) {

        // Builds a new list on every call, so each check costs time proportional to the number of
        // selected items.
        List selected = getSelectedItems();
        // Boxed to Integer so that contains() compares by value against the Integer positions in
        // the list.
        Object pos = position;

        return selected.contains(pos);

    }

    /**
     * Toggle the selection status of the item at a given position
     *
     * @param position Position of the item to toggle the selection status for
     */
    public void toggleSelection(int position) {
        if (mSelectedItems.get(position, false)) {
            mSelectedItems.delete(position);
        } else {
            mSelectedItems.put(position, true);

        }
        // Rebinds only the toggled row.
        notifyItemChanged(position);
    }

    /**
     * Clear the selection status for all items
     */
    public void clearSelections() {
        // Positions are captured before clear() so that each row that was selected can still be
        // told to rebind.
        List selected = getSelectedItems();

        mSelectedItems.clear();

        for(Object position : selected) {
            notifyItemChanged((int) position);
        }

    }

    /**
     * Count the selected items
     *
     * @return Selected items count
     */
    public int getSelectedCount() {
        return mSelectedItems.size();
    }

    /**
     * Indicates the list of selected items
     *
     * @return List of selected item positions
     */
    public List<Integer> getSelectedItems() {
        List<Integer> items =
                new ArrayList<>(mSelectedItems.size());
        // SparseBooleanArray keeps its keys in ascending order, so the returned positions are
        // sorted.
        for (int i = 0; i < mSelectedItems.size(); i++) {
            items.add(mSelectedItems.keyAt(i));
        }
        return items;
    }

}
