/*
 * Picks how many grid columns ReceivedMediaFragment's list shows by dividing the list's measured
 * width by a column-width dimension, once, on the first global layout. ReceivedMediaFragment
 * registers it in onCreateView after assigning recyclerView, which this listener reads. It
 * replaces whatever layout manager the list had with a new GridLayoutManager, so the adapter keeps
 * its items and only the arrangement changes.
 */
package app.gallery4;

import android.util.Log;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.GridLayoutManager;

import com.talrezo.statusdownloader.statussaver.R;

/**
 * Sets the grid span once, from the first measured width of ReceivedMediaFragment's list.
 */
public class ReceivedGridSpanListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final ReceivedMediaFragment fragment;
    public ReceivedGridSpanListener(ReceivedMediaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        // Removing the listener first means later layout passes never replace the layout manager.
        fragment.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        float widthPixels = (float) fragment.recyclerView.getMeasuredWidth();
        float columnWidthPixels = fragment.getResources().getDimension(R.dimen.column_width_category);
        // Example: a width of 1080 px with a 250 px column gives floor(4.32) = 4. A width narrower
        // than one column, including 0, falls back to 4.
        int newSpanCount = (int) Math.floor(widthPixels / columnWidthPixels);
        // Logs the computed count before the zero fallback, so a logged 0 still means 4 columns
        // were used.
        Log.i("newSpanCount",  newSpanCount+"");
        if(newSpanCount==0){
            fragment.recyclerView.setLayoutManager(new GridLayoutManager(fragment.getActivity(), 4));
        }else{
            fragment.recyclerView.setLayoutManager(new GridLayoutManager(fragment.getActivity(), newSpanCount));
        }

    }
}
