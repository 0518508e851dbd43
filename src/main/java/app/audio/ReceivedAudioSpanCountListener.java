/*
 * Gives the audio fragment's RecyclerView a GridLayoutManager once a layout pass has measured the
 * list. The column count is the list's measured width divided by the column_width_category
 * dimension. It reads the fragment's recyclerView, resources and activity, so the fragment must
 * still be attached when the callback runs.
 */
package app.audio;

import android.util.Log;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.GridLayoutManager;

import com.talrezo.statusdownloader.statussaver.R;

public class ReceivedAudioSpanCountListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final ReceivedAudioListFragment audioFragment;

    public ReceivedAudioSpanCountListener(ReceivedAudioListFragment audioFragment) {
        this.audioFragment = audioFragment;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first so the span count is computed once, on the first layout.
        this.audioFragment.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // getDimension returns pixels as a float, so the division is done in float, and floor
        // rounds down before the int cast.
        int newSpanCount = (int) Math.floor(this.audioFragment.recyclerView.getMeasuredWidth() / this.audioFragment.getResources().getDimension(R.dimen.column_width_category));
        Log.i("newSpanCount", "" + newSpanCount);
        // Example: a 1080 px width over 240 px columns gives 4.5, floored to 4. A width under one
        // column gives 0, which is replaced by 4.
        if (newSpanCount == 0) {
            this.audioFragment.recyclerView.setLayoutManager(new GridLayoutManager(this.audioFragment.getActivity(), 4));
        } else {
            this.audioFragment.recyclerView.setLayoutManager(new GridLayoutManager(this.audioFragment.getActivity(), newSpanCount));
        }
    }
}
