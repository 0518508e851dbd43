package app.gallery6;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.view.MenuItem;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.talrezo.statusdownloader.statussaver.Image_tab.Image_Category_Main;
import com.talrezo.statusdownloader.statussaver.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.SentReceivedDuplicateScreenTest;

import java.util.ArrayList;
import java.util.List;

public class ImagesScreenTest extends SentReceivedDuplicateScreenTest {

    protected String folder() { return "WhatsApp Images"; }

    protected String[] names() { return new String[] {"s1.jpg", "s2.png", "s3.jpeg", "c.png", "a.jpg", "b.jpg", "d.jpg", "x.jpg"}; }

    protected ActivityController<Image_Category_Main> start() { return Robolectric.buildActivity(Image_Category_Main.class).setup(); }

    protected TabLayout tabLayout() { return ((Image_Category_Main) activity).tabLayout; }

    protected ProgressDialog loadingDialog() { return Image_Category_Main.loadingDialog; }

    ImageAdapter adapter(int tab) {
        // Any index other than 0 or 1 falls through to the duplicate adapter.
        return tab == 0 ? SentImagesFragment.adapter : tab == 1 ? ImageFilterFragment.adapter : DuplicateImagesFragment.adapter;
    }

    protected List<String> listed(int tab) {
        List<String> paths = new ArrayList<>();
        // This adapter keeps its items in a field named data rather than items.
        for (ImageItem item : adapter(tab).data) paths.add(item.path);
        return paths;
    }

    protected RecyclerView recycler(int tab) {
        // Each gallery fragment's imageListFragment must hold the matching fragment type, or the
        // cast throws ClassCastException.
        return tab == 0 ? ((SentImagesFragment) GalleryFragment.imageListFragment).recyclerView
                : tab == 1 ? ((ImageFilterFragment) ReceivedFragment.imageListFragment).recyclerView
                : ((DuplicateImagesFragment) DuplicateFragment.imageListFragment).recyclerView;
    }

    protected boolean isSelected(int tab, int position) { return adapter(tab).isSelected(position); }

    protected int selectedCount(int tab) { return adapter(tab).getSelectedCount(); }

    protected List<String> selected(int tab) {
        return tab == 0 ? SentImagesFragment.selectedPaths : tab == 1 ? ImageFilterFragment.selectedPaths : DuplicateImagesFragment.selectedPaths;
    }

    protected MenuItem deleteItem(int tab) {
        return tab == 0 ? GalleryFragment.deleteItem : tab == 1 ? ReceivedFragment.deleteItem : DuplicateFragment.deleteItem;
    }

    protected MenuItem sortItem(int tab) {
        return tab == 0 ? GalleryFragment.sortItem : tab == 1 ? ReceivedFragment.sortItem : DuplicateFragment.sortItem;
    }

    protected String viewerType(String path) { return "image/*"; }

    protected void sort(int tab, String order) {
        // The sent tab sorts through applySortOrder, while the other two tabs use applySort.
        if (tab == 0) GalleryFragment.applySortOrder(order);
        else if (tab == 1) ReceivedFragment.applySort(order);
        else DuplicateFragment.applySort(order);
    }

    // Back drops the selection; only an empty list on the current tab leaves the screen.
    @Test
    public void backClearsTheSelectionThenLeavesFromAnEmptyList() {
        launch();
        press(0, 0, true);
        activity.onBackPressed();
        assertTrue(SentImagesFragment.selectedPaths.isEmpty());
        assertFalse(SentImagesFragment.adapter.isSelected(0));
        assertFalse(activity.isFinishing());
        menu(R.id.select_all);
        menu(R.id.action_delete);
        // Select-all and the confirmed delete empty tab 0, so the following back finishes.
        confirm();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
