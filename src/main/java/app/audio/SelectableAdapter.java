/*
 * Tracks selected adapter positions in a SparseBooleanArray keyed by position, holding an entry
 * only for positions that are selected, and asks RecyclerView to rebind each row whose selection
 * changes.
 */
package app.audio;

import android.util.SparseBooleanArray;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public SparseBooleanArray selectedItems = new SparseBooleanArray();

    public void toggleSelection(int pos) {
        // Deselecting deletes the key rather than storing false, so the array's size equals the
        // selected count.
        if (this.selectedItems.get(pos, false)) {
            this.selectedItems.delete(pos);
        } else {
            this.selectedItems.put(pos, true);
        }
        notifyItemChanged(pos);
    }

    public void clearSelections() {
        // Positions are copied before clearing so their rows can still be refreshed afterwards.
        List<Integer> itemsSelected = getSelectedItems();
        this.selectedItems.clear();
        Iterator it = itemsSelected.iterator();
        while (it.hasNext()) {
            Integer i = (Integer) it.next();
            notifyItemChanged(i.intValue());
        }
    }

    public int getSelectedCount() {
        return this.selectedItems.size();
    }

    public boolean isSelected(int pos) {
        return getSelectedItems().contains(Integer.valueOf(pos));
    }

    public List<Integer> getSelectedItems() {
        List<Integer> items = new ArrayList(this.selectedItems.size());
        // Keys come back in ascending order.
        for (int i = 0; i < this.selectedItems.size(); i++) {
            items.add(Integer.valueOf(this.selectedItems.keyAt(i)));
        }
        return items;
    }
}
