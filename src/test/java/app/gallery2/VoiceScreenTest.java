/*
 * Drives the voice-note screen under Robolectric. Each test writes opus or mp3 files below the
 * voice notes folder with the inherited file helper and launches Voices_Category_Main. It then
 * reads VoiceFragment's static adapter and pathStack and VoiceGalleryFragment's static menu items.
 * Rows are reached through row(), which idles the main looper first so the RecyclerView has bound
 * its holders before a click or long press. The tests cover listing depth, playing, selection,
 * share, move, delete, every sort order, back handling and recreation.
 */
package app.gallery2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.talrezo.statusdownloader.statussaver.R;
import com.talrezo.statusdownloader.statussaver.Voice_tab.Voices_Category_Main;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.MediaScreenTest;
import app.savedimages.SortByDialog;

public class VoiceScreenTest extends MediaScreenTest<Voices_Category_Main> {

    static final String DIR = "WhatsApp/Media/WhatsApp Voice Notes/";

    protected Class<Voices_Category_Main> screen() { return Voices_Category_Main.class; }

    /** a.opus, then sub/b.opus, newest first. */
    void twoNotes() throws IOException {
        // The second argument is the size and the third the modified time, as the sort test's
        // expected orders show. Here a is smaller (10 against 20) but newer (2000 against 1000),
        // so size and date orders disagree.
        file(DIR + "a.opus", 10, 2000);
        file(DIR + "sub/b.opus", 20, 1000);
    }

    static List<String> paths() {
        List<String> paths = new ArrayList<>();
        // Reads the adapter's live voiceItems, so the list follows the latest load, sort, move or
        // delete.
        for (VoiceItem item : VoiceFragment.adapter.voiceItems) {
            paths.add(item.path);
        }
        return paths;
    }

    static List<String> names() {
        List<String> names = new ArrayList<>();
        for (String path : paths()) {
            // Only the file name is kept, so expected orders can be written without the absolute
            // storage root.
            names.add(new File(path).getName());
        }
        return names;
    }

    /** The row view of a position, as the laid-out grid shows it. */
    static View row(int position) {
        idle();
        // findViewHolderForAdapterPosition returns null for a position that has no bound holder. A
        // row past the end or not laid out therefore throws NullPointerException here.
        return ((VoiceFragment) VoiceGalleryFragment.listFragment).recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listsTheNotesOfTheFolderAndItsSubfoldersAndLoadingCloses() throws IOException {
        file(DIR + "a.opus", 10, 3000);
        file(DIR + "202650/PTT-b.opus", 20, 2000);
        file(DIR + "202650/c.mp3", 30, 4000);
        file(DIR + "202650/deeper/d.opus", 40, 5000);
        launch();

        // Loading must have closed its progress dialog by the time launch returns.
        assertFalse(Voices_Category_Main.progressDialog.isShowing());
        // The expected list leaves out c.mp3 and deeper/d.opus. So only .opus files in the folder
        // or in one level of subfolder are listed, with a (time 3000) ahead of PTT-b (2000).
        assertEquals(Arrays.asList("a.opus", "PTT-b.opus"), names());
    }

    @Test
    public void withNoStorageMountedTheListOpensEmpty() throws IOException {
        twoNotes();
        // The files exist, but with storage reported unmounted the screen must not list them.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        launch();
        assertTrue(paths().isEmpty());
    }

    @Test
    public void longPressingTheOnlySelectedNoteEndsSelectionSoATapPlaysIt() throws IOException {
        twoNotes();
        launch();

        row(0).performLongClick();
        row(0).performLongClick();
        // The first long press selects row 0 and the second deselects it, ending selection mode.
        // This tap must therefore start the player instead of toggling selection.
        row(0).performClick();
        assertFalse(VoiceFragment.adapter.isSelected(0));
        assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void aRecreatedScreenSortsTheListItShows() throws IOException {
        twoNotes();
        // recreate() replaces the activity. The later sort must reorder the list the new instance
        // shows, where by size b (20) comes before a (10).
        activity = Robolectric.buildActivity(screen()).setup().recreate().get();
        idle();

        sortBy("large");
        assertEquals(Arrays.asList("b.opus", "a.opus"), names());
    }

    @Test
    public void tapPlaysTheNoteInAViewerApp() throws IOException {
        twoNotes();
        launch();

        // Row 1 is sub/b.opus, since a is newer.
        row(1).performClick();
        Intent player = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, player.getAction());
        assertEquals("audio/*", player.getType());
        // Playback uses a content URI under the app's provider authority and grants read access,
        // not a plain file URI.
        assertEquals("com.talrezo.statusdownloader.statussaver.provider", player.getData().getAuthority());
        assertTrue(player.getData().getPath().endsWith("/sub/b.opus"));
        assertTrue((player.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void tapWithNoPlayerInstalledSaysSo() throws IOException {
        twoNotes();
        launch();
        // With checkActivities(true), Robolectric throws ActivityNotFoundException when no
        // activity matches the started intent. The screen must turn that into this toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        row(0).performClick();
        assertEquals("Application not found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longPressSelectsAndShowsMoveDeleteShare() throws IOException {
        twoNotes();
        launch();

        row(1).performLongClick();
        assertTrue(VoiceFragment.adapter.isSelected(1));
        // pathStack keeps the selected row's path alongside the adapter's set of selected
        // positions.
        assertEquals(Arrays.asList(paths().get(1)), VoiceFragment.pathStack);
        // Selection mode swaps sorting out for move, delete and share.
        assertFalse(VoiceGalleryFragment.sortingItem.isVisible());
        assertTrue(VoiceGalleryFragment.moveItem.isVisible());
        assertTrue(VoiceGalleryFragment.deleteItem.isVisible());
        assertTrue(VoiceGalleryFragment.shareItem.isVisible());
    }

    @Test
    public void selectAllSelectsEveryNote() throws IOException {
        twoNotes();
        launch();

        click(R.id.select_all);
        assertEquals(Arrays.asList(0, 1), VoiceFragment.adapter.getSelectedPositions());
        assertEquals(paths(), VoiceFragment.pathStack);
    }

    @Test
    public void shareSendsTheSelectedNotes() throws IOException {
        twoNotes();
        launch();

        row(0).performLongClick();
        click(R.id.action_share);
        // The started activity carries the real send intent in EXTRA_INTENT, as a chooser does, so
        // the share intent is read from that extra.
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals("audio/*", share.getType());
        ArrayList<Uri> streams = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Shared streams are file URIs, unlike the content URI used for playback.
        assertEquals(Arrays.asList(Uri.fromFile(new File(paths().get(0)))), streams);
    }

    @Test
    public void moveCopiesToCameraAndDropsTheNoteFromTheList() throws IOException {
        twoNotes();
        launch();
        // Captured before the move, since paths() no longer lists the note afterwards.
        File source = new File(paths().get(1));

        row(1).performLongClick();
        click(R.id.move_gallery);
        // The move writes a copy into DCIM/Camera under the same name, then deletes the source and
        // drops it from the list.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/b.opus").exists());
        assertFalse(source.exists());
        assertEquals(Arrays.asList("a.opus"), names());
        assertFalse(VoiceGalleryFragment.moveItem.isVisible());
    }

    @Test
    public void moveThatCannotCopyKeepsTheNoteAndSaysNothingMoved() throws IOException {
        twoNotes();
        launch();
        File source = new File(paths().get(1));
        // A file where the camera folder belongs, so no copy can be written there.
        file("DCIM/Camera", 1, 1000);

        row(1).performLongClick();
        // Earlier toasts are cleared, so the count below covers only the failed move.
        ShadowToast.reset();
        click(R.id.move_gallery);
        assertTrue(source.exists());
        assertEquals(Arrays.asList("a.opus", "b.opus"), names());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void deleteAsksThenDeletes() throws IOException {
        twoNotes();
        launch();
        File source = new File(paths().get(0));

        row(0).performLongClick();
        click(R.id.action_delete);
        // Delete only opens a confirmation dialog; the file survives until the positive button is
        // pressed and pending looper work runs.
        assertTrue(source.exists());
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(source.exists());
        assertEquals(Arrays.asList("b.opus"), names());
    }

    @Test
    public void sortDialogReordersTheNotesInEachOrder() throws IOException {
        // Sizes 300, 100, 200 and times 2000, 1000, 3000 give each of the four orders a different
        // sequence. z lives in a subfolder, so sorting must span both levels.
        file(DIR + "x.opus", 300, 2000);
        file(DIR + "y.opus", 100, 1000);
        file(DIR + "sub/z.opus", 200, 3000);
        launch();

        sortBy("large");
        assertEquals(Arrays.asList("x.opus", "z.opus", "y.opus"), names());
        sortBy("small");
        assertEquals(Arrays.asList("y.opus", "z.opus", "x.opus"), names());
        sortBy("oldest");
        assertEquals(Arrays.asList("y.opus", "x.opus", "z.opus"), names());
        sortBy("newest");
        assertEquals(Arrays.asList("z.opus", "x.opus", "y.opus"), names());
    }

    @Test
    public void backClearsASelectionAndStaysWhileNotesExist() throws IOException {
        twoNotes();
        launch();
        row(0).performLongClick();

        // Back with a selection only clears it: positions and pathStack empty out, sorting
        // returns, and the activity stays.
        activity.onBackPressed();
        assertTrue(VoiceFragment.adapter.getSelectedPositions().isEmpty());
        assertTrue(VoiceFragment.pathStack.isEmpty());
        assertTrue(VoiceGalleryFragment.sortingItem.isVisible());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backWithNothingSelectedLeavesWhileNotesExist() throws IOException {
        twoNotes();
        launch();

        activity.onBackPressed();
        // With nothing selected, back finishes the activity even though notes are listed.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sortDialogKeepsItsCategoryWhenTheScreenIsRecreated() {
        ActivityController<Voices_Category_Main> controller = Robolectric.buildActivity(Voices_Category_Main.class).setup();
        activity = controller.get();
        idle();
        click(R.id.sorting);

        // Recreating while the sort dialog is open must restore the dialog, found again by its
        // tag, with its category still set.
        controller.recreate();
        idle();

        assertEquals("Voice_Sent", ((SortByDialog) controller.get().getSupportFragmentManager().findFragmentByTag("MyCustomDialog")).category);
    }

    @Test
    public void backLeavesWhenTheListIsEmpty() {
        launch();

        activity.onBackPressed();
        // With an empty list and no selection, back finishes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void selectingIntoAFreedSlotStoresTheTappedNote() throws IOException {
        file(DIR + "a.opus", 10, 3000);
        file(DIR + "b.opus", 10, 2000);
        file(DIR + "c.opus", 10, 1000);
        launch();

        row(0).performLongClick();
        row(1).performLongClick();
        row(0).performClick();
        row(2).performClick();
        // a, b and c sit at positions 0, 1 and 2. The long presses fill slots 0 and 1 with a and
        // b. Tapping 0 frees slot 0, and tapping 2 puts c there, giving c then b.
        assertEquals(Arrays.asList(paths().get(2), paths().get(1)), VoiceFragment.pathStack);
    }

    @Test
    public void longPressAfterASortDoesNotReuseOldSelections() throws IOException {
        file(DIR + "a.opus", 10, 2000);
        file(DIR + "b.opus", 20, 1000);
        launch();
        row(0).performLongClick();
        row(1).performLongClick();

        sortBy("large");
        row(0).performLongClick();
        // The final state can be empty only if the sort cleared both earlier selections. The two
        // long presses on row 0 then select and deselect it, and sorting shows again.
        row(0).performLongClick();

        assertTrue(VoiceFragment.adapter.getSelectedPositions().isEmpty());
        assertTrue(VoiceGalleryFragment.sortingItem.isVisible());
    }
}
