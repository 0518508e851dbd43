/*
 * Shared tests for a screen that lists one media folder. The subclass writes the files through
 * addFiles and supplies how to reach the list, the selection and the menu items. setUp mounts
 * storage, makes AsyncTask work run inline, clears FileProvider's cache, then creates the folder
 * and its files. The helpers drive presses, menus and the sort dialog, then let the main looper
 * run. assertSelectedAlone, pickSortOption, assertSortOrders and assertBackClearsTheSelection are
 * checks for subclass tests to call with their own files.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.talrezo.statusdownloader.statussaver.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * What the screens that list one WhatsApp/Media folder in one list share: the Status, Sticker,
 * Wallpaper and Profile Photos screens, each its own host and list classes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SingleListScreenTest {

    /**
     * The media folder, created in setUp before addFiles runs.
     */
    protected File dir;
    protected FragmentActivity activity;

    /** The media folder under WhatsApp/Media. */
    protected abstract String folder();

    /** Writes the screen's media files into dir; a notes.txt is added after them. */
    protected abstract void addFiles() throws Exception;

    protected abstract ActivityController<? extends FragmentActivity> start();

    protected abstract List<String> listed();

    protected abstract RecyclerView recycler();

    protected abstract boolean isSelected(int position);

    protected abstract List<String> selected();

    protected abstract MenuItem deleteItem();

    protected abstract MenuItem sortItem();

    /** The static sorter SortByDialog calls. */
    protected abstract void sort(String order);

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // FileProvider keeps the roots it resolved per authority; each test has its own storage.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        dir = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/" + folder());
        // Made here because file() creates no parent folders, so names passed to it must sit
        // directly in dir.
        dir.mkdirs();
        addFiles();
        // Written after the subclass's files: 500 bytes and 0 hours old, so it is the newest file
        // of all.
        file("notes.txt", 500, 0);
    }

    protected File file(String name, int size, int hoursOld) throws Exception {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) { out.write(new byte[size]); }
        // hoursOld counts back from a fixed epoch millisecond; for example, 3 gives
        // 1_700_000_000_000 − 10_800_000.
        f.setLastModified(1_700_000_000_000L - hoursOld * 3_600_000L);
        return f;
    }

    protected void launch() {
        activity = start().get();
        idle();
    }

    protected void idle() {
        // Unlike the other bases, this also moves the clock one second forward, so work posted
        // with a delay of up to a second runs too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    protected List<String> paths(File... files) {
        List<String> paths = new ArrayList<>();
        for (File f : files) paths.add(f.getAbsolutePath());
        return paths;
    }

    protected void press(int position, boolean longPress) {
        // The position must be laid out; otherwise the holder is null and the click throws.
        RecyclerView.ViewHolder holder = recycler().findViewHolderForAdapterPosition(position);
        if (longPress) holder.itemView.performLongClick(); else holder.itemView.performClick();
        idle();
    }

    protected void menu(int id) {
        shadowOf((Activity) activity).clickMenuItem(id);
        idle();
    }

    protected void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Checks that only the file at position is selected and the menu shows Delete, not Sort. */
    protected void assertSelectedAlone(int position, File file) {
        assertTrue(isSelected(position));
        assertEquals(paths(file), selected());
        assertTrue(deleteItem().isVisible());
        assertFalse(sortItem().isVisible());
    }

    /** Opens the sort dialog from the menu and picks one of its options. */
    protected void pickSortOption(int optionId) {
        menu(R.id.sorting);
        // Looked up by its fragment tag after the menu has opened it.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("MyCustomDialog");
        dialog.getView().findViewById(optionId).performClick();
        idle();
    }

    /** Applies each order in turn with the screen's sorter and checks the list after it. */
    protected void assertSortOrders(List<String> large, List<String> small, List<String> oldest, List<String> newest) {
        sort("large");
        assertEquals(large, listed());
        sort("small");
        assertEquals(small, listed());
        sort("oldest");
        assertEquals(oldest, listed());
        sort("newest");
        assertEquals(newest, listed());
    }

    /** Long-presses the first file, then back: the selection goes and the screen stays. */
    protected void assertBackClearsTheSelection() {
        press(0, true);
        // Back with a selection only clears it, and the screen must not start finishing.
        activity.onBackPressed();
        assertTrue(selected().isEmpty());
        assertFalse(isSelected(0));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void leavingBeforeTheListHasLoadedDoesNotCrash() {
        MediaScreenTest.leaveBeforeTheTasksRun(this::start);
    }

    @Test
    public void aRecreatedScreenSortsTheListItShows() {
        // Recreated straight from start() with no launch, so the list comes from the recreated
        // screen.
        activity = start().recreate().get();
        idle();
        sort("large");
        List<String> largestFirst = new ArrayList<>(listed());
        // The expected order is the shown list re-sorted by length, largest first. Ties keep their
        // shown order because List.sort is stable.
        largestFirst.sort(Comparator.comparingLong((String path) -> new File(path).length()).reversed());
        // addFiles must therefore leave exactly three files in the list.
        assertEquals(3, listed().size());
        assertEquals(largestFirst, listed());
    }

    @Test
    public void backWithNothingSelectedLeaves() {
        launch();
        activity.onBackPressed();
        // With nothing selected, back finishes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void longPressingTheOnlySelectedFileEndsSelectionSoATapOpensIt() {
        launch();
        press(0, true);
        // This ends the only selection, so the tap opens the file.
        press(0, true);
        press(0, false);
        assertFalse(isSelected(0));
        assertEquals(Intent.ACTION_VIEW, shadowOf((Activity) activity).getNextStartedActivity().getAction());
    }

    @Test
    public void withNoStorageMountedTheListOpensEmpty() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        launch();
        assertTrue(listed().isEmpty());
    }

    @Test
    public void moveThatCannotCopyKeepsTheFileAndSaysNothingMoved() throws Exception {
        launch();
        File first = new File(listed().get(0));
        // A file where the camera folder belongs, so no copy can be written there.
        new File(Environment.getExternalStorageDirectory(), "DCIM").mkdirs();
        // Made after launch and after reading the first path, so the list loaded normally and only
        // the move meets the blocked folder.
        new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera")).close();
        press(0, true);
        // Cleared after the long press, so only toasts from the move count.
        ShadowToast.reset();
        menu(R.id.move_gallery);
        assertTrue(first.exists());
        assertTrue(listed().contains(first.getAbsolutePath()));
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
