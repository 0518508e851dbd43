package app.gallery5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.talrezo.statusdownloader.statussaver.R;
import com.talrezo.statusdownloader.statussaver.profile.profile_Category_Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProfilePhotosScreenTest {

    File dir, p1, p2, p3;
    profile_Category_Main activity;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        dir = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/WhatsApp Profile Photos");
        dir.mkdirs();
        p1 = file("p1.jpg", 2500, 5);
        p2 = file("p2.png", 3500, 6);
        p3 = file("p3.gif", 1500, 7);
        file("notes.txt", 500, 0);
    }

    File file(String name, int size, int hoursOld) throws Exception {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) { out.write(new byte[size]); }
        f.setLastModified(1_700_000_000_000L - hoursOld * 3_600_000L);
        return f;
    }

    void launch() {
        activity = Robolectric.buildActivity(profile_Category_Main.class).setup().get();
        idle();
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    List<String> listed() {
        List<String> paths = new ArrayList<>();
        for (MediaItem item : MediaFragment.adapter.items) paths.add(item.path);
        return paths;
    }

    List<String> paths(File... files) {
        List<String> paths = new ArrayList<>();
        for (File f : files) paths.add(f.getAbsolutePath());
        return paths;
    }

    void press(int position, boolean longPress) {
        RecyclerView.ViewHolder holder = ((MediaFragment) GalleryFragment.galleryFragment).recyclerView.findViewHolderForAdapterPosition(position);
        if (longPress) holder.itemView.performLongClick(); else holder.itemView.performClick();
        idle();
    }

    void menu(int id) {
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void listsTheProfilePhotosNewestFirst() {
        launch();
        assertEquals(paths(p1, p2, p3), listed());
    }

    @Test
    public void tapOpensThePhotoInAViewer() {
        launch();
        press(1, false);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(p2.getAbsolutePath(), opened.getData().getPath());
        assertEquals("image/png", opened.getType());
    }

    @Test
    public void longPressSelectsAndATapThenDeselects() {
        launch();
        press(1, true);
        assertTrue(MediaFragment.adapter.isSelected(1));
        assertEquals(paths(p2), MediaFragment.selectedPaths);
        assertTrue(GalleryFragment.moveItem.isVisible());
        assertTrue(GalleryFragment.deleteItem.isVisible());
        assertFalse(GalleryFragment.sortItem.isVisible());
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
        assertEquals(paths(p3, p2), MediaFragment.selectedPaths);
    }

    @Test
    public void selectAllSelectsEveryPhoto() {
        launch();
        press(1, true);
        menu(R.id.select_all);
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
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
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
        menu(R.id.sorting);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("MyCustomDialog");
        dialog.getView().findViewById(R.id.linear_older).performClick();
        idle();
        assertEquals(paths(p3, p2, p1), listed());
    }

    @Test
    public void eachSortOrder() {
        launch();
        GalleryFragment.sortImages("large");
        assertEquals(paths(p2, p1, p3), listed());
        GalleryFragment.sortImages("small");
        assertEquals(paths(p3, p1, p2), listed());
        GalleryFragment.sortImages("oldest");
        assertEquals(paths(p3, p2, p1), listed());
        GalleryFragment.sortImages("newest");
        assertEquals(paths(p1, p2, p3), listed());
    }

    // Back drops the selection; only an empty list leaves the screen.
    @Test
    public void backClearsTheSelectionThenLeavesFromAnEmptyList() {
        launch();
        press(0, true);
        activity.onBackPressed();
        assertTrue(MediaFragment.selectedPaths.isEmpty());
        assertFalse(MediaFragment.adapter.isSelected(0));
        assertFalse(activity.isFinishing());
        menu(R.id.select_all);
        menu(R.id.action_delete);
        confirm();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
