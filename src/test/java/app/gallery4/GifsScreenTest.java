/*
 * Runs the inherited sent/received/duplicate checks against the GIF screen, with eight mp4, webp
 * and jpg files. Each accessor takes a tab index and reads static fields: 0 maps to MediaFragment
 * and GalleryFragment, 1 to ReceivedMediaFragment and ReceivedGalleryFragment, and any other value
 * to the duplicate pair. The one local test checks that back first clears a selection and then
 * leaves.
 */
package app.gallery4;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.view.MenuItem;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.talrezo.statusdownloader.statussaver.Gif_tab.GIFs_Category_Main;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.SentReceivedDuplicateScreenTest;

import java.util.ArrayList;
import java.util.List;

public class GifsScreenTest extends SentReceivedDuplicateScreenTest {

    protected String folder() { return "WhatsApp Animated GIFs"; }

    protected String[] names() { return new String[] {"s1.mp4", "s2.webp", "s3.jpg", "c.mp4", "a.webp", "b.jpg", "d.mp4", "x.webp"}; }

    protected ActivityController<GIFs_Category_Main> start() { return Robolectric.buildActivity(GIFs_Category_Main.class).setup(); }

    protected TabLayout tabLayout() { return ((GIFs_Category_Main) activity).tabLayout; }

    protected ProgressDialog loadingDialog() { return GIFs_Category_Main.progressDialog; }

    GalleryAdapter adapter(int tab) {
        // Any index other than 0 or 1, negatives included, falls through to the duplicate adapter.
        return tab == 0 ? MediaFragment.mediaAdapter : tab == 1 ? ReceivedMediaFragment.adapter : DuplicateMediaFragment.adapter;
    }

    protected List<String> listed(int tab) {
        List<String> paths = new ArrayList<>();
        for (MediaItem item : adapter(tab).items) paths.add(item.path);
        return paths;
    }

    protected RecyclerView recycler(int tab) {
        // Each cast needs the page fragment field to hold the matching fragment type when called.
        return tab == 0 ? ((MediaFragment) GalleryFragment.sentFragment).recyclerView
                : tab == 1 ? ((ReceivedMediaFragment) ReceivedGalleryFragment.pageFragment).recyclerView
                : ((DuplicateMediaFragment) DownloadedGalleryFragment.pageFragment).recyclerView;
    }

    protected boolean isSelected(int tab, int position) { return adapter(tab).isSelected(position); }

    protected int selectedCount(int tab) { return adapter(tab).getSelectedCount(); }

    protected List<String> selected(int tab) {
        // The sent tab keeps selectedPaths while the other two keep selectedNames, and callers get
        // whichever list the tab holds.
        return tab == 0 ? MediaFragment.selectedPaths : tab == 1 ? ReceivedMediaFragment.selectedNames : DuplicateMediaFragment.selectedNames;
    }

    protected MenuItem deleteItem(int tab) {
        return tab == 0 ? GalleryFragment.deleteItem : tab == 1 ? ReceivedGalleryFragment.deleteItem : DownloadedGalleryFragment.deleteItem;
    }

    protected MenuItem sortItem(int tab) {
        return tab == 0 ? GalleryFragment.sortingItem : tab == 1 ? ReceivedGalleryFragment.sortingItem : DownloadedGalleryFragment.sortingItem;
    }

    protected String viewerType(String path) { return path.endsWith(".mp4") ? "video/*" : "image/*"; }

    protected void sort(int tab, String order) {
        // Each tab's sort lives on its own gallery fragment, and the sent tab's method name
        // differs from the other two.
        if (tab == 0) GalleryFragment.applySort(order);
        else if (tab == 1) ReceivedGalleryFragment.applySorting(order);
        else DownloadedGalleryFragment.applySorting(order);
    }

    @Test
    public void backClearsTheSelectionThenLeaves() {
        launch();
        press(0, 0, true);
        activity.onBackPressed();
        assertTrue(MediaFragment.selectedPaths.isEmpty());
        assertFalse(MediaFragment.mediaAdapter.isSelected(0));
        assertFalse(activity.isFinishing());
        // Unlike the image screen, the second back finishes even with files still listed.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
