/*
 * Keeps selection as a sparse set of positions; toggling flips one position and redraws only that
 * row.
 */
package app.gallery.adapter;

import android.util.SparseBooleanArray;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public SparseBooleanArray selectedPositions = new SparseBooleanArray();

    public List<Integer> getSelectedItems() {
        // SparseBooleanArray keeps its keys sorted, so positions come back in ascending order.
        List<Integer> selection = new ArrayList<>(selectedPositions.size());
        for (int i = 0; i < selectedPositions.size(); i++) {
            selection.add(selectedPositions.keyAt(i));
        }
        return selection;
    }

    public boolean isSelected(int position) {
        // The list is rebuilt on every call, so each check costs time proportional to the
        // selection size.
        return getSelectedItems().contains(position);
    }

    public void toggleSelection(int position) {
        if (selectedPositions.get(position, false)) {
            // Deleting instead of storing false means every stored key is selected, and size()
            // equals the selection count.
            selectedPositions.delete(position);
        } else {
            selectedPositions.put(position, true);
        }
        notifyItemChanged(position);
    }
}
