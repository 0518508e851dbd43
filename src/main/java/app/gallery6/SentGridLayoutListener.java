/*
 * Sets the column count of SentImagesFragment's grid from the first measured width of its recycler
 * view: that width divided by the column-width dimension, rounded down.
 */
package app.gallery6;

import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.GridLayoutManager;

import com.talrezo.statusdownloader.statussaver.R;

public class SentGridLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	public final SentImagesFragment fragment;

	public SentGridLayoutListener(SentImagesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onGlobalLayout() {
		// Removed first so the span count is set once, from the first measured width.
		fragment.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		int columnNum = (int) Math.floor(fragment.recyclerView.getMeasuredWidth()
				/ fragment.getResources().getDimension(R.dimen.column_width_category));
		// A width narrower than one column floors to 0, and a span count of 0 is not valid, so 3
		// columns are used instead.
		if (columnNum == 0) {
			fragment.recyclerView.setLayoutManager(new GridLayoutManager(fragment.getActivity(), 3));
		} else {
			fragment.recyclerView.setLayoutManager(new GridLayoutManager(fragment.getActivity(), columnNum));
		}
	}
}
