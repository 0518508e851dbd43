package app.audio;

import android.util.Log;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.GridLayoutManager;

import com.talrezo.statusdownloader.statussaver.R;

public class SpanCountLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final AudioListFragment2 f;

    public SpanCountLayoutListener(AudioListFragment2 s) {
        this.f = s;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first so the span count is computed once, on the first layout.
        this.f.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        int an = (int) Math.floor((double) (this.f.recyclerView.getMeasuredWidth() / this.f.getResources().getDimension(R.dimen.column_width_category)));
        Log.i("newSpanCount", "" + an);
        // Example: a 1080 px width over 240 px columns gives 4.5, floored to 4. A width under one
        // column gives 0, which is replaced by 4.
        if (an == 0) {
            this.f.recyclerView.setLayoutManager(new GridLayoutManager(this.f.getActivity(), 4));
        } else {
            this.f.recyclerView.setLayoutManager(new GridLayoutManager(this.f.getActivity(), an));
        }
    }
}
