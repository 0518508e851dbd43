package app.statussaver.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talrezo.statusdownloader.statussaver.R;
import com.talrezo.statusdownloader.statussaver.Video_tab.Video_Category_Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.savedimages.SortByDialog;

@RunWith(RobolectricTestRunner.class)
public class VideoScreenTest {

    static final String DIR = "WhatsApp/Media/WhatsApp Video/";

    Video_Category_Main activity;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    static File file(String path, int bytes, long modifiedSeconds) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        file.setLastModified(modifiedSeconds * 1000);
        return file;
    }

    void launch() {
        activity = Robolectric.buildActivity(Video_Category_Main.class).setup().get();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void showTab(int tab) {
        activity.tabLayout.getTabAt(tab).select();
        idle();
    }

    static VideoAdapter adapter(int tab) {
        return tab == 0 ? VideoListFragment.adapter : tab == 1 ? VideoGridFragment.adapter : VideoListFragment2.adapter;
    }

    static RecyclerView list(int tab) {
        return tab == 0 ? ((VideoListFragment) VideoGalleryFragment.listFragment).recyclerView
                : tab == 1 ? ((VideoGridFragment) ReceivedGalleryFragment.currentFragment).recyclerView
                : ((VideoListFragment2) DuplicateGalleryFragment.currentFragment).recyclerView;
    }

    static List<String> selected(int tab) {
        return tab == 0 ? VideoListFragment.selectedPaths : tab == 1 ? VideoGridFragment.selectedNames : VideoListFragment2.selectedNames;
    }

    static MenuItem moveItem(int tab) {
        return tab == 0 ? VideoGalleryFragment.moveItem : tab == 1 ? ReceivedGalleryFragment.moveItem : DuplicateGalleryFragment.moveItem;
    }

    static List<String> names(int tab) {
        List<String> names = new ArrayList<>();
        for (VideoItem item : adapter(tab).items) {
            names.add(new File(item.path).getName());
        }
        return names;
    }

    /** The row view of a position, as the laid-out grid shows it. */
    static View row(int tab, int position) {
        idle();
        return list(tab).findViewHolderForAdapterPosition(position).itemView;
    }

    void click(int menuId) {
        shadowOf(activity).clickMenuItem(menuId);
        idle();
    }

    /** One file per tab: Sent/s.mp4, r.mp4 and a same-size pair d1/d2 for the Duplicate tab. */
    void oneFilePerTab() throws IOException {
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

        assertFalse(Video_Category_Main.progressDialog.isShowing());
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
            Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, viewer.getAction());
            assertEquals("video/mp4", viewer.getType());
            assertEquals(path, viewer.getData().getPath());
        }
    }

    @Test
    public void longPressSelectsAndShowsMoveDeleteShareOnEachTab() throws IOException {
        oneFilePerTab();
        launch();

        for (int tab = 0; tab < 3; tab++) {
            showTab(tab);
            row(tab, 0).performLongClick();
            assertTrue(adapter(tab).isSelected(0));
            assertEquals(Arrays.asList(adapter(tab).items.get(0).path), selected(tab));
            assertTrue(moveItem(tab).isVisible());
        }
        assertFalse(DuplicateGalleryFragment.sortingItem.isVisible());
        assertTrue(DuplicateGalleryFragment.deleteItem.isVisible());
        assertTrue(DuplicateGalleryFragment.shareItem.isVisible());
    }

    @Test
    public void selectAllSelectsEveryRowOnEachTab() throws IOException {
        file(DIR + "Sent/s1.mp4", 10, 1000);
        file(DIR + "Sent/s2.mp4", 11, 1000);
        file(DIR + "r1.mp4", 20, 1000);
        file(DIR + "r2.mp4", 20, 2000);
        file(DIR + "r3.mp4", 20, 3000);
        launch();

        for (int tab = 0; tab < 3; tab++) {
            showTab(tab);
            click(R.id.select_all);
            List<String> paths = new ArrayList<>();
            for (VideoItem item : adapter(tab).items) {
                paths.add(item.path);
            }
            assertEquals(tab == 1 ? 3 : 2, paths.size());
            assertEquals(paths.size(), adapter(tab).getSelectedCount());
            assertEquals(paths, selected(tab));
        }
    }

    @Test
    public void shareSendsTheSelectedVideosOnEachTab() throws IOException {
        oneFilePerTab();
        launch();

        for (int tab = 0; tab < 3; tab++) {
            showTab(tab);
            String path = adapter(tab).items.get(0).path;
            row(tab, 0).performLongClick();
            click(R.id.action_share);
            Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
            ArrayList<Uri> streams = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            assertEquals(Arrays.asList(Uri.fromFile(new File(path))), streams);
        }
    }

    @Test
    public void moveCopiesToCameraAndDropsTheFileFromTheListOnEachTab() throws IOException {
        oneFilePerTab();
        launch();
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");

        for (int tab = 0; tab < 3; tab++) {
            showTab(tab);
            File source = new File(adapter(tab).items.get(0).path);
            row(tab, 0).performLongClick();
            click(R.id.move_gallery);
            assertTrue(new File(camera, source.getName()).exists());
            assertFalse(source.exists());
            assertFalse(names(tab).contains(source.getName()));
            assertFalse(moveItem(tab).isVisible());
        }
    }

    @Test
    public void deleteAsksThenDeletesOnEachTab() throws IOException {
        oneFilePerTab();
        launch();

        for (int tab = 0; tab < 3; tab++) {
            showTab(tab);
            File source = new File(adapter(tab).items.get(0).path);
            row(tab, 0).performLongClick();
            click(R.id.action_delete);
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(source.exists());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertFalse(source.exists());
            assertFalse(names(tab).contains(source.getName()));
        }
    }

    void sortBy(String order) {
        click(R.id.sorting);
        (order.equals("large") ? SortByDialog.largeButton : order.equals("small") ? SortByDialog.smallButton
                : order.equals("oldest") ? SortByDialog.oldestButton : SortByDialog.newestButton).performClick();
        idle();
    }

    @Test
    public void sortDialogReordersTheSentListInEachOrder() throws IOException {
        file(DIR + "Sent/x.mp4", 300, 2000);
        file(DIR + "Sent/y.mp4", 100, 1000);
        file(DIR + "Sent/z.mp4", 200, 3000);
        launch();

        sortBy("large");
        assertEquals(Arrays.asList("x.mp4", "z.mp4", "y.mp4"), names(0));
        sortBy("small");
        assertEquals(Arrays.asList("y.mp4", "z.mp4", "x.mp4"), names(0));
        sortBy("oldest");
        assertEquals(Arrays.asList("y.mp4", "x.mp4", "z.mp4"), names(0));
        sortBy("newest");
        assertEquals(Arrays.asList("z.mp4", "x.mp4", "y.mp4"), names(0));
    }

    @Test
    public void sortReordersTheReceivedAndDuplicateTabs() throws IOException {
        file(DIR + "a.mp4", 100, 3000);
        file(DIR + "b.mp4", 300, 2000);
        file(DIR + "c.mp4", 100, 1000);
        file(DIR + "d.mp4", 300, 4000);
        launch();

        assertEquals(Arrays.asList("b.mp4", "c.mp4"), names(2));

        showTab(2);
        sortBy("oldest");
        assertEquals(Arrays.asList("a.mp4", "d.mp4"), names(2));
        showTab(1);
        sortBy("small");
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
        row(1, 0).performLongClick();

        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(0, VideoGridFragment.adapter.getSelectedCount());
        assertFalse(ReceivedGalleryFragment.moveItem.isVisible());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void selectingIntoAFreedSlotStoresTheTappedFile() throws IOException {
        file(DIR + "Sent/a.mp4", 10, 3000);
        file(DIR + "Sent/b.mp4", 10, 2000);
        file(DIR + "Sent/c.mp4", 10, 1000);
        launch();

        row(0, 0).performLongClick();
        row(0, 1).performLongClick();
        row(0, 0).performClick();
        row(0, 2).performClick();
        assertEquals(Arrays.asList(adapter(0).items.get(2).path, adapter(0).items.get(1).path), selected(0));
    }

    @Test
    public void longPressAfterASortDoesNotReuseOldSelections() throws IOException {
        file(DIR + "Sent/a.mp4", 10, 2000);
        file(DIR + "Sent/b.mp4", 20, 1000);
        launch();
        row(0, 0).performLongClick();
        row(0, 1).performLongClick();

        sortBy("large");
        row(0, 0).performLongClick();
        row(0, 0).performLongClick();

        assertEquals(0, adapter(0).getSelectedCount());
        assertTrue(VideoGalleryFragment.sortingItem.isVisible());
    }
}
