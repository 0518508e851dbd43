/*
 * Keeps selected adapter positions as keys of a SparseBooleanArray and rebinds a row whenever
 * toggleSelection flips it, so the bind step can draw the selected state.
 */
package app.gallery;

import android.util.SparseBooleanArray;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

  public SparseBooleanArray selectedItems;

  public SelectableAdapter() {
    selectedItems = new SparseBooleanArray();
  }

  public boolean isSelected(int pos) {
    return getSelectedPositions().contains(pos);
  }

  /**
   * Selection is stored by key presence: toggling deletes an existing key or inserts true, never
   * storing false.
   */
  public void toggleSelection(int pos) {
    if (selectedItems.get(pos, false)) {
      selectedItems.delete(pos);
    } else {
      selectedItems.put(pos, true);
    }
    notifyItemChanged(pos);
  }
  public List<Integer> getSelectedPositions() {
    List<Integer> positions = new ArrayList<>(selectedItems.size());
    for (int i = 0; i < selectedItems.size(); i++) {
      positions.add(selectedItems.keyAt(i));
    }
    return positions;
  }
}
