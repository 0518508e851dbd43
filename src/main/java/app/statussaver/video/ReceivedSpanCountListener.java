/*
 * Sizes the grid of a VideoGridFragment. Registered as a global layout listener, its first
 * callback unregisters it, computes how many column_width_category cells fit the RecyclerView's
 * measured width, logs that count and installs a GridLayoutManager with it, or with 4 when none
 * fit.
 */
package app.statussaver.video;

import android.util.Log;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.GridLayoutManager;

import com.talrezo.statusdownloader.statussaver.R;

public class ReceivedSpanCountListener implements ViewTreeObserver.OnGlobalLayoutListener {
    
    /**
     * The fragment whose recyclerView, resources and activity are read on the callback; it must be
     * attached by then, since getResources throws otherwise.
     */
    public final VideoGridFragment fragment;
    
    public ReceivedSpanCountListener(VideoGridFragment videoGridFragment) {
        this.fragment = videoGridFragment;
    }
    
    
    @Override
    public void onGlobalLayout() {
        // Removed first, so the span count is set once per registration and later layout passes
        // keep it.
        fragment.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        int viewWidth = fragment.recyclerView.getMeasuredWidth();
        float cellWidth = fragment.getResources().getDimension(R.dimen.column_width_category);
        // cellWidth is a float, so the division is fractional. For example, 1080 px / 250 px =
        // 4.32, which floors to 4.
        int newSpanCount = (int) Math.floor(viewWidth / cellWidth);
        
        Log.i("newSpanCount", "" + newSpanCount);
        // A width below one cell, or 0 before measuring, gives 0, which GridLayoutManager rejects.
        if (newSpanCount == 0) {
            fragment.recyclerView.setLayoutManager(new GridLayoutManager(fragment.getActivity(), 4));
        } else {
            fragment.recyclerView.setLayoutManager(new GridLayoutManager(fragment.getActivity(), newSpanCount));
        }
        
    }
}
