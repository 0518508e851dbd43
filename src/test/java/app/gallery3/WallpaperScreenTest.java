/*
 * Runs the inherited screen checks against the wallpaper screen, using jpg, png and gif files. The
 * protected methods expose ImageListFragment's static adapter and selection list and
 * GalleryFragment's static menu items and sort call. Delete takes effect without confirmation, and
 * one extra test pins down how a sort resets selection slots.
 */
package app.gallery3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MenuItem;

import androidx.recyclerview.widget.RecyclerView;

import com.talrezo.statusdownloader.statussaver.Wallpaper_tab.Wallpaper_Category_Main;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.StatusStickerWallpaperScreenTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WallpaperScreenTest extends StatusStickerWallpaperScreenTest {

    protected String folder() { return "WallPaper"; }

    protected String[] names() { return new String[] {"a.jpg", "c.png", "b.gif"}; }

    protected ActivityController<Wallpaper_Category_Main> start() { return Robolectric.buildActivity(Wallpaper_Category_Main.class).setup(); }

    protected List<String> listed() {
        List<String> paths = new ArrayList<>();
        for (ImageItem item : ImageListFragment.adapter.items) paths.add(item.path);
        return paths;
    }

    /**
     * The cast needs controllerFragment to hold an ImageListFragment at call time, or it throws
     * ClassCastException.
     */
    protected RecyclerView recycler() { return ((ImageListFragment) GalleryFragment.controllerFragment).recyclerView; }

    protected boolean isSelected(int position) { return ImageListFragment.adapter.isSelected(position); }

    protected List<String> selected() { return ImageListFragment.selectedPaths; }

    protected List<Integer> selectedPositions() { return ImageListFragment.adapter.getSelectedItems(); }

    protected MenuItem deleteItem() { return GalleryFragment.deleteItem; }

    protected MenuItem sortItem() { return GalleryFragment.sortItem; }

    protected String viewerType() { return "image/*"; }

    protected void sort(String order) { GalleryFragment.applySorting(order); }

    protected void checkTheMenuAfterSelectAll() {
        assertFalse(GalleryFragment.selectAllItem.isVisible());
        // This screen's share item lives in a field named shareMenuItem, where the sticker screen
        // uses shareItem.
        assertTrue(GalleryFragment.shareMenuItem.isVisible());
    }

    @Test
    public void listsTheWallpapersNewestFirst() {
        launch();
        assertEquals(paths(small, mid, big), listed());
    }

    @Test
    public void deleteRemovesTheSelectionWithoutAsking() {
        deleteTheNewest();
        assertOnlyTheNewestIsGone();
    }

    // Sorting drops the old selection records, so a later deselect finds the file's own slot.
    @Test
    public void deselectAfterASortRemovesTheTappedFile() {
        launch();
        press(0, true);
        GalleryFragment.applySorting("newest");
        idle();
        press(1, true);
        press(0, true);
        press(0, true);
        // The list is small, mid, big. After the sort nothing is selected, so pressing 1 puts mid
        // in slot 0 and pressing 0 puts small in slot 1. The second press on 0 deselects small,
        // and its slot is left holding the string "null".
        assertEquals(Arrays.asList(mid.getAbsolutePath(), "null"), ImageListFragment.selectedPaths);
    }
}
