/*
 * One-shot global layout listener that sizes DuplicateVideoListFragment's grid; onCreateView adds
 * it before loading, and its first callback divides the RecyclerView's measured width by the
 * column_width_category dimension and installs a GridLayoutManager with the floored result.
 */
package app.statussaver.video;

import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.GridLayoutManager;

import com.talrezo.statusdownloader.statussaver.R;

/**
 * Same column calculation as SentSpanCountListener, applied to DuplicateVideoListFragment's grid.
 */
public class DuplicateSpanCountListener implements ViewTreeObserver.OnGlobalLayoutListener  {

    /**
     * Its recyclerView, resources and activity are read inside the callback, so the fragment must
     * still be attached when layout happens.
     */
    public final DuplicateVideoListFragment fragment;

    public DuplicateSpanCountListener(DuplicateVideoListFragment fragment) {
        this.fragment = fragment;
    }

    public void onGlobalLayout() {
        // Runs once, so the layout pass caused by setLayoutManager does not re-enter.
        this.fragment.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // getDimension returns pixels as a float, so the division is fractional before the floor.
        int newSpanCount = (int) Math.floor(this.fragment.recyclerView.getMeasuredWidth() / this.fragment.getResources().getDimension(R.dimen.column_width_category));
        // Zero means unmeasured or narrower than one column, and a fixed 4 columns is used
        // instead.
        if (newSpanCount == 0) {
            this.fragment.recyclerView.setLayoutManager(new GridLayoutManager(this.fragment.getActivity(), 4));
        } else {
            this.fragment.recyclerView.setLayoutManager(new GridLayoutManager(this.fragment.getActivity(), newSpanCount));
        }
    }
}
