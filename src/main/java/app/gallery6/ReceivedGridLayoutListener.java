/*
 * Sets the column count of ImageFilterFragment's grid once the recycler view has a measured width:
 * the width divided by the column-width dimension, rounded down, or 3 when that comes to zero.
 */
package app.gallery6;

import android.util.Log;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.GridLayoutManager;

import com.talrezo.statusdownloader.statussaver.R;

public class ReceivedGridLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	public final ImageFilterFragment fragment;

	public ReceivedGridLayoutListener(ImageFilterFragment fragment) {
		this.fragment = fragment;
	}
    @Override
    public void onGlobalLayout() {
        // Remove the listener so the column count is set only once
        fragment.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        // Calculate the number of columns in the layout
        int columnNum = (int)Math.floor(fragment.recyclerView.getMeasuredWidth()
                / fragment.getResources().getDimension(R.dimen.column_width_category));

        // Logs the computed count before the zero fallback is applied.
        Log.i ("newSpanCount", ""+columnNum);
        // Update the number of columns
		if (columnNum == 0){
			// For example, a measured width of 1080 px with 300 px columns gives 3.6, floored to
			// 3. A width under one column, such as 0 before any real layout, gives 0, and the
			// fixed 3 is used instead.
			fragment.recyclerView.setLayoutManager(new GridLayoutManager(fragment.getActivity(), 3));
		}else{
			fragment.recyclerView.setLayoutManager(new GridLayoutManager(fragment.getActivity(), columnNum));
		}
    }
}
