/*
 * On the first layout pass, puts a one-column grid layout manager on the sent-documents fragment's
 * list, then stops listening so later passes keep that manager.
 */
package app.documents;

import android.util.Log;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.GridLayoutManager;

import com.talrezo.statusdownloader.statussaver.R;

public class SentListLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Used to reach the fragment's recyclerView, resources and activity; recyclerView must already
     * be assigned when layout runs, because the callback dereferences it.
     */
    public final SentDocumentsFragment fragment;

    public SentListLayoutListener(SentDocumentsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        // Removing the listener first makes this run for only the first layout pass.
        this.fragment.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        this.fragment.recyclerView.getMeasuredWidth();
        this.fragment.getResources().getDimension(R.dimen.column_width_category);

        // Always a single column
        Log.i("newSpanCount", "1");

        // The column count is fixed at 1 whatever the measured width or the column dimension.
        this.fragment.recyclerView.setLayoutManager(new GridLayoutManager(this.fragment.getActivity(), 1));

    }

}
