package app.gallery3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import com.talrezo.statusdownloader.statussaver.R;
import com.talrezo.statusdownloader.statussaver.Wallpaper_tab.Wallpaper_Category_Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WallpaperScreenTest {

    File dir, big, mid, small;
    Wallpaper_Category_Main activity;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        dir = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/WallPaper");
        dir.mkdirs();
        // big is the oldest, small the newest
        big = file("a.jpg", 3000, 3);
        mid = file("c.png", 2000, 2);
        small = file("b.gif", 1000, 1);
        file("notes.txt", 500, 0);
    }

    File file(String name, int size, int hoursOld) throws Exception {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) { out.write(new byte[size]); }
        f.setLastModified(1_700_000_000_000L - hoursOld * 3_600_000L);
        return f;
    }

    void launch() {
        activity = Robolectric.buildActivity(Wallpaper_Category_Main.class).setup().get();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    List<String> listed() {
        List<String> paths = new ArrayList<>();
        for (ImageItem item : ImageListFragment.adapter.items) paths.add(item.path);
        return paths;
    }

    List<String> paths(File... files) {
        List<String> paths = new ArrayList<>();
        for (File f : files) paths.add(f.getAbsolutePath());
        return paths;
    }

    void longPress(int position) {
        ((ImageListFragment) GalleryFragment.controllerFragment).recyclerView.findViewHolderForAdapterPosition(position).itemView.performLongClick();
        idle();
    }

    void menu(int id) {
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    @Test
    public void listsTheWallpapersNewestFirst() {
        launch();
        assertEquals(paths(small, mid, big), listed());
    }

    @Test
    public void tapOpensTheFileInAViewer() {
        launch();
        ((ImageListFragment) GalleryFragment.controllerFragment).recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(mid.getAbsolutePath(), opened.getData().getPath());
        assertEquals("image/png", opened.getType());
    }

    @Test
    public void longPressSelectsAndShowsTheSelectionMenu() {
        launch();
        longPress(1);
        assertTrue(ImageListFragment.adapter.isSelected(1));
        assertEquals(paths(mid), ImageListFragment.selectedPaths);
        assertTrue(GalleryFragment.deleteItem.isVisible());
        assertFalse(GalleryFragment.sortItem.isVisible());
    }

    @Test
    public void selectAllSelectsEveryFile() {
        launch();
        menu(R.id.select_all);
        assertEquals(paths(small, mid, big), ImageListFragment.selectedPaths);
        assertEquals(Arrays.asList(0, 1, 2), ImageListFragment.adapter.getSelectedItems());
        assertFalse(GalleryFragment.shareItem.isVisible());
        assertTrue(GalleryFragment.shareMenuItem.isVisible());
    }

    @Test
    public void shareSendsTheSelectedFiles() {
        launch();
        longPress(2);
        menu(R.id.action_share);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(Arrays.asList(Uri.fromFile(big)), send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void moveCopiesIntoDcimCameraAndRemovesTheSource() {
        launch();
        longPress(0);
        menu(R.id.move_gallery);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/b.gif").exists());
        assertFalse(small.exists());
        assertEquals(paths(mid, big), listed());
    }

    @Test
    public void deleteRemovesTheSelectionWithoutAsking() {
        launch();
        longPress(0);
        menu(R.id.action_delete);
        assertFalse(small.exists());
        assertEquals(paths(mid, big), listed());
    }

    @Test
    public void sortDialogReSortsTheList() {
        launch();
        menu(R.id.sorting);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("MyCustomDialog");
        dialog.getView().findViewById(R.id.linear_large).performClick();
        idle();
        assertEquals(paths(big, mid, small), listed());
    }

    @Test
    public void eachSortOrder() {
        launch();
        GalleryFragment.applySorting("large");
        assertEquals(paths(big, mid, small), listed());
        GalleryFragment.applySorting("small");
        assertEquals(paths(small, mid, big), listed());
        GalleryFragment.applySorting("oldest");
        assertEquals(paths(big, mid, small), listed());
        GalleryFragment.applySorting("newest");
        assertEquals(paths(small, mid, big), listed());
    }

    @Test
    public void backClearsTheSelectionAndStays() {
        launch();
        longPress(0);
        activity.onBackPressed();
        assertTrue(ImageListFragment.selectedPaths.isEmpty());
        assertFalse(ImageListFragment.adapter.isSelected(0));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backLeavesWhenTheListIsEmpty() {
        for (File f : dir.listFiles()) f.delete();
        launch();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    // Sorting drops the old selection records, so a later deselect finds the file's own slot.
    @Test
    public void deselectAfterASortRemovesTheTappedFile() {
        launch();
        longPress(0);
        GalleryFragment.applySorting("newest");
        idle();
        longPress(1);
        longPress(0);
        longPress(0);
        assertEquals(Arrays.asList(mid.getAbsolutePath(), "null"), ImageListFragment.selectedPaths);
    }
}
