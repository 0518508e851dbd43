/*
 * Sets the column count of DuplicateMediaFragment's grid once the list has been measured. It is
 * registered in onCreateView and runs on the first global layout, then removes itself, divides the
 * measured width by the category column width and installs a GridLayoutManager with that many
 * spans.
 */
package app.gallery4;

import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.GridLayoutManager;

import com.talrezo.statusdownloader.statussaver.R;

/**
 * Picks the grid column count for DuplicateMediaFragment once, from the list's first measured width.
 */
public class DuplicateGridSpanListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final DuplicateMediaFragment fragment;

    public DuplicateGridSpanListener(DuplicateMediaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        GridLayoutManager layoutManager;
        // Removed first so later layout passes do not recompute the span.
        fragment.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        int viewWidth = fragment.recyclerView.getMeasuredWidth();
        // getDimension returns pixels for the current display, so both sides of the division are
        // in pixels.
        float cellWidth = fragment.getResources().getDimension(R.dimen.column_width_category);
        // For example, width 720 with a 200px cell gives floor(3.6) = 3 columns.
        int newSpanCount = (int) Math.floor(viewWidth / cellWidth);
        // A zero or too-narrow width would give 0 spans, which is invalid, so 4 is used instead.
        if (newSpanCount==0)
        {
            layoutManager = new GridLayoutManager(fragment.getActivity(), 4);
            fragment.recyclerView.setLayoutManager(layoutManager);
        }
        else
        {
            layoutManager = new GridLayoutManager(fragment.getActivity(), newSpanCount);
            fragment.recyclerView.setLayoutManager(layoutManager);
        }
    }
}
