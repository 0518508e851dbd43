/*
 * Once the received-documents list has been laid out, this listener gives the fragment's
 * recyclerView a grid layout manager. It detaches itself on the first global-layout callback, so
 * the grid is built only once. It must be registered after the fragment's recyclerView field has
 * been set.
 */
package app.documents;

import android.util.Log;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.GridLayoutManager;

import com.talrezo.statusdownloader.statussaver.R;

/**
 * Same one-column grid setup as DuplicateListLayoutListener, but it also logs the span count at
 * info level.
 */
public class ReceivedListLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final ReceivedDocumentListFragment fragment;

    public ReceivedListLayoutListener(ReceivedDocumentListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first so it runs for one layout pass only, since onGlobalLayout fires on every
        // pass.
        this.fragment.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        this.fragment.recyclerView.getMeasuredWidth();
        this.fragment.getResources().getDimension(R.dimen.column_width_category);
        // The span count is a fixed 1, so the grid is a single vertical column on any screen
        // width.
        int newSpanCount = 1;
        Log.i("newSpanCount", newSpanCount + "");
        this.fragment.recyclerView.setLayoutManager(new GridLayoutManager(this.fragment.getActivity(), newSpanCount));
    }
}
