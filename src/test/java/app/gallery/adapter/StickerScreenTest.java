/*
 * Runs the inherited screen checks against the sticker screen, using three webp files in its
 * folder. The protected methods expose ImageGridFragment's static adapter and selection list,
 * GalleryFragment's static menu items and the applySort call. Here, delete takes effect with no
 * confirmation step.
 */
package app.gallery.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MenuItem;

import androidx.recyclerview.widget.RecyclerView;

import com.talrezo.statusdownloader.statussaver.Stickers_tab.Sticker_Category_Main;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.StatusStickerWallpaperScreenTest;

import java.util.ArrayList;
import java.util.List;

public class StickerScreenTest extends StatusStickerWallpaperScreenTest {

    protected String folder() { return "WhatsApp Stickers"; }

    protected String[] names() { return new String[] {"a.webp", "c.webp", "b.webp"}; }

    protected ActivityController<Sticker_Category_Main> start() { return Robolectric.buildActivity(Sticker_Category_Main.class).setup(); }

    protected List<String> listed() {
        List<String> paths = new ArrayList<>();
        for (MediaItem item : ImageGridFragment.adapter.items) paths.add(item.path);
        return paths;
    }

    /**
     * The cast needs controllerFragment to hold an ImageGridFragment at call time; any other
     * fragment there makes it throw ClassCastException.
     */
    protected RecyclerView recycler() { return ((ImageGridFragment) GalleryFragment.controllerFragment).recyclerView; }

    protected boolean isSelected(int position) { return ImageGridFragment.adapter.isSelected(position); }

    protected List<String> selected() { return ImageGridFragment.selectedPaths; }

    /**
     * This adapter names its selected-positions getter getSelectedItems, where the status adapter
     * uses getSelectedPositions.
     */
    protected List<Integer> selectedPositions() { return ImageGridFragment.adapter.getSelectedItems(); }

    protected MenuItem deleteItem() { return GalleryFragment.deleteItem; }

    protected MenuItem sortItem() { return GalleryFragment.sortItem; }

    protected String viewerType() { return "image/webp"; }

    protected void sort(String order) { GalleryFragment.applySort(order); }

    protected void checkTheMenuAfterSelectAll() {
        // Once every sticker is selected, select-all must hide itself while share stays visible.
        assertFalse(GalleryFragment.selectAllItem.isVisible());
        assertTrue(GalleryFragment.shareItem.isVisible());
    }

    @Test
    public void listsTheStickersNewestFirst() {
        launch();
        assertEquals(paths(small, mid, big), listed());
    }

    @Test
    public void deleteRemovesTheSelectionWithoutAsking() {
        deleteTheNewest();
        // No confirm() sits between the delete and this check, so the files must already be gone
        // when the delete action returns.
        assertOnlyTheNewestIsGone();
    }
}
