package app.gallery.adapter;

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
import com.talrezo.statusdownloader.statussaver.Stickers_tab.Sticker_Category_Main;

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
public class StickerScreenTest {

    File dir, big, mid, small;
    Sticker_Category_Main activity;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        dir = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/WhatsApp Stickers");
        dir.mkdirs();
        // big is the oldest, small the newest
        big = file("a.webp", 3000, 3);
        mid = file("c.webp", 2000, 2);
        small = file("b.webp", 1000, 1);
        file("notes.txt", 500, 0);
    }

    File file(String name, int size, int hoursOld) throws Exception {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) { out.write(new byte[size]); }
        f.setLastModified(1_700_000_000_000L - hoursOld * 3_600_000L);
        return f;
    }

    void launch() {
        activity = Robolectric.buildActivity(Sticker_Category_Main.class).setup().get();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    List<String> listed() {
        List<String> paths = new ArrayList<>();
        for (MediaItem item : ImageGridFragment.adapter.items) paths.add(item.path);
        return paths;
    }

    List<String> paths(File... files) {
        List<String> paths = new ArrayList<>();
        for (File f : files) paths.add(f.getAbsolutePath());
        return paths;
    }

    void longPress(int position) {
        ((ImageGridFragment) GalleryFragment.controllerFragment).recyclerView.findViewHolderForAdapterPosition(position).itemView.performLongClick();
        idle();
    }

    void menu(int id) {
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    @Test
    public void listsTheStickersNewestFirst() {
        launch();
        assertEquals(paths(small, mid, big), listed());
    }

    @Test
    public void tapOpensTheFileInAViewer() {
        launch();
        ((ImageGridFragment) GalleryFragment.controllerFragment).recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(mid.getAbsolutePath(), opened.getData().getPath());
        assertEquals("image/webp", opened.getType());
    }

    @Test
    public void longPressSelectsAndShowsTheSelectionMenu() {
        launch();
        longPress(1);
        assertTrue(ImageGridFragment.adapter.isSelected(1));
        assertEquals(paths(mid), ImageGridFragment.selectedPaths);
        assertTrue(GalleryFragment.deleteItem.isVisible());
        assertFalse(GalleryFragment.sortItem.isVisible());
    }

    @Test
    public void selectAllSelectsEveryFile() {
        launch();
        menu(R.id.select_all);
        assertEquals(paths(small, mid, big), ImageGridFragment.selectedPaths);
        assertEquals(Arrays.asList(0, 1, 2), ImageGridFragment.adapter.getSelectedItems());
        assertFalse(GalleryFragment.selectAllItem.isVisible());
        assertTrue(GalleryFragment.shareItem.isVisible());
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
        assertTrue(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/b.webp").exists());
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
        GalleryFragment.applySort("large");
        assertEquals(paths(big, mid, small), listed());
        GalleryFragment.applySort("small");
        assertEquals(paths(small, mid, big), listed());
        GalleryFragment.applySort("oldest");
        assertEquals(paths(big, mid, small), listed());
        GalleryFragment.applySort("newest");
        assertEquals(paths(small, mid, big), listed());
    }

    @Test
    public void backClearsTheSelectionAndStays() {
        launch();
        longPress(0);
        activity.onBackPressed();
        assertTrue(ImageGridFragment.selectedPaths.isEmpty());
        assertFalse(ImageGridFragment.adapter.isSelected(0));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backLeavesWhenTheListIsEmpty() {
        for (File f : dir.listFiles()) f.delete();
        launch();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
