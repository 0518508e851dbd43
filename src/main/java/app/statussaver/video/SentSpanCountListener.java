/*
 * Sizes the grid of a VideoListFragment's RecyclerView. Registered as a global layout listener, on
 * the first layout it unregisters itself, floors the measured width over the column_width_category
 * dimension, logs the result under the newSpanCount tag and installs a GridLayoutManager with that
 * many columns or 4.
 */
package app.statussaver.video;

import android.util.Log;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.GridLayoutManager;

import com.talrezo.statusdownloader.statussaver.R;

/**
 * Sets the grid column count once the RecyclerView has a measured width.
 */
public class SentSpanCountListener implements ViewTreeObserver.OnGlobalLayoutListener  {

    /**
     * recyclerView, resources and activity are read when the callback fires, so the fragment must
     * still be attached then; getResources throws otherwise.
     */
    public final VideoListFragment fragment;

    public SentSpanCountListener(VideoListFragment fragment) {
        this.fragment = fragment;
    }

    public void onGlobalLayout() {
        // Removed first, because changing the layout manager triggers another layout pass that
        // would run this again.
        this.fragment.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // For example, 1080 px ÷ 250 px floors to 4 columns. A width of zero or below one column
        // gives 0, which falls back to 4.
        int newSpanCount = (int) Math.floor(this.fragment.recyclerView.getMeasuredWidth() / this.fragment.getResources().getDimension(R.dimen.column_width_category));
        Log.i("newSpanCount", "" + newSpanCount);
        if (newSpanCount == 0) {
            this.fragment.recyclerView.setLayoutManager(new GridLayoutManager(this.fragment.getActivity(), 4));
        } else {
            this.fragment.recyclerView.setLayoutManager(new GridLayoutManager(this.fragment.getActivity(), newSpanCount));
        }
    }

}
