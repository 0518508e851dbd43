package app.audio;

import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.GridLayoutManager;

import com.talrezo.statusdownloader.statussaver.R;

/**
 * Same one-shot span calculation as AudioSpanCountListener, for AudioDownloadFragment's list:
 * measured width / column width in pixels, floored. For example, 1080 / 270 gives 4, and 0 falls
 * back to 4 columns.
 */
public class ImageSpanCountListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final AudioDownloadFragment imageFragment;

    public ImageSpanCountListener(AudioDownloadFragment imageFragment) {
        this.imageFragment = imageFragment;
    }

    @Override
    public void onGlobalLayout() {

        imageFragment.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        float dpWidth = imageFragment.recyclerView.getMeasuredWidth();

        float columnWidth = imageFragment.getResources().getDimension(R.dimen.column_width_category);
        int newSpanCount = (int) Math.floor(dpWidth / columnWidth);
        if (newSpanCount == 0) {
            imageFragment.recyclerView.setLayoutManager(new GridLayoutManager(imageFragment.getActivity(),
                    4));
        } else {
            imageFragment.recyclerView.setLayoutManager(new GridLayoutManager(imageFragment.getActivity(),
                    newSpanCount));
        }
    }
}
