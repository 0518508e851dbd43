/*
 * Base for RecyclerView adapters that record which positions are selected in a sparse map holding
 * only selected keys. Toggling and clearing change the map, then ask for a rebind of each affected
 * position so rows redraw their state.
 */
package app.gallery4;

import android.util.SparseBooleanArray;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class  SelectableAdapter<VH extends RecyclerView.ViewHolder>extends RecyclerView.Adapter<VH> {
    public SparseBooleanArray selectedPositions = new SparseBooleanArray();


    /**
     * Equals the number of selected positions because deselecting deletes the key rather than
     * storing false.
     */
    public int getSelectedCount() {
        return selectedPositions.size();
    }


    public boolean isSelected(int position) {
        return getSelectedItems()
                .contains(position);
    }


    public void toggleSelection(int position) {
        if (selectedPositions.get(position, false)) {
            selectedPositions.delete(position);
        } else {
            selectedPositions.put(position, true);
        }
        notifyItemChanged(position);
    }


    public void clearSelections() {
        // Copied before clearing, since afterwards the map no longer knows which rows need
        // refreshing.
        List<Integer> selection = getSelectedItems();
        selectedPositions.clear();
        for (Integer i : selection) {
            notifyItemChanged(i);
        }
    }


    public List<Integer> getSelectedItems() {
        List<Integer> items =
                new ArrayList<>(selectedPositions.size());
        // Keys come out in ascending order, so the list is sorted.
        for (int i = 0; i < selectedPositions.size(); ++i) {
            items.add(selectedPositions.keyAt(i));
        }

        return items;
    }
}
