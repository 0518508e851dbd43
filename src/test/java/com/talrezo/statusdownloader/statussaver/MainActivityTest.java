/*
 * Tests the category screen: eleven rows with file counts and sizes, taps on rows, ticking rows,
 * the floating button that deletes ticked categories, and the path taken when storage is denied.
 * launch() grants storage, starts MainActivity and then builds the DexterActivity it started,
 * because the grant reaches the screen's listener only through that activity. AsyncTask work runs
 * inline, so counts and deletions are done by the time the main looper is idled.
 */
package com.talrezo.statusdownloader.statussaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.karumi.dexter.DexterActivity;
import com.talrezo.statusdownloader.statussaver.Audio_tab.Audios_Category_Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.savedimages.StatusCategoryAdapter;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // selectedPositions is static, so ticks from an earlier test would otherwise carry into
        // this one.
        StatusCategoryAdapter.selectedPositions.clear();
    }

    private static File file(String path, int bytes) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes the given number of zero bytes, so each file's size equals the bytes argument
            // exactly.
            out.write(new byte[bytes]);
        }
        return file;
    }

    // Storage granted; Dexter's own activity then reports the grant to the screen's listener.
    private MainActivity launch() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent dexter = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(DexterActivity.class, dexter).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static View row(MainActivity activity, int position) {
        ListView list = activity.findViewById(R.id.list_categories);
        // A fresh row from the adapter with nothing to recycle, so this works whether or not the
        // ListView has the row on screen.
        return list.getAdapter().getView(position, null, list);
    }

    private static String rowText(MainActivity activity, int position) {
        View row = row(activity, position);
        return ((TextView) row.findViewById(R.id.txtName)).getText() + ": "
                + ((TextView) row.findViewById(R.id.txtSize)).getText();
    }

    @Test
    public void listsElevenCategoriesWithCountAndSizeOfTheirMatchingFiles() throws IOException {
        file("WhatsApp/Media/WhatsApp Video/a.mp4", 100);
        file("WhatsApp/Media/WhatsApp Video/Sent/b.3gp", 50);
        file("WhatsApp/Media/WhatsApp Video/notes.txt", 7);
        file("WhatsApp/Media/WhatsApp Images/c.jpg", 10);
        file("WhatsApp/Databases/msgstore.db.crypt12", 20);
        file("WhatsApp/Databases/msgstore.db", 5);
        file("WhatsApp/Media/WhatsApp Audio/d.mp3", 30);
        file("WhatsApp/Media/WhatsApp Audio/Sent/e.anything", 4);
        file("WhatsApp/Media/WhatsApp Voice Notes/202001/f.opus", 40);
        file("WhatsApp/Media/WhatsApp Documents/g.pdf", 60);
        file("WhatsApp/Media/WhatsApp Documents/h.pptx", 6);
        file("WhatsApp/Media/WallPaper/i.bmp", 70);
        file("WhatsApp/Media/WhatsApp Profile Photos/j.JPG", 80);
        file("WhatsApp/Media/.Statuses/k.webp", 90);
        file("WhatsApp/Media/WhatsApp Animated GIFs/l.gif", 11);

        MainActivity activity = launch();

        // Videos counts a.mp4 at 100 plus Sent/b.3gp at 50, giving 2 files and 150 B, with
        // notes.txt left out. Audios counts d.mp3 at 30 plus e.anything at 4, giving 34 B, so
        // audio takes any extension, Sent included. Databases count only crypt12, and Documents
        // skip pptx.
        String[] expected = {"Videos: 2 files, 150 B", "Images: 1 files, 10 B", "Databases: 1 files, 20 B",
                "Audios: 2 files, 34 B", "Voices: 1 files, 40 B", "Documents: 1 files, 60 B",
                "Wallpapers: 1 files, 70 B", "Profile photos: 1 files, 80 B", "Statuses: 1 files, 90 B",
                "GIFs: 1 files, 11 B", "Stickers: 0 files, 0 B"};
        ListView list = activity.findViewById(R.id.list_categories);
        // Stickers still gets a row with zero counts, though no stickers folder exists.
        assertEquals(11, list.getAdapter().getCount());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], rowText(activity, i));
        }
    }

    @Test
    public void tappingARowOpensItsCategoryScreenAndDatabasesOpensNothing() {
        MainActivity activity = launch();

        // Each row's clickable child is looked up by an id equal to the row position; row 3 is
        // Audios.
        row(activity, 3).findViewById(3).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Audios_Category_Main.class.getName(), started.getComponent().getClassName());

        row(activity, 2).findViewById(2).performClick();
        // Tapping Databases at row 2 starts no activity at all.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void fabShowsWhileRowsAreTickedAndDeletesOnlyTheTickedCategoriesMatchingFiles() throws IOException {
        File video = file("WhatsApp/Media/WhatsApp Video/Sent/a.mp4", 100);
        File otherFile = file("WhatsApp/Media/WhatsApp Video/notes.txt", 7);
        File voice = file("WhatsApp/Media/WhatsApp Voice Notes/202001/f.opus", 40);
        File image = file("WhatsApp/Media/WhatsApp Images/c.jpg", 10);
        MainActivity activity = launch();

        CheckBox images = row(activity, 1).findViewById(R.id.checkbox_star);
        // Ticking one row shows the button, and unticking the last ticked row hides it again.
        images.setChecked(true);
        assertEquals(View.VISIBLE, MainActivity.fabButton.getVisibility());
        images.setChecked(false);
        assertEquals(View.INVISIBLE, MainActivity.fabButton.getVisibility());

        ((CheckBox) row(activity, 0).findViewById(R.id.checkbox_star)).setChecked(true);
        ((CheckBox) row(activity, 4).findViewById(R.id.checkbox_star)).setChecked(true);
        // Videos and Voices are ticked; the button only asks for confirmation, and deletion
        // happens when the positive button is pressed.
        MainActivity.fabButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Are you sure you want to proceed ?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(video.exists());
        assertFalse(voice.exists());
        // notes.txt survives because only files the video filter takes are deleted, and the image
        // survives because its row was not ticked.
        assertTrue(otherFile.exists());
        assertTrue(image.exists());
        assertTrue(StatusCategoryAdapter.selectedPositions.isEmpty());
        // Counts are recomputed after deletion: Videos drops to zero while Images is unchanged.
        assertEquals("Videos: 0 files, 0 B", rowText(activity, 0));
        assertEquals("Images: 1 files, 10 B", rowText(activity, 1));
        assertEquals(View.INVISIBLE, MainActivity.fabButton.getVisibility());
    }

    @Test
    public void deniedStorageListsNothingAndOpensThisAppsSettingsPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Nothing is granted here, so the denial is fed to Dexter's activity by hand, using the
        // request it made.
        Intent dexterIntent = shadowOf(activity).getNextStartedActivity();
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, dexterIntent).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();

        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();

        // No adapter is set at all when storage is denied.
        assertNull(((ListView) activity.findViewById(R.id.list_categories)).getAdapter());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", started.getAction());
        // The settings page opened belongs to this app, named by a package: data URI.
        assertEquals("package:" + activity.getPackageName(), started.getDataString());
    }
}
