package app.audio;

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

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.talrezo.statusdownloader.statussaver.Audio_tab.Audios_Category_Main;
import com.talrezo.statusdownloader.statussaver.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.savedimages.SortByDialog;

@RunWith(RobolectricTestRunner.class)
public class AudioScreenTest {

    static final String DIR = "WhatsApp/Media/WhatsApp Audio/";

    Audios_Category_Main activity;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // FileProvider keeps the roots it resolved per authority; each test has its own storage.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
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
        activity = Robolectric.buildActivity(Audios_Category_Main.class).setup().get();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void showTab(int tab) {
        activity.tabLayout.getTabAt(tab).select();
        idle();
    }

    static AudioAdapter adapter(int tab) {
        return tab == 0 ? AudioListFragment.adapter : tab == 1 ? AudioListFragment2.adapter : AudioDownloadFragment.adapter;
    }

    static RecyclerView list(int tab) {
        return tab == 0 ? ((AudioListFragment) AudioGalleryFragment.listFragment).recyclerView
                : tab == 1 ? ((AudioListFragment2) ReceivedAudioFragment.listFragment).recyclerView
                : ((AudioDownloadFragment) DuplicateAudioFragment.listFragment).recyclerView;
    }

    static List<String> selected(int tab) {
        return tab == 0 ? AudioListFragment.selectedPaths : tab == 1 ? AudioListFragment2.selectedFiles : AudioDownloadFragment.selectedFiles;
    }

    static MenuItem moveItem(int tab) {
        return tab == 0 ? AudioGalleryFragment.moveItem : tab == 1 ? ReceivedAudioFragment.moveItem : DuplicateAudioFragment.moveItem;
    }

    static List<String> names(int tab) {
        List<String> names = new ArrayList<>();
        for (AudioItem item : adapter(tab).items) {
            names.add(new File(item.path).getName());
        }
        return names;
    }

    static List<String> sorted(List<String> names) {
        List<String> copy = new ArrayList<>(names);
        Collections.sort(copy);
        return copy;
    }

    /** The row view of a position, laid out as the list shows it on a 1080x1920 page. */
    static View row(int tab, int position) {
        RecyclerView list = list(tab);
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    void click(int menuId) {
        shadowOf(activity).clickMenuItem(menuId);
        idle();
    }

    void sortBy(String order) {
        click(R.id.sorting);
        (order.equals("large") ? SortByDialog.largeButton : order.equals("small") ? SortByDialog.smallButton
                : order.equals("oldest") ? SortByDialog.oldestButton : SortByDialog.newestButton).performClick();
        idle();
    }

    /** Sent/s.mp3 on the Sent tab, r.opus first on the Received tab, d2.aac alone on the Duplicate tab. */
    void oneFilePerTab() throws IOException {
        file(DIR + "Sent/s.mp3", 10, 1000);
        file(DIR + "r.opus", 20, 3000);
        file(DIR + "d1.aac", 30, 2000);
        file(DIR + "d2.aac", 30, 1000);
    }

    @Test
    public void eachTabListsItsFolderAndLoadingCloses() throws IOException {
        file(DIR + "Sent/a.mp3", 10, 1000);
        file(DIR + "Sent/b.opus", 20, 1000);
        file(DIR + "Sent/notes.txt", 30, 1000);
        file(DIR + "r.m4a", 40, 1000);
        file(DIR + "r.jpg", 50, 1000);
        launch();

        assertFalse(Audios_Category_Main.progressDialog.isShowing());
        assertEquals(Arrays.asList("a.mp3", "b.opus"), sorted(names(0)));
        assertEquals(Arrays.asList("r.m4a"), names(1));
        assertEquals(new ArrayList<String>(), names(2));
    }

    @Test
    public void duplicateTabListsOnlyLaterFilesOfASizeSeenBefore() throws IOException {
        file(DIR + "first.mp3", 100, 3000);
        file(DIR + "copy.mp3", 100, 2000);
        file(DIR + "single.mp3", 200, 1000);
        file(DIR + "sent/copy-of-single.opus", 200, 1000);
        file(DIR + "sent/other.opus", 300, 1000);
        launch();

        assertEquals(Arrays.asList("copy.mp3", "copy-of-single.opus"), names(2));
    }

    @Test
    public void tapOpensTheAudioInAViewerOrSaysApplicationNotFound() throws IOException {
        oneFilePerTab();
        launch();

        for (int tab = 0; tab < 3; tab++) {
            showTab(tab);
            row(tab, 0).performClick();
            Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, viewer.getAction());
            assertEquals("audio/*", viewer.getType());
            assertEquals("com.talrezo.statusdownloader.statussaver.provider", viewer.getData().getAuthority());
            assertEquals(new File(adapter(tab).items.get(0).path).getName(), viewer.getData().getLastPathSegment());
        }
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (int tab = 0; tab < 3; tab++) {
            showTab(tab);
            ShadowToast.reset();
            row(tab, 0).performClick();
            assertEquals("Application not found", ShadowToast.getTextOfLatestToast());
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
            assertEquals(View.VISIBLE, row(tab, 0).findViewById(R.id.selected_overlay).getVisibility());
            assertEquals(Arrays.asList(adapter(tab).items.get(0).path), selected(tab));
            assertTrue(moveItem(tab).isVisible());
        }
        assertFalse(DuplicateAudioFragment.sortingItem.isVisible());
        assertTrue(DuplicateAudioFragment.deleteItem.isVisible());
        assertTrue(DuplicateAudioFragment.shareItem.isVisible());
    }

    @Test
    public void selectAllSelectsEveryRowOnEachTab() throws IOException {
        file(DIR + "Sent/s1.mp3", 10, 1000);
        file(DIR + "Sent/s2.mp3", 11, 1000);
        file(DIR + "r1.mp3", 20, 1000);
        file(DIR + "r2.mp3", 20, 2000);
        file(DIR + "r3.mp3", 20, 3000);
        launch();

        for (int tab = 0; tab < 3; tab++) {
            showTab(tab);
            click(R.id.select_all);
            List<String> paths = new ArrayList<>();
            for (AudioItem item : adapter(tab).items) {
                paths.add(item.path);
            }
            assertEquals(tab == 1 ? 3 : 2, paths.size());
            assertEquals(paths.size(), adapter(tab).getSelectedCount());
            assertEquals(paths, selected(tab));
        }
    }

    @Test
    public void shareSendsTheSelectedAudioOnEachTab() throws IOException {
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

    @Test
    public void sortDialogReordersTheSentListInEachOrder() throws IOException {
        file(DIR + "Sent/x.mp3", 300, 2000);
        file(DIR + "Sent/y.mp3", 100, 1000);
        file(DIR + "Sent/z.mp3", 200, 3000);
        launch();

        sortBy("large");
        assertEquals(Arrays.asList("x.mp3", "z.mp3", "y.mp3"), names(0));
        sortBy("small");
        assertEquals(Arrays.asList("y.mp3", "z.mp3", "x.mp3"), names(0));
        sortBy("oldest");
        assertEquals(Arrays.asList("y.mp3", "x.mp3", "z.mp3"), names(0));
        sortBy("newest");
        assertEquals(Arrays.asList("z.mp3", "x.mp3", "y.mp3"), names(0));
    }

    @Test
    public void sortReordersTheReceivedAndDuplicateTabs() throws IOException {
        file(DIR + "a.mp3", 100, 3000);
        file(DIR + "b.mp3", 300, 2000);
        file(DIR + "c.mp3", 100, 1000);
        file(DIR + "d.mp3", 300, 4000);
        launch();

        showTab(1);
        sortBy("small");
        assertEquals(Arrays.asList("a.mp3", "c.mp3"), sorted(names(1).subList(0, 2)));
        assertEquals(Arrays.asList("b.mp3", "d.mp3"), sorted(names(1).subList(2, 4)));
        showTab(2);
        sortBy("oldest");
        assertEquals(Arrays.asList("a.mp3", "d.mp3"), names(2));
    }

    @Test
    public void backClearsTheSelectionFirstThenLeaves() throws IOException {
        oneFilePerTab();
        launch();

        for (int tab = 0; tab < 3; tab++) {
            showTab(tab);
            row(tab, 0).performLongClick();
            activity.onBackPressed();
            assertFalse(activity.isFinishing());
            assertEquals(0, adapter(tab).getSelectedCount());
            assertFalse(moveItem(tab).isVisible());
        }
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void selectingIntoAFreedSlotStoresTheTappedFile() throws IOException {
        file(DIR + "a.mp3", 10, 4000);
        file(DIR + "b.mp3", 10, 3000);
        file(DIR + "c.mp3", 10, 2000);
        file(DIR + "d.mp3", 10, 1000);
        launch();

        for (int tab = 1; tab < 3; tab++) {
            showTab(tab);
            row(tab, 0).performLongClick();
            row(tab, 1).performLongClick();
            row(tab, 0).performClick();
            row(tab, 2).performClick();
            assertEquals(Arrays.asList(adapter(tab).items.get(2).path, adapter(tab).items.get(1).path), selected(tab));
        }
    }

    @Test
    public void longPressAfterASortDoesNotReuseOldSelections() throws IOException {
        file(DIR + "Sent/a.mp3", 10, 2000);
        file(DIR + "Sent/b.mp3", 20, 1000);
        file(DIR + "w.mp3", 10, 4000);
        file(DIR + "x.mp3", 20, 3000);
        file(DIR + "y.mp3", 10, 2000);
        file(DIR + "z.mp3", 20, 1000);
        launch();

        for (int tab = 0; tab < 3; tab++) {
            showTab(tab);
            row(tab, 0).performLongClick();
            row(tab, 1).performLongClick();
            sortBy(tab == 1 ? "small" : "large");
            row(tab, 0).performLongClick();
            row(tab, 0).performLongClick();
            assertEquals(0, adapter(tab).getSelectedCount());
            assertEquals(new ArrayList<String>(), selected(tab));
        }
    }
}
