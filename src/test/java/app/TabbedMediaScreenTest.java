/*
 * Holds the tests every tabbed media screen must pass, written against abstract accessors so that
 * the same steps run on tab 0 Sent, tab 1 Received and tab 2 Duplicate. A test builds files under
 * folder() through media or file, launches the screen, switches tabs with showTab, acts on rows
 * through row(...) and the menu, and then reads state back through count, path, selected and the
 * menu item accessors. The tests expect the Duplicate tab to list each file whose size already
 * appeared earlier in the current order, so its contents change with the sort; the worked examples
 * below trace that rule. Lists read through paths and names are always in display order.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.talrezo.statusdownloader.statussaver.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The jobs the Audio, Documents and Video screens share: tabs 0 Sent, 1 Received and 2 Duplicate,
 * each its own list, selection and menu items.
 */
public abstract class TabbedMediaScreenTest<A extends Activity> extends MediaScreenTest<A> {

    /** The media folder, "WhatsApp/Media/.../". */
    protected abstract String folder();

    /** The extension of the files the shared fixtures make. */
    protected abstract String extension();

    protected abstract TabLayout tabLayout();

    protected abstract RecyclerView list(int tab);

    /** The number of items a tab lists. */
    protected abstract int count(int tab);

    /** The file path of a tab's item. */
    protected abstract String path(int tab, int position);

    /** The name a tab's item shows. */
    protected String name(int tab, int position) {
        // Defaults to the last segment of path; a subclass whose items carry their own display
        // name overrides it.
        return new File(path(tab, position)).getName();
    }

    protected abstract boolean isSelected(int tab, int position);

    protected abstract int selectedCount(int tab);

    protected abstract List<String> selected(int tab);

    protected abstract MenuItem moveItem(int tab);

    protected abstract MenuItem sortingItem(int tab);

    protected abstract MenuItem deleteItem(int tab);

    protected abstract MenuItem shareItem(int tab);

    /** The MIME type the selected files are shared with. */
    protected abstract String shareType();

    /** The row view of a position. */
    protected abstract View row(int tab, int position);

    /** Whether a selected row shows R.id.selected_overlay. */
    protected boolean rowsShowASelectedOverlay() {
        // False here, so the overlay check in the long-press test is skipped unless a subclass
        // returns true.
        return false;
    }

    /** One file on the Sent tab, one first on the Received tab and one alone on the Duplicate tab. */
    protected abstract void oneFilePerTab() throws IOException;

    protected void showTab(int tab) {
        tabLayout().getTabAt(tab).select();
        // Called right after the tab is selected, so the tab's list has settled before any
        // accessor reads it.
        idle();
    }

    /** A file of the media folder with the given name and the screen's extension. */
    protected File media(String name, int bytes, long modifiedSeconds) throws IOException {
        // For example, media("Sent/a", 10, 3000) on the Audio screen makes
        // "WhatsApp/Media/WhatsApp Audio/Sent/a.mp3" with 10 bytes.
        return file(folder() + name + "." + extension(), bytes, modifiedSeconds);
    }

    /** The file names of the given names with the screen's extension. */
    protected List<String> named(String... names) {
        List<String> named = new ArrayList<>();
        for (String name : names) {
            // On a pdf screen, named("b", "c") gives [b.pdf, c.pdf], the same form names(tab)
            // returns for comparison.
            named.add(name + "." + extension());
        }
        return named;
    }

    protected List<String> paths(int tab) {
        List<String> paths = new ArrayList<>();
        // Walks positions 0 to count(tab)-1, so the result follows display order and is empty when
        // the tab lists nothing.
        for (int position = 0; position < count(tab); position++) {
            paths.add(path(tab, position));
        }
        return paths;
    }

    protected List<String> names(int tab) {
        List<String> names = new ArrayList<>();
        for (int position = 0; position < count(tab); position++) {
            names.add(name(tab, position));
        }
        return names;
    }

    /** Received a (100 bytes), b (300), c (100) and d (300); newest d, a, b, c. */
    protected void twoSizePairs() throws IOException {
        // Newest first the order is d, a, b, c; d (300) and a (100) come first, so b and c each
        // repeat a size already seen.
        media("a", 100, 3000);
        media("b", 300, 2000);
        media("c", 100, 1000);
        media("d", 300, 4000);
    }

    @Test
    public void longPressSelectsAndShowsMoveDeleteShareOnEachTab() throws IOException {
        oneFilePerTab();
        launch();

        for (int tab = 0; tab < 3; tab++) {
            showTab(tab);
            row(tab, 0).performLongClick();
            assertTrue(isSelected(tab, 0));
            if (rowsShowASelectedOverlay()) {
                assertEquals(View.VISIBLE, row(tab, 0).findViewById(R.id.selected_overlay).getVisibility());
            }
            assertEquals(Arrays.asList(path(tab, 0)), selected(tab));
            assertTrue(moveItem(tab).isVisible());
        }
        // The loop leaves the Duplicate tab showing; there, sorting stays hidden while delete and
        // share are shown.
        assertFalse(sortingItem(2).isVisible());
        assertTrue(deleteItem(2).isVisible());
        assertTrue(shareItem(2).isVisible());
    }

    @Test
    public void withNoStorageMountedEachTabOpensEmpty() {
        // Set before launch, so the screen sees the unmounted state when it first builds its
        // lists.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        launch();

        for (int tab = 0; tab < 3; tab++) {
            showTab(tab);
            assertEquals(0, count(tab));
        }
    }

    // A plain file named "sent" leaves no readable sent subfolder for the Duplicate tab.
    @Test
    public void duplicateTabWithNoReadableSentFolderStillListsTheMainFolder() throws IOException {
        twoSizePairs();
        // A 5-byte plain file, not a folder, at folder() + "sent"; the main folder's newest-first
        // order d, a, b, c still yields b and c.
        file(folder() + "sent", 5, 1000);
        launch();

        assertEquals(named("b", "c"), names(2));
    }

    @Test
    public void selectingIntoAFreedSlotStoresTheTappedFileOnEachTab() throws IOException {
        // Sent holds a, b and c; the four 10-byte files in the main folder make Received list a,
        // b, c, d newest first and Duplicate list b, c, d, so every tab has at least three rows.
        media("Sent/a", 10, 3000);
        media("Sent/b", 10, 2000);
        media("Sent/c", 10, 1000);
        media("a", 10, 4000);
        media("b", 10, 3000);
        media("c", 10, 2000);
        media("d", 10, 1000);
        launch();

        for (int tab = 0; tab < 3; tab++) {
            showTab(tab);
            row(tab, 0).performLongClick();
            row(tab, 1).performLongClick();
            // Trace: the long-presses select [p0, p1]; tapping 0 removes p0 and frees its slot;
            // tapping 2 fills that slot, so the list reads [p2, p1] rather than [p1, p2].
            row(tab, 0).performClick();
            row(tab, 2).performClick();
            assertEquals(Arrays.asList(path(tab, 2), path(tab, 1)), selected(tab));
        }
    }

    @Test
    public void longPressAfterASortDoesNotReuseOldSelectionsOnEachTab() throws IOException {
        media("Sent/a", 10, 2000);
        media("Sent/b", 20, 1000);
        media("a", 10, 1000);
        media("b", 10, 2000);
        media("c", 10, 3000);
        media("d", 10, 4000);
        launch();

        for (int tab = 0; tab < 3; tab++) {
            showTab(tab);
            row(tab, 0).performLongClick();
            row(tab, 1).performLongClick();
            // Kept by path because the sort moves this file to another position.
            String second = path(tab, 1);
            // The dialog ignores the order it already shows, so tab 1 takes another one.
            sortBy(tab == 1 ? "small" : "oldest");
            int position = paths(tab).indexOf(second);
            // The first long-press selects the file afresh and the second unselects it; any
            // selection carried over from before the sort would leave the count above zero.
            row(tab, position).performLongClick();
            row(tab, position).performLongClick();
            assertEquals(0, selectedCount(tab));
            assertEquals(new ArrayList<String>(), selected(tab));
        }
    }
    @Test
    public void longPressingTheOnlySelectedFileEndsSelectionSoATapOpensItOnEachTab() throws IOException {
        oneFilePerTab();
        launch();

        for (int tab = 0; tab < 3; tab++) {
            showTab(tab);
            row(tab, 0).performLongClick();
            row(tab, 0).performLongClick();
            // With selection over, a plain tap opens the file instead of toggling it.
            row(tab, 0).performClick();
            assertEquals(0, selectedCount(tab));
            assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        }
    }

    @Test
    public void selectAllSelectsEveryRowOnEachTab() throws IOException {
        // Sent gets two files and Received three; the three 20-byte files make Duplicate list the
        // two that come after the newest, r3, hence 3 on tab 1 and 2 elsewhere.
        media("Sent/s1", 10, 1000);
        media("Sent/s2", 11, 1000);
        media("r1", 20, 1000);
        media("r2", 20, 2000);
        media("r3", 20, 3000);
        launch();

        for (int tab = 0; tab < 3; tab++) {
            showTab(tab);
            click(R.id.select_all);
            List<String> paths = paths(tab);
            assertEquals(tab == 1 ? 3 : 2, paths.size());
            assertEquals(paths.size(), selectedCount(tab));
            // The selection must come back in display order.
            assertEquals(paths, selected(tab));
        }
    }

    @Test
    public void shareSendsTheSelectedFilesOnEachTab() throws IOException {
        oneFilePerTab();
        launch();

        for (int tab = 0; tab < 3; tab++) {
            showTab(tab);
            String path = path(tab, 0);
            row(tab, 0).performLongClick();
            click(R.id.action_share);
            // Share goes through a chooser whose EXTRA_INTENT holds the SEND_MULTIPLE intent.
            Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
            assertEquals(shareType(), share.getType());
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
            File source = new File(path(tab, 0));
            row(tab, 0).performLongClick();
            click(R.id.move_gallery);
            assertTrue(new File(camera, source.getName()).exists());
            assertFalse(source.exists());
            assertFalse(names(tab).contains(source.getName()));
            // Moving ends selection mode, so the move item is hidden again.
            assertFalse(moveItem(tab).isVisible());
        }
    }

    @Test
    public void moveThatCannotCopyKeepsTheFileAndSaysNothingMovedOnEachTab() throws IOException {
        oneFilePerTab();
        launch();
        // A file where the camera folder belongs, so no copy can be written there.
        file("DCIM/Camera", 1, 1000);

        for (int tab = 0; tab < 3; tab++) {
            showTab(tab);
            File source = new File(path(tab, 0));
            row(tab, 0).performLongClick();
            // Reset on each tab so shownToastCount counts only the toasts of this move.
            ShadowToast.reset();
            click(R.id.move_gallery);
            assertTrue(source.exists());
            assertTrue(names(tab).contains(source.getName()));
            assertEquals(0, ShadowToast.shownToastCount());
        }
    }

    @Test
    public void deleteAsksThenDeletesOnEachTab() throws IOException {
        oneFilePerTab();
        launch();

        for (int tab = 0; tab < 3; tab++) {
            showTab(tab);
            File source = new File(path(tab, 0));
            row(tab, 0).performLongClick();
            click(R.id.action_delete);
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            // The file must survive until the dialog's positive button is pressed.
            assertTrue(source.exists());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The deletion's effect on disk and on the list is checked only after idle() lets it
            // settle.
            idle();
            assertFalse(source.exists());
            assertFalse(names(tab).contains(source.getName()));
        }
    }

    @Test
    public void aRecreatedScreenSortsTheListsItShowsOnEachTab() throws IOException {
        media("Sent/x", 100, 2000);
        media("Sent/y", 300, 1000);
        media("x", 300, 2000);
        media("y", 100, 1000);
        media("z", 300, 3000);
        // setup() followed by recreate() replaces the first instance, so the sorts below run on
        // the rebuilt screen.
        activity = Robolectric.buildActivity(screen()).setup().recreate().get();
        idle();

        showTab(0);
        sortBy("large");
        // Sent holds y (300 bytes) and x (100), so largest first gives y, then x.
        assertEquals(named("y", "x"), names(0));
        showTab(1);
        sortBy("small");
        // x and z share 300 bytes, so only the first place, the smallest file y, is fixed.
        assertEquals(named("y"), names(1).subList(0, 1));
        showTab(2);
        sortBy("oldest");
        // Oldest first in the main folder is y (100), x (300), z (300); only z repeats a size seen
        // before it.
        assertEquals(named("z"), names(2));
    }

    @Test
    public void sortDialogReordersTheSentListInEachOrder() throws IOException {
        media("Sent/x", 300, 2000);
        media("Sent/y", 100, 1000);
        media("Sent/z", 200, 3000);
        launch();

        sortBy("large");
        // With sizes x 300, z 200, y 100 and times y 1000, x 2000, z 3000, the four orders checked
        // below follow directly.
        assertEquals(named("x", "z", "y"), names(0));
        sortBy("small");
        assertEquals(named("y", "z", "x"), names(0));
        sortBy("oldest");
        assertEquals(named("y", "x", "z"), names(0));
        sortBy("newest");
        assertEquals(named("z", "x", "y"), names(0));
    }
}
