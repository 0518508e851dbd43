/*
 * Sets the grid column count of DuplicateAudioListFragment's list once, on the first global
 * layout, from its measured width and a column-width dimension.
 */
package app.audio;

import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.GridLayoutManager;

import com.talrezo.statusdownloader.statussaver.R;

/**
 * Same one-shot span calculation as AudioSpanCountListener, for DuplicateAudioListFragment's list:
 * measured width / column width in pixels, floored. For example, 1080 / 270 gives 4, and 0 falls
 * back to 4 columns.
 */
public class DuplicateAudioSpanCountListener implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Used to reach the fragment's recyclerView and resources, so the listener is registered after
     * recyclerView is assigned.
     */
    public final DuplicateAudioListFragment audioFragment;

    public DuplicateAudioSpanCountListener(DuplicateAudioListFragment audioFragment) {
        this.audioFragment = audioFragment;
    }

    @Override
    public void onGlobalLayout() {

        // Removed first, so later layouts, including one caused by setLayoutManager below, do not
        // run this again.
        audioFragment.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // Both values are in pixels: getMeasuredWidth returns pixels, and getDimension converts
        // the dimension to pixels.
        float dpWidth = audioFragment.recyclerView.getMeasuredWidth();

        float columnWidth = audioFragment.getResources().getDimension(R.dimen.column_width_category);
        int newSpanCount = (int) Math.floor(dpWidth / columnWidth);
        if (newSpanCount == 0) {
            audioFragment.recyclerView.setLayoutManager(new GridLayoutManager(audioFragment.getActivity(),
                    4));
        } else {
            audioFragment.recyclerView.setLayoutManager(new GridLayoutManager(audioFragment.getActivity(),
                    newSpanCount));
        }
    }
}
