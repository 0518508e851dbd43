/*
 * Runs one shared set of tests on the Status, Sticker and Wallpaper screens. A subclass supplies
 * the three file names, the selected positions and the viewer MIME type, and addFiles builds big
 * (3000 bytes), mid (2000) and small (1000) from them. Each test launches the screen, acts on a
 * row by position through press and menu, and then reads the result back from disk, the listed
 * paths, the selection and the next started activity. By default the list shows small, mid and big
 * at positions 0, 1 and 2, and every position used below relies on that order.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.talrezo.statusdownloader.statussaver.R;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * The jobs the Status, Sticker and Wallpaper screens share, on three files whose size order is
 * the reverse of their age order.
 */
public abstract class StatusStickerWallpaperScreenTest extends SingleListScreenTest {

    /**
     * These are set only by addFiles, and the tests below read them, so they rely on addFiles
     * having run first.
     */
    protected File big, mid, small;

    /** File names for big, mid and small. */
    protected abstract String[] names();

    /**
     * Must report the screen's selection as adapter positions; after Select all the result has to
     * be [0, 1, 2].
     */
    protected abstract List<Integer> selectedPositions();

    /**
     * The MIME type the tap test expects on the view intent.
     */
    protected abstract String viewerType();

    /** The screen's own checks of the menu after Select all; none unless overridden. */
    protected void checkTheMenuAfterSelectAll() {
    }

    protected void addFiles() throws Exception {
        // n[0], n[1] and n[2] name big, mid and small, so names() must return at least three
        // entries.
        String[] n = names();
        // big is the oldest, small the newest
        big = file(n[0], 3000, 3);
        mid = file(n[1], 2000, 2);
        small = file(n[2], 1000, 1);
    }

    /** Launches, long-presses the newest file and picks Delete from the menu. */
    protected void deleteTheNewest() {
        launch();
        press(0, true);
        menu(R.id.action_delete);
    }

    /**
     * After position 0 is removed, the small file must be gone from disk and the list must shift
     * to mid, then big.
     */
    protected void assertOnlyTheNewestIsGone() {
        assertFalse(small.exists());
        assertEquals(paths(mid, big), listed());
    }

    @Test
    public void tapOpensTheFileInAViewer() {
        launch();
        // Position 1 is mid in the default order, which is why the name check below uses mid.
        recycler().findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent opened = shadowOf((Activity) activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // A tap opens a content URI under the app's FileProvider authority with read permission
        // granted, not a file URI.
        assertEquals("com.talrezo.statusdownloader.statussaver.provider", opened.getData().getAuthority());
        assertEquals(mid.getName(), opened.getData().getLastPathSegment());
        assertTrue((opened.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals(viewerType(), opened.getType());
    }

    @Test
    public void longPressSelectsAndShowsTheSelectionMenu() {
        launch();
        press(1, true);
        assertSelectedAlone(1, mid);
    }

    @Test
    public void selectAllSelectsEveryFile() {
        launch();
        menu(R.id.select_all);
        assertEquals(paths(small, mid, big), selected());
        assertEquals(Arrays.asList(0, 1, 2), selectedPositions());
        checkTheMenuAfterSelectAll();
    }

    @Test
    public void shareSendsTheSelectedFiles() {
        launch();
        // Position 2 is big, the only file expected in the stream list below.
        press(2, true);
        menu(R.id.action_share);
        // Share starts a chooser, and the SEND_MULTIPLE intent travels inside it as EXTRA_INTENT.
        Intent send = shadowOf((Activity) activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        // Unlike the tap, share sends plain file URIs built with Uri.fromFile.
        assertEquals(Arrays.asList(Uri.fromFile(big)), send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void moveCopiesIntoDcimCameraAndRemovesTheSource() {
        launch();
        press(0, true);
        menu(R.id.move_gallery);
        // The moved copy keeps its name under DCIM/Camera of external storage, and the source is
        // then expected to be gone from disk and list alike.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + small.getName()).exists());
        assertOnlyTheNewestIsGone();
    }

    @Test
    public void sortDialogReSortsTheList() {
        launch();
        pickSortOption(R.id.linear_large);
        assertEquals(paths(big, mid, small), listed());
    }

    @Test
    public void eachSortOrder() {
        launch();
        // Size order and age order are each other's reverse, so each of the four sort orders
        // yields one of only two lists.
        assertSortOrders(paths(big, mid, small), paths(small, mid, big), paths(big, mid, small), paths(small, mid, big));
    }

    @Test
    public void backClearsTheSelectionAndStays() {
        launch();
        assertBackClearsTheSelection();
    }

    @Test
    public void backLeavesWhenTheListIsEmpty() {
        // Empties dir before launch so the screen starts with no rows; with nothing selected, back
        // finishes the activity.
        for (File f : dir.listFiles()) f.delete();
        launch();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
