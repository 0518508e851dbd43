/*
 * Plugs the video screen into TabbedMediaScreenTest through the overridden hooks and adds tests
 * that apply only to videos. The hooks map tab indexes 0, 1 and 2 to VideoListFragment,
 * VideoGridFragment and DuplicateVideoListFragment. For each tab they give the adapter, list,
 * selection and menu items, all read from static fields of those classes. Each test creates files
 * under the video folder, launches the screen and then reads each tab's items through these hooks.
 */
package app.statussaver.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.talrezo.statusdownloader.statussaver.Video_tab.Video_Category_Main;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.TabbedMediaScreenTest;

public class VideoScreenTest extends TabbedMediaScreenTest<Video_Category_Main> {

    static final String DIR = "WhatsApp/Media/WhatsApp Video/";

    protected Class<Video_Category_Main> screen() { return Video_Category_Main.class; }

    protected String folder() { return DIR; }

    protected String extension() { return "mp4"; }

    protected TabLayout tabLayout() { return activity.tabLayout; }

    static VideoAdapter adapter(int tab) {
        // Any tab other than 0 or 1 falls through to the duplicate adapter, so an out-of-range
        // index does not fail here.
        return tab == 0 ? VideoListFragment.adapter : tab == 1 ? VideoGridFragment.adapter : DuplicateVideoListFragment.adapter;
    }

    protected RecyclerView list(int tab) {
        // Each cast expects the gallery's static current fragment to be that tab's fragment; any
        // other fragment there throws ClassCastException.
        return tab == 0 ? ((VideoListFragment) VideoGalleryFragment.listFragment).recyclerView
                : tab == 1 ? ((VideoGridFragment) ReceivedGalleryFragment.currentFragment).recyclerView
                : ((DuplicateVideoListFragment) DuplicateGalleryFragment.currentFragment).recyclerView;
    }

    protected int count(int tab) { return adapter(tab).items.size(); }

    protected String path(int tab, int position) { return adapter(tab).items.get(position).path; }

    protected boolean isSelected(int tab, int position) { return adapter(tab).isSelected(position); }

    protected int selectedCount(int tab) { return adapter(tab).getSelectedCount(); }

    protected List<String> selected(int tab) {
        // Tab 0 keeps its selection in a field named selectedPaths, while tabs 1 and 2 use fields
        // named selectedNames.
        return tab == 0 ? VideoListFragment.selectedPaths : tab == 1 ? VideoGridFragment.selectedNames : DuplicateVideoListFragment.selectedNames;
    }

    protected MenuItem moveItem(int tab) {
        return tab == 0 ? VideoGalleryFragment.moveItem : tab == 1 ? ReceivedGalleryFragment.moveItem : DuplicateGalleryFragment.moveItem;
    }

    protected MenuItem sortingItem(int tab) {
        return tab == 0 ? VideoGalleryFragment.sortingItem : tab == 1 ? ReceivedGalleryFragment.sortingItem : DuplicateGalleryFragment.sortingItem;
    }

    protected MenuItem deleteItem(int tab) {
        return tab == 0 ? VideoGalleryFragment.deleteItem : tab == 1 ? ReceivedGalleryFragment.deleteItem : DuplicateGalleryFragment.deleteItem;
    }

    protected MenuItem shareItem(int tab) {
        return tab == 0 ? VideoGalleryFragment.shareItem : tab == 1 ? ReceivedGalleryFragment.shareItem : DuplicateGalleryFragment.shareItem;
    }

    protected String shareType() { return "video/*"; }

    /** The row view of a position, as the laid-out grid shows it. */
    protected View row(int tab, int position) {
        // Idling first lets pending layout finish; a position not yet laid out has no view holder,
        // and reading itemView would throw.
        idle();
        return list(tab).findViewHolderForAdapterPosition(position).itemView;
    }

    /** One file per tab: Sent/s.mp4, r.mp4 and a same-size pair d1/d2 for the Duplicate tab. */
    protected void oneFilePerTab() throws IOException {
        // d1 and d2 share size 30, which puts one of them on tab 2; the sizes 10 and 20 appear
        // once each, so s and r never count as duplicates.
        file(DIR + "Sent/s.mp4", 10, 1000);
        file(DIR + "r.mp4", 20, 1000);
        file(DIR + "d1.3gp", 30, 2000);
        file(DIR + "d2.3gp", 30, 1000);
    }

    @Test
    public void eachTabListsItsFolderAndLoadingCloses() throws IOException {
        file(DIR + "Sent/a.mp4", 10, 3000);
        file(DIR + "Sent/b.3gp", 20, 2000);
        file(DIR + "Sent/c.mkv", 30, 1000);
        file(DIR + "Sent/notes.txt", 40, 4000);
        file(DIR + "r.mp4", 50, 1000);
        file(DIR + "r.jpg", 60, 1000);
        launch();

        // Loading must be over, with its dialog closed, by the time launch returns.
        assertFalse(Video_Category_Main.progressDialog.isShowing());
        // Sent files go to tab 0 and the top-level r.mp4 goes to tab 1. notes.txt and r.jpg are
        // left out, and tab 2 stays empty because every size is different.
        assertEquals(Arrays.asList("a.mp4", "b.3gp", "c.mkv"), names(0));
        assertEquals(Arrays.asList("r.mp4"), names(1));
        assertEquals(new ArrayList<String>(), names(2));
    }

    @Test
    public void duplicateTabListsOnlyLaterFilesOfASizeSeenBefore() throws IOException {
        file(DIR + "first.mp4", 100, 3000);
        file(DIR + "copy.mp4", 100, 2000);
        file(DIR + "single.mp4", 200, 1000);
        file(DIR + "sent/copy-of-single.mp4", 200, 1000);
        file(DIR + "sent/other.mp4", 300, 1000);
        launch();

        // Sizes 100 and 200 each appear twice, so one file of each pair is listed, while size 300
        // appears once and is not. The file in the lower-case sent folder still counts here.
        assertEquals(Arrays.asList("copy.mp4", "copy-of-single.mp4"), names(2));
    }

    @Test
    public void tapOpensTheVideoInAViewerOnEachTab() throws IOException {
        oneFilePerTab();
        launch();

        for (int tab = 0; tab < 3; tab++) {
            showTab(tab);
            String path = adapter(tab).items.get(0).path;
            row(tab, 0).performClick();
            // The intent is read after each click so each tab is checked on its own; tab 2's file
            // is a .3gp, yet the type asked for is still video/mp4.
            Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, viewer.getAction());
            assertEquals("video/mp4", viewer.getType());
            assertEquals(path, viewer.getData().getPath());
        }
    }

    @Test
    public void sortReordersTheReceivedAndDuplicateTabs() throws IOException {
        twoSizePairs();
        launch();

        assertEquals(Arrays.asList("b.mp4", "c.mp4"), names(2));

        showTab(2);
        // Sorting tab 2 by oldest changes which file of each size pair is listed, but not how many
        // are listed.
        sortBy("oldest");
        assertEquals(Arrays.asList("a.mp4", "d.mp4"), names(2));
        showTab(1);
        sortBy("small");
        // Tab 1 holds all four files, two per size, and small must order them by ascending size.
        List<Integer> sizes = new ArrayList<>();
        for (VideoItem item : adapter(1).items) {
            sizes.add(item.size);
        }
        assertEquals(Arrays.asList(100, 100, 300, 300), sizes);
    }

    @Test
    public void backClearsTheSelectionFirstThenLeaves() throws IOException {
        oneFilePerTab();
        launch();
        showTab(1);
        // A long click selects the row; the first back press then clears that selection and hides
        // the move item instead of leaving.
        row(1, 0).performLongClick();

        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(0, VideoGridFragment.adapter.getSelectedCount());
        assertFalse(ReceivedGalleryFragment.moveItem.isVisible());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

}
