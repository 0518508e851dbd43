/*
 * A one-shot layout listener that sets the grid column count of an ImageGridFragment's
 * RecyclerView once its width is known.
 */
package app.gallery.adapter;

import android.util.Log;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.GridLayoutManager;

import com.talrezo.statusdownloader.statussaver.R;

public class ColumnLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final ImageGridFragment gallery;

    public ColumnLayoutListener(ImageGridFragment gallery) {
        this.gallery = gallery;
    }

    @Override
    public void onGlobalLayout() {
        // Removing itself first means it runs once per registration, after layout has produced a
        // measured width.
        gallery.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        final float minColWidth = gallery.getResources().getDimension(R.dimen.column_width_category);
        // getDimension returns pixels, e.g. a 1080 px width and a 250 px minimum column give
        // floor(4.32) = 4 columns.
        final int newSpanCount = (int) Math.floor(gallery.recyclerView.getMeasuredWidth()/minColWidth);

        Log.i("newSpanCount", ""+newSpanCount);

        // A width narrower than one column, or zero, falls back to 4 columns.
        if(newSpanCount == 0){
            gallery.recyclerView.setLayoutManager(new GridLayoutManager(gallery.getActivity(), 4));
        }else{
            gallery.recyclerView.setLayoutManager(new GridLayoutManager(gallery.getActivity(), newSpanCount));
        }
    }
}
