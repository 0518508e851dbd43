/*
 * Hooked onto the list's view tree observer by DuplicateDocumentListFragment.onCreateView, so the
 * list gets its layout manager only after the RecyclerView has been measured. Until then the
 * adapter is attached but nothing is laid out.
 */
package app.documents;

import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.GridLayoutManager;

import com.talrezo.statusdownloader.statussaver.R;

/**
 * Gives the fragment's list a one-column grid once the first layout pass has run.
 */
public class DuplicateListLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final DuplicateDocumentListFragment fragment;

    public DuplicateListLayoutListener(DuplicateDocumentListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first so it runs only once, since onGlobalLayout fires on every layout pass.
        this.fragment.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        this.fragment.recyclerView.getMeasuredWidth();
        this.fragment.getResources().getDimension(R.dimen.column_width_category);
        int newSpanCount = 1;
        // The fragment's activity is the context, so the fragment must still be attached.
        this.fragment.recyclerView.setLayoutManager(new GridLayoutManager(this.fragment.getActivity(), newSpanCount));
    }
}
