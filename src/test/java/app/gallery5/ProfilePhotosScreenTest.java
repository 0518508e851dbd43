/*
 * Tests the profile photo screen as a single-list screen. addFiles writes three photos into its
 * folder, start launches profile_Category_Main, and the tests read MediaFragment's static adapter
 * and selection list and GalleryFragment's static menu items. p1, p2 and p3 stay in fields so
 * tests can compare listed paths, intent URIs and file existence after a move or delete. idle is
 * replaced here, so any helper that calls it runs only main-looper tasks already due.
 */
package app.gallery5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;

import androidx.recyclerview.widget.RecyclerView;

import com.talrezo.statusdownloader.statussaver.R;
import com.talrezo.statusdownloader.statussaver.profile.profile_Category_Main;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.SingleListScreenTest;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProfilePhotosScreenTest extends SingleListScreenTest {

    /**
     * Set by addFiles; the tests compare against these files.
     */
    File p1, p2, p3;

    protected String folder() { return "WhatsApp Profile Photos"; }

    protected void addFiles() throws Exception {
        // The two numbers give distinct orders. By the second one, descending is p2, p1, p3 and
        // ascending is p3, p1, p2, the first two lists eachSortOrder expects. By the third, the
        // orders are p3, p2, p1 and p1, p2, p3, the last two.
        p1 = file("p1.jpg", 2500, 5);
        p2 = file("p2.png", 3500, 6);
        p3 = file("p3.gif", 1500, 7);
    }

    protected ActivityController<profile_Category_Main> start() { return Robolectric.buildActivity(profile_Category_Main.class).setup(); }

    // This screen's tests run only what is due now, without moving the clock on.
    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected List<String> listed() {
        List<String> paths = new ArrayList<>();
        for (MediaItem item : MediaFragment.adapter.items) paths.add(item.path);
        return paths;
    }

    protected RecyclerView recycler() { return ((MediaFragment) GalleryFragment.galleryFragment).recyclerView; }

    protected boolean isSelected(int position) { return MediaFragment.adapter.isSelected(position); }

    protected List<String> selected() { return MediaFragment.selectedPaths; }

    protected MenuItem deleteItem() { return GalleryFragment.deleteItem; }

    protected MenuItem sortItem() { return GalleryFragment.sortItem; }

    protected void sort(String order) { GalleryFragment.sortImages(order); }

    @Test
    public void listsTheProfilePhotosNewestFirst() {
        launch();
        assertEquals(paths(p1, p2, p3), listed());
    }

    @Test
    public void tapOpensThePhotoInAViewer() {
        launch();
        press(1, false);
        Intent opened = shadowOf((Activity) activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("com.talrezo.statusdownloader.statussaver.provider", opened.getData().getAuthority());
        // The URI's last segment is the file name, so p2 confirms that position 1 was opened.
        assertEquals(p2.getName(), opened.getData().getLastPathSegment());
        assertTrue((opened.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("image/*", opened.getType());
    }

    @Test
    public void longPressSelectsAndATapThenDeselects() {
        launch();
        // As this test shows, press with true is a long press and with false a tap.
        press(1, true);
        assertSelectedAlone(1, p2);
        assertTrue(GalleryFragment.moveItem.isVisible());
        press(1, false);
        assertFalse(MediaFragment.adapter.isSelected(1));
        assertTrue(MediaFragment.selectedPaths.isEmpty());
        assertFalse(GalleryFragment.moveItem.isVisible());
    }

    // A slot freed by a deselection is refilled with the newly picked photo.
    @Test
    public void reselectingAfterADeselectKeepsEveryPickedPhoto() {
        launch();
        press(0, true);
        press(1, false);
        press(0, false);
        press(2, false);
        // p1, p2 and p3 sit at positions 0, 1 and 2. The long press puts p1 in slot 0 and the tap
        // on 1 puts p2 in slot 1. Tapping 0 frees slot 0, and tapping 2 refills it with p3, giving
        // p3 then p2.
        assertEquals(paths(p3, p2), MediaFragment.selectedPaths);
    }

    @Test
    public void selectAllSelectsEveryPhoto() {
        launch();
        press(1, true);
        menu(R.id.select_all);
        // Select-all rebuilds the list in list order, so the p2 picked earlier does not appear
        // twice.
        assertEquals(paths(p1, p2, p3), MediaFragment.selectedPaths);
        assertEquals(Arrays.asList(0, 1, 2), MediaFragment.adapter.getSelectedItems());
    }

    // The slot freed by deselecting p1 holds "null", which is not shared.
    @Test
    public void shareSendsOnlyTheSelectedPhotos() {
        launch();
        press(0, true);
        press(2, false);
        press(0, false);
        menu(R.id.action_share);
        Intent send = shadowOf((Activity) activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        // The selection list is "null" then p3's path, and only p3 reaches EXTRA_STREAM as a file
        // URI.
        assertEquals(Arrays.asList(Uri.fromFile(p3)), send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void moveCopiesIntoDcimCameraAndRemovesTheSource() {
        launch();
        press(0, true);
        menu(R.id.move_gallery);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/p1.jpg").exists());
        assertFalse(p1.exists());
        assertEquals(paths(p2, p3), listed());
        // After the move nothing is selected, so the move action hides.
        assertFalse(GalleryFragment.moveItem.isVisible());
    }

    @Test
    public void deleteAsksFirstThenDeletesTheSelection() {
        launch();
        press(2, true);
        menu(R.id.action_delete);
        assertTrue(p3.exists());
        confirm();
        assertFalse(p3.exists());
        assertEquals(paths(p1, p2), listed());
    }

    @Test
    public void sortDialogReSortsTheList() {
        launch();
        // linear_older gives p3, p2, p1, the reverse of the launch order.
        pickSortOption(R.id.linear_older);
        assertEquals(paths(p3, p2, p1), listed());
    }

    @Test
    public void eachSortOrder() {
        launch();
        assertSortOrders(paths(p2, p1, p3), paths(p3, p1, p2), paths(p3, p2, p1), paths(p1, p2, p3));
    }

    // Back drops the selection first; an empty list leaves the screen.
    @Test
    public void backClearsTheSelectionThenLeavesFromAnEmptyList() {
        launch();
        assertBackClearsTheSelection();
        menu(R.id.select_all);
        menu(R.id.action_delete);
        // Selecting and deleting every photo leaves the list empty, so the next back finishes.
        confirm();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
