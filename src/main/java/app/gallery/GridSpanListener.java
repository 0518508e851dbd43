/*
 * Picks the gallery grid's span count from the RecyclerView's measured width once layout has
 * finished.
 */
package app.gallery;

import android.util.Log;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.GridLayoutManager;

import com.talrezo.statusdownloader.statussaver.R;

public class GridSpanListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final MediaFragment fragment;

    public GridSpanListener(MediaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {

        // Unregistering first makes this run only on the first layout pass, so later layouts keep
        // the chosen manager.
        fragment.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        float columnWidth = fragment.getResources().getDimension(R.dimen.column_width_category);
        int newSpanCount = (int) Math.floor(fragment.recyclerView.getMeasuredWidth() / columnWidth);
        Log.i("newSpanCount", newSpanCount + "");

        // Example: 1080 px wide with 270 px columns gives 4 spans; a width below one column floors
        // to 0, which falls back to 4.
        if (newSpanCount == 0) {
            fragment.recyclerView.setLayoutManager(new GridLayoutManager(fragment.getActivity(), 4));
        } else {
            fragment.recyclerView.setLayoutManager(new GridLayoutManager(fragment.getActivity(), newSpanCount));
        }
    }
}
