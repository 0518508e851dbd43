package app.gallery2;

import android.util.SparseBooleanArray;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps selection as a set of positions. A key in selectedItems means that position is selected,
 * since toggleSelection deletes keys instead of storing false.
 */
public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    SparseBooleanArray selectedItems;

    public SelectableAdapter() {
        selectedItems = new SparseBooleanArray();
    }

    /**
     * Builds the whole key list on each call, so one check costs time in proportion to the number
     * of selected items. onBindViewHolder calls it for every bound row.
     */
    public boolean isSelected(int position) {
        List<Integer> selections = getSelectedPositions();          // Gets a list of the selected positions from the SparseBooleanArray
        return selections.contains(position);                       // If the specified position is in the list, it is selected
    }

    //Toggle the selection status of the item at a given position.
    public void toggleSelection(int position) {
        if (selectedItems.get(position, false)) {                   // Check the current state of the specified position.
            selectedItems.delete(position);                         // Delete the key if the value is true
        } else {
            selectedItems.put(position, true);                      // Put the key and the value,if the value was false
        }
        notifyItemChanged(position);                                // Notify the adapter to re-bind the item at a particular position
    }

    //Get all the selected items' positions in the form of a list.
    public List<Integer> getSelectedPositions() {
        List<Integer> selections = new ArrayList<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            selections.add(selectedItems.keyAt(i));
        }
        return selections;
    }
}
