/*
 * Shared tests for a screen with three tabs that list files under one media folder; each subclass
 * supplies how to reach its tabs, lists, selections and menu items. setUp writes a fixed set of
 * files with known sizes and ages, so every expected order can be worked out by hand. Sent holds
 * s1, s2 and s3, the folder itself holds c, a and b, a lowercase sent folder holds d, and
 * notes.txt sits beside them. Every action helper drains the main looper before returning, and
 * AsyncTask work runs inline, so each assertion sees the finished state.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The jobs the Images and GIFs screens share: tabs 0 Sent, 1 Received and 2 Duplicate, each its
 * own host and list classes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SentReceivedDuplicateScreenTest {

    /**
     * Files written by setUp, apart from root, which is the folder they live in.
     */
    protected File root, s1, s2, s3, a, b, c, d;
    protected FragmentActivity activity;
    /**
     * Kept so a test can recreate the same screen.
     */
    protected ActivityController<? extends FragmentActivity> controller;

    /** The media folder under WhatsApp/Media. */
    protected abstract String folder();

    /** File names for s1, s2, s3 (Sent), c, a, b (Received), d (sent, a's size) and x. */
    protected abstract String[] names();

    protected abstract ActivityController<? extends FragmentActivity> start();

    protected abstract TabLayout tabLayout();

    protected abstract ProgressDialog loadingDialog();

    protected abstract List<String> listed(int tab);

    protected abstract RecyclerView recycler(int tab);

    protected abstract boolean isSelected(int tab, int position);

    protected abstract int selectedCount(int tab);

    protected abstract List<String> selected(int tab);

    protected abstract MenuItem deleteItem(int tab);

    protected abstract MenuItem sortItem(int tab);

    /** The type the viewer is asked for, for the file at path. */
    protected abstract String viewerType(String path);

    /** The static sorter SortByDialog calls for this tab. */
    protected abstract void sort(int tab, String order);

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // FileProvider keeps the roots it resolved per authority; each test has its own storage.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        root = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/" + folder());
        String[] n = names();
        // By date, s1, s2 and s3 are 5, 6 and 7 hours old, and c, a and b are 2, 3 and 4. By size,
        // s2 3500 > s1 2500 > s3 1500, and c 3000 > b 2000 > a 1000.
        s1 = file("Sent/" + n[0], 2500, 5);
        s2 = file("Sent/" + n[1], 3500, 6);
        s3 = file("Sent/" + n[2], 1500, 7);
        c = file(n[3], 3000, 2);
        a = file(n[4], 1000, 3);
        b = file(n[5], 2000, 4);
        // Not media, so it appears in none of the expected lists.
        file("notes.txt", 500, 0);
        // A lowercase sent folder, which is separate from Sent on case-sensitive storage. d is
        // 1000 bytes, the same size as a.
        d = file("sent/" + n[6], 1000, 1);
    }

    protected File file(String name, int size, int hoursOld) throws Exception {
        File f = new File(root, name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) { out.write(new byte[size]); }
        // A fixed base instead of the clock keeps the orders reproducible; for example, 2 hours
        // old gives 1_700_000_000_000 − 7_200_000 ms.
        f.setLastModified(1_700_000_000_000L - hoursOld * 3_600_000L);
        return f;
    }

    protected void launch() {
        controller = start();
        activity = controller.get();
        idle();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void tab(int tab) {
        tabLayout().getTabAt(tab).select();
        idle();
    }

    protected List<String> paths(File... files) {
        List<String> paths = new ArrayList<>();
        for (File f : files) paths.add(f.getAbsolutePath());
        return paths;
    }

    protected void press(int tab, int position, boolean longPress) {
        // Only a position the RecyclerView has laid out has a holder. For any other position this
        // returns null and the click below throws.
        RecyclerView.ViewHolder holder = recycler(tab).findViewHolderForAdapterPosition(position);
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

    @Test
    public void listsEachTabNewestFirstAndClosesTheLoadingDialog() {
        launch();
        assertFalse(loadingDialog().isShowing());
        // Newest first: s1 at 5h, s2 at 6h and s3 at 7h on Sent; c at 2h, a at 3h and b at 4h on
        // Received; d alone on Duplicate, while a, its equal in size, is not listed there.
        assertEquals(paths(s1, s2, s3), listed(0));
        assertEquals(paths(c, a, b), listed(1));
        assertEquals(paths(d), listed(2));
    }

    // A file is a duplicate when an earlier file in sort order has its size, so the order picks
    // the copy shown.
    @Test
    public void duplicateTabListsTheLaterCopiesOfEachSize() throws Exception {
        // x is 2000 bytes and 1 hour old, so newest first it precedes b, its equal in size, and b
        // is the later copy. Oldest first, b comes before x and x is listed. d stays listed in
        // both orders and a in neither.
        File x = file(names()[7], 2000, 1);
        launch();
        assertEquals(paths(b, d), listed(2));
        tab(2);
        sort(2, "oldest");
        assertEquals(paths(x, d), listed(2));
    }

    // Each file goes to the viewer through the app's provider, typed as what it is.
    @Test
    public void tapOpensTheFileInAViewer() {
        launch();
        for (int tab = 0; tab < 3; tab++) {
            tab(tab);
            for (int position = 0; position < listed(tab).size(); position++) {
                press(tab, position, false);
                // getNextStartedActivity removes the intent it returns, so each tap must start
                // exactly one activity for the next check to see its own intent.
                Intent opened = shadowOf((Activity) activity).getNextStartedActivity();
                String path = listed(tab).get(position);
                assertEquals(Intent.ACTION_VIEW, opened.getAction());
                // The data is a content Uri from the app's provider, ending in the file's name and
                // readable by the viewer through the grant flag.
                assertEquals("com.talrezo.statusdownloader.statussaver.provider", opened.getData().getAuthority());
                assertEquals(new File(path).getName(), opened.getData().getLastPathSegment());
                assertTrue((opened.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
                assertEquals(viewerType(path), opened.getType());
            }
        }
    }

    @Test
    public void longPressSelectsAndATapThenDeselects() {
        launch();
        for (int tab = 0; tab < 3; tab++) {
            tab(tab);
            press(tab, 0, true);
            assertTrue(isSelected(tab, 0));
            assertEquals(listed(tab).subList(0, 1), selected(tab));
            // While anything is selected the menu shows Delete and hides Sort, and emptying the
            // selection brings Sort back.
            assertTrue(deleteItem(tab).isVisible());
            assertFalse(sortItem(tab).isVisible());
            press(tab, 0, false);
            assertFalse(isSelected(tab, 0));
            assertTrue(selected(tab).isEmpty());
            assertTrue(sortItem(tab).isVisible());
        }
    }

    @Test
    public void leavingBeforeTheTabsHaveLoadedDoesNotCrash() {
        // Passes start rather than calling launch(), so the screen's tasks are held back by the
        // helper instead of running inline.
        MediaScreenTest.leaveBeforeTheTasksRun(this::start);
    }

    @Test
    public void longPressingTheOnlySelectedFileEndsSelectionSoATapOpensIt() {
        launch();
        for (int tab = 0; tab < 3; tab++) {
            tab(tab);
            press(tab, 0, true);
            // The second long press on the only selected file clears the selection, so the tap
            // after it opens a viewer instead of selecting.
            press(tab, 0, true);
            press(tab, 0, false);
            assertFalse(isSelected(tab, 0));
            assertEquals(Intent.ACTION_VIEW, shadowOf((Activity) activity).getNextStartedActivity().getAction());
        }
    }

    // A sort reloads the list and forgets the old selection, so picking again starts afresh.
    @Test
    public void aSortForgetsTheOldSelection() throws Exception {
        // x gives the Duplicate tab a second file, b, so position 1 exists on all three tabs.
        file(names()[7], 2000, 1);
        launch();
        for (int tab = 0; tab < 3; tab++) {
            tab(tab);
            press(tab, 0, true);
            press(tab, 1, true);
            sort(tab, "newest");
            idle();
            // With nothing selected after the sort, this long press selects one file and the next
            // one, on that only selected file, ends selection. An old pick kept across the sort
            // would leave the selection non-empty.
            press(tab, 1, true);
            press(tab, 1, true);
            assertTrue(selected(tab).isEmpty());
        }
    }

    // A slot freed by a deselection is refilled with the newly picked file.
    @Test
    public void reselectingAfterADeselectKeepsEveryPickedFile() {
        launch();
        // Duplicate is left out because it shows only d here, so position 2 does not exist there.
        for (int tab = 0; tab < 2; tab++) {
            tab(tab);
            press(tab, 0, true);
            press(tab, 1, false);
            press(tab, 0, false);
            // The selection goes [0], then [0, 1], then 0 is dropped, and 2 takes the freed first
            // place, giving [2, 1].
            press(tab, 2, false);
            assertEquals(Arrays.asList(listed(tab).get(2), listed(tab).get(1)), selected(tab));
        }
    }

    @Test
    public void selectAllSelectsEveryFile() {
        launch();
        for (int tab = 0; tab < 3; tab++) {
            tab(tab);
            menu(R.id.select_all);
            // Both the order and the count must match the list.
            assertEquals(listed(tab), selected(tab));
            assertEquals(listed(tab).size(), selectedCount(tab));
        }
    }

    @Test
    public void shareSendsTheSelectedFiles() {
        launch();
        for (int tab = 0; tab < 3; tab++) {
            tab(tab);
            press(tab, 0, true);
            menu(R.id.action_share);
            // The started activity is a chooser that wraps the send intent in EXTRA_INTENT.
            Intent send = shadowOf((Activity) activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
            // The stream holds a file Uri of the selected path, not a provider Uri as the viewer
            // gets.
            assertEquals(Arrays.asList(Uri.fromFile(new File(listed(tab).get(0)))),
                    send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        }
    }

    @Test
    public void moveCopiesIntoDcimCameraAndRemovesTheSource() {
        launch();
        for (int tab = 0; tab < 3; tab++) {
            tab(tab);
            File first = new File(listed(tab).get(0));
            press(tab, 0, true);
            menu(R.id.move_gallery);
            // The copy keeps the source's name under DCIM/Camera on external storage.
            assertTrue(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + first.getName()).exists());
            assertFalse(first.exists());
            assertFalse(listed(tab).contains(first.getAbsolutePath()));
        }
    }

    // A copy that cannot be written (DCIM/Camera is a file) leaves the file in place, and no
    // success is shown.
    @Test
    public void aFailedMoveKeepsTheSource() throws Exception {
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dcim.mkdirs();
        // An empty file named Camera occupies the folder's place, so nothing can be created inside
        // it.
        new FileOutputStream(new File(dcim, "Camera")).close();
        launch();
        for (int tab = 0; tab < 3; tab++) {
            tab(tab);
            File first = new File(listed(tab).get(0));
            press(tab, 0, true);
            // Cleared after the long press, so only toasts from the move are counted.
            ShadowToast.reset();
            menu(R.id.move_gallery);
            assertTrue(first.exists());
            assertTrue(listed(tab).contains(first.getAbsolutePath()));
            assertEquals(0, ShadowToast.shownToastCount());
        }
    }

    // Without mounted storage each page opens on its empty view and each host finishes loading.
    @Test
    public void withoutMountedStorageEachTabShowsItsEmptyView() {
        // Set before launch, so the screen loads without storage, and the loading dialog must
        // still close.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        launch();
        assertFalse(loadingDialog().isShowing());
        for (int tab = 0; tab < 3; tab++) {
            tab(tab);
            assertTrue(listed(tab).isEmpty());
            assertEquals(View.GONE, recycler(tab).getVisibility());
        }
    }

    @Test
    public void deleteAsksFirstThenDeletesTheSelection() {
        launch();
        for (int tab = 0; tab < 3; tab++) {
            tab(tab);
            File first = new File(listed(tab).get(0));
            press(tab, 0, true);
            menu(R.id.action_delete);
            // The menu item only asks; nothing is deleted until the dialog is confirmed.
            assertTrue(first.exists());
            confirm();
            assertFalse(first.exists());
            assertFalse(listed(tab).contains(first.getAbsolutePath()));
        }
    }

    @Test
    public void sortDialogReSortsEachTab() {
        launch();
        // Oldest first: s3 at 7h, s2 at 6h and s1 at 5h; b at 4h, a at 3h and c at 2h; d alone.
        List<List<String>> oldest = Arrays.asList(paths(s3, s2, s1), paths(b, a, c), paths(d));
        for (int tab = 0; tab < 3; tab++) {
            tab(tab);
            menu(R.id.sorting);
            // Goes through the real dialog, found by its fragment tag, instead of the static
            // sorter.
            DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("MyCustomDialog");
            dialog.getView().findViewById(R.id.linear_older).performClick();
            idle();
            assertEquals(oldest.get(tab), listed(tab));
        }
    }

    // A re-created screen gets its pages back from the pagers, and sorting acts on those.
    @Test
    public void aRecreatedScreenSortsTheListsItShows() {
        launch();
        // The same controller drives the existing screen through recreation, and activity is
        // replaced with the new instance.
        activity = controller.recreate().get();
        idle();
        List<List<String>> oldest = Arrays.asList(paths(s3, s2, s1), paths(b, a, c), paths(d));
        for (int tab = 0; tab < 3; tab++) {
            tab(tab);
            sort(tab, "oldest");
            assertEquals(oldest.get(tab), listed(tab));
        }
    }

    @Test
    public void eachSortOrder() {
        launch();
        tab(1);
        // Large: s2 3500, s1 2500, s3 1500 and c 3000, b 2000, a 1000. Small is the reverse of
        // each.
        List<List<String>> large = Arrays.asList(paths(s2, s1, s3), paths(c, b, a));
        List<List<String>> small = Arrays.asList(paths(s3, s1, s2), paths(a, b, c));
        List<List<String>> oldest = Arrays.asList(paths(s3, s2, s1), paths(b, a, c));
        List<List<String>> newest = Arrays.asList(paths(s1, s2, s3), paths(c, a, b));
        for (int tab = 0; tab < 2; tab++) {
            sort(tab, "large");
            assertEquals(large.get(tab), listed(tab));
            sort(tab, "small");
            assertEquals(small.get(tab), listed(tab));
            sort(tab, "oldest");
            assertEquals(oldest.get(tab), listed(tab));
            sort(tab, "newest");
            assertEquals(newest.get(tab), listed(tab));
        }
    }
}
