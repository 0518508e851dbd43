/*
 * Sizes the fragment's grid once its RecyclerView has a measured width, replacing the layout
 * manager with one whose column count fits that width.
 */
package app.gallery2;

import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.GridLayoutManager;

import com.talrezo.statusdownloader.statussaver.R;

public class ColumnLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final VoiceFragment fragment;

    public ColumnLayoutListener(VoiceFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onGlobalLayout() {
        // Removing itself first makes this a one-time pass, so later layouts do not keep replacing
        // the layout manager.
        fragment.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        // Calculate how many columns fit into the measured width and update the grid,
        // falling back to 4 columns when none fit
        int width = fragment.recyclerView.getMeasuredWidth();
        // getDimension returns pixels, so a 1080 px width over a 300 px column floors 3.6 to 3
        // columns.
        int newSpanCount = (int) Math.floor(width / fragment.getResources().getDimension(R.dimen.column_width_category));
        if (newSpanCount == 0)
            fragment.recyclerView.setLayoutManager(new GridLayoutManager(fragment.getActivity(), 4));
        else
            fragment.recyclerView.setLayoutManager(new GridLayoutManager(fragment.getActivity(), newSpanCount));

    }
}
