/*
 * Sets the fragment's grid column count once, after the first layout, by dividing the
 * RecyclerView's measured width by the column width.
 */
package app.gallery3;

import android.util.Log;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.GridLayoutManager;

import com.talrezo.statusdownloader.statussaver.R;

public class SpanCountLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

  public final ImageListFragment fragment;

  public SpanCountLayoutListener(ImageListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onGlobalLayout() {
    // Removed first so that later layout passes do not replace the layout manager.
    fragment.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    int viewWidth = fragment.recyclerView.getMeasuredWidth();

    // An int width divided by a float dimension: a width of 1080 px and columns of 300 px give
    // 3.6, which floors to 3 columns.
    int newSpanCount = (int) Math.floor(viewWidth / fragment.getResources()
        .getDimension(R.dimen.column_width_category));
    Log.i("newSpanCount", newSpanCount + "");

    // A width smaller than one column, or zero, gives 0 columns, so 4 is used instead.
    if (newSpanCount == 0) {
      fragment.recyclerView
          .setLayoutManager(new GridLayoutManager(fragment.getActivity(), 4));
    } else {
      fragment.recyclerView
          .setLayoutManager(
              new GridLayoutManager(fragment.getActivity(), newSpanCount));
    }
  }
}
