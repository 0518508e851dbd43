/*
 * Tracks selected adapter positions in a SparseBooleanArray and redraws a row whenever its state
 * flips. Only true values are stored, so the keys are exactly the selected positions, returned in
 * ascending order. isSelected rebuilds that list on every call.
 */
package app.gallery5;

import android.util.SparseBooleanArray;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public SparseBooleanArray selectedPositions = new SparseBooleanArray();

    public List<Integer> getSelectedItems() {
        List<Integer> items =
                new ArrayList<>(selectedPositions.size());
        for (int i = 0; i < selectedPositions.size(); ++i) {
            items.add(selectedPositions.keyAt(i));
        }
        return items;
    }

    public boolean isSelected(int position) {
        return getSelectedItems().contains(position);
    }

    public void toggleSelection(int position) {
        if (selectedPositions.get(position, false)) {
            selectedPositions.delete(position);
        } else {
            selectedPositions.put(position, true);
        }
        notifyItemChanged(position);
    }
}
