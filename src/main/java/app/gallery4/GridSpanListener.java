/*
 * Picks the grid's column count once the RecyclerView has a measured width, then installs a
 * GridLayoutManager with that count.
 */
package app.gallery4;

import android.util.Log;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.GridLayoutManager;

import com.talrezo.statusdownloader.statussaver.R;

public class GridSpanListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final MediaFragment fragment;

    public GridSpanListener(MediaFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout()
    {
        GridLayoutManager layoutManager;
        // Removed first so the manager is built only once, not on every later layout pass.
        fragment.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        int viewWidth = fragment.recyclerView.getMeasuredWidth();
        float cellWidth = fragment.getResources().getDimension(R.dimen.column_width_category);
        // Float division, floored: a 1080 px width over a 250 px column gives 4.32, so 4 columns.
        int newSpanCount = (int) Math.floor(viewWidth / cellWidth);
        Log.i("newSpanCount",""+newSpanCount);
        // A width below one column, or 0 before measuring, gives 0 columns; 4 columns are used
        // then.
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
