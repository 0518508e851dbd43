/*
 * Runs the inherited screen checks against the status screen. The protected methods hand those
 * checks the status folder, three file names and the launched Status_Category_Main. They also
 * expose MediaFragment's static adapter and selection list and GalleryFragment's static menu items
 * and sort call. The tests here add the newest-first listing, a confirmed delete and the reuse of
 * a freed selection slot.
 */
package app.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MenuItem;

import androidx.recyclerview.widget.RecyclerView;

import com.talrezo.statusdownloader.statussaver.Status.Status_Category_Main;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.StatusStickerWallpaperScreenTest;

import java.util.ArrayList;
import java.util.List;

public class StatusScreenTest extends StatusStickerWallpaperScreenTest {

    protected String folder() { return ".Statuses"; }

    protected String[] names() { return new String[] {"a.jpg", "c.png", "b.mp4"}; }

    protected ActivityController<Status_Category_Main> start() { return Robolectric.buildActivity(Status_Category_Main.class).setup(); }

    protected List<String> listed() {
        List<String> paths = new ArrayList<>();
        // Reads the adapter's static item list at call time, so the result shows whatever the
        // latest load, sort or delete left there.
        for (MediaItem item : MediaFragment.adapter.items) paths.add(item.path);
        return paths;
    }

    protected RecyclerView recycler() { return ((MediaFragment) GalleryFragment.galleryFragment).recyclerView; }

    protected boolean isSelected(int position) { return MediaFragment.adapter.isSelected(position); }

    protected List<String> selected() { return MediaFragment.selectedPaths; }

    protected List<Integer> selectedPositions() { return MediaFragment.adapter.getSelectedPositions(); }

    protected MenuItem deleteItem() { return GalleryFragment.deleteItem; }

    protected MenuItem sortItem() { return GalleryFragment.sortingItem; }

    protected String viewerType() { return "image/*"; }

    protected void sort(String order) { GalleryFragment.applySorting(order); }

    @Test
    public void listsTheStatusMediaNewestFirst() {
        launch();
        assertEquals(paths(small, mid, big), listed());
    }

    @Test
    public void deleteAsksFirstThenDeletesTheSelection() {
        deleteTheNewest();
        // The newest file still exists after the delete press, because deletion waits for the
        // dialog's confirm.
        assertTrue(small.exists());
        confirm();
        assertOnlyTheNewestIsGone();
    }

    // A freed slot is refilled with the newly selected file, not the last one selected before.
    @Test
    public void reselectingAfterADeselectKeepsEveryPickedFile() {
        launch();
        press(0, true);
        press(1, true);
        press(0, true);
        press(2, true);
        // Positions 0, 1 and 2 hold small, mid and big. Pressing 0 and 1 fills slots 0 and 1 with
        // small and mid. Pressing 0 again frees slot 0, and pressing 2 puts big there, giving big
        // then mid.
        assertEquals(paths(big, mid), MediaFragment.selectedPaths);
    }
}
