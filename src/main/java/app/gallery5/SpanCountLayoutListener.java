/*
 * Sets the fragment's grid column count once, after the RecyclerView's first layout, from its
 * measured width.
 */
package app.gallery5;

import android.util.Log;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.GridLayoutManager;

import com.talrezo.statusdownloader.statussaver.R;

public class SpanCountLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final MediaFragment fragment;

    public SpanCountLayoutListener(MediaFragment fragment) {
        this.fragment = fragment;

    }

    @Override
    public void onGlobalLayout() {
        // Unregistering first makes this run only once, even though later layouts fire the same
        // callback.
        fragment.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        int widthSize = fragment.recyclerView.getMeasuredWidth();

        // Example: a width of 1080 px and a column width of 270 px give 4.0, so 4 columns; a width
        // below one column floors to 0 and falls back to 4.
        float columnCount = widthSize / fragment.getResources().getDimension(R.dimen.column_width_category);

        int newSpanCount = (int) Math.floor(columnCount);
        Log.i("newSpanCount", "" + newSpanCount);

        if (newSpanCount == 0) {
            fragment.recyclerView.setLayoutManager(new GridLayoutManager(fragment.getActivity(), 4));
        } else {
            fragment.recyclerView.setLayoutManager(new GridLayoutManager(fragment.getActivity(), newSpanCount));
        }
    }
}
