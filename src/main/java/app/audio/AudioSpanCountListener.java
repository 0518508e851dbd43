/*
 * Sets the fragment's grid column count once, from the list's measured width divided by a fixed
 * column width.
 */
package app.audio;

import android.util.Log;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.GridLayoutManager;

import com.talrezo.statusdownloader.statussaver.R;

public class AudioSpanCountListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final AudioListFragment audioFragment;

    public AudioSpanCountListener(AudioListFragment audioFragment) {
        this.audioFragment = audioFragment;
    }

    @Override
    public void onGlobalLayout() {

        // Removed first so the layout manager is set only on the first layout pass.
        audioFragment.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        float dpWidth = audioFragment.recyclerView.getMeasuredWidth();

        float columnWidth = audioFragment.getResources().getDimension(R.dimen.column_width_category);
        // Both values are in pixels; for example, a width of 1080 over 300 per column is 3.6,
        // floored to 3 columns.
        int newSpanCount = (int) Math.floor(dpWidth / columnWidth);
        Log.i("newSpanCount", "" + newSpanCount);
        // Zero when the list is narrower than one column, for instance when it has not been
        // measured yet; four columns are used then.
        if (newSpanCount == 0) {
            audioFragment.recyclerView.setLayoutManager(new GridLayoutManager(audioFragment.getActivity(),
                    4));
        } else {
            audioFragment.recyclerView.setLayoutManager(new GridLayoutManager(audioFragment.getActivity(),
                    newSpanCount));
        }
    }
}
