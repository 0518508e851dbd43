package app.gallery3;

import android.util.SparseBooleanArray;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base adapter that keeps track of the selected item positions
 */
public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Store the selected positions
     */
    public SparseBooleanArray selectedPositions = new SparseBooleanArray();

    /**
     * @return list of selected item indexes
     */
    public List<Integer> getSelectedItems() {
        // SparseBooleanArray keeps its keys sorted, so positions come out in ascending order.
        List<Integer> items = new ArrayList<>(selectedPositions.size());
        for (int i = 0; i < selectedPositions.size(); i++) {
            items.add(selectedPositions.keyAt(i));
        }

        return items;
    }

    /**
     * Check if item at position is currently selected
     *
     *
     * @return true or false
     */
    public boolean isSelected(int position) {
        // Builds the full selected list on every call, so each check is linear in the selection
        // size.
        return getSelectedItems().contains(position);
    }

    /**
     * Toggle selection of an item at position
     *
     *
     */
    public void toggleSelection(int position) {
        // Deselecting deletes the key instead of storing false, so every key present is a selected
        // position.
        if (selectedPositions.get(position, false)) {
            selectedPositions.delete(position);
        } else {
            selectedPositions.put(position, true);
        }
        // Rebinds only this row so its overlay follows the new state.
        notifyItemChanged(position);
    }
}
