/*
 * Tracks which adapter positions are selected in a SparseBooleanArray that holds only selected
 * keys, and rebinds each position whose state changes so subclasses can draw the selection when
 * binding.
 */
package app.documents;

import android.util.SparseBooleanArray;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSelectionAdapter<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {

    public SparseBooleanArray selectedItems;

    public BaseSelectionAdapter() {
        selectedItems = new SparseBooleanArray();
    }

    public boolean isSelected(int pos) {
        return getSelectedPositions().contains(pos);
    }

    /**
     * A position is either present with true or absent, so toggling deletes or inserts the key
     * instead of storing false, which keeps getSelectedCount equal to the map size.
     */
    public void toggleSelection(int pos) {
        if (selectedItems.get(pos, false)) {
            selectedItems.delete(pos);
        } else {
            selectedItems.put(pos, true);
        }
        notifyItemChanged(pos);
    }

    public void clearSelection() {
        // Positions are copied before clearing so each formerly selected row can still be rebound
        // afterwards.
        List<Integer> selection = getSelectedPositions();
        selectedItems.clear();
        for (Integer i : selection) {
            notifyItemChanged(i);
        }
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    public List<Integer> getSelectedPositions() {
        List<Integer> positions = new ArrayList<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            positions.add(selectedItems.keyAt(i));
        }
        return positions;
    }
}
