/*
 * These Robolectric tests drive the settings screens and check both what they show and what they
 * store in the app's private files. Settings_main_panel only launches the other two panels.
 * General_Settings_Panel and Auto_Cleanup read their state from private files when they are
 * created, and they write to those files when a dialog row or switch is used. The write and read
 * helpers seed that state before an activity is built and inspect it after a click. openDialog
 * clicks a row, runs the main looper and returns the dialog's view, so each test can click inside
 * the dialog.
 */
package com.talrezo.statusdownloader.statussaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import app.savedimages.AutoCleanupDialogFragment;
import app.savedimages.FileTypeDialogFragment;
import app.savedimages.SortByDialog;
import app.savedimages.ui.dialogs.AboutDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * This is the same Application the activities use, so a file written through it here is the
     * file they open.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Mode 0 is Context.MODE_PRIVATE, which replaces any earlier content. The bytes use the
     * platform's default charset.
     */
    static void write(Application app, String name, String text) throws IOException {
        try (FileOutputStream out = app.openFileOutput(name, 0)) {
            out.write(text.getBytes());
        }
    }

    /**
     * Reads the whole file, so the assertions compare stored text exactly, trailing newlines
     * included. It throws FileNotFoundException if the activity never wrote the file.
     */
    static String read(Application app, String name) throws IOException {
        try (FileInputStream in = app.openFileInput(name)) {
            return new String(in.readAllBytes());
        }
    }

    /** Clicks a row and returns the dialog it shows. */
    private static View openDialog(FragmentActivity activity, int row, Class<? extends DialogFragment> type) {
        activity.findViewById(row).performClick();
        // The dialog is shown through a fragment transaction that commits on the main looper, so
        // findFragmentByTag returns null until the looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        // Every dialog is looked up under the same tag. If no dialog was shown, getClass on the
        // next line throws a NullPointerException rather than failing the assertion.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("MyCustomDialog");
        assertEquals(type, dialog.getClass());
        return dialog.getView();
    }

    @Test
    public void settingsRowsOpenGeneralAndAutoCleanup() {
        Settings_main_panel settings = Robolectric.buildActivity(Settings_main_panel.class).setup().get();
        settings.generalSettingButton.performClick();
        // getNextStartedActivity removes the intent it returns from the queue, so the second check
        // sees only the intent that the second click started.
        assertEquals(General_Settings_Panel.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        settings.autoCleanButton.performClick();
        assertEquals(Auto_Cleanup.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void generalShowsTheSortOrderAndSortDialogChangesIt() throws IOException {
        // The file is seeded before the activity is built because the label is filled when the
        // panel is created. With the value "small", the panel shows "Smallest to Largest".
        write(app, "sorting_type", "small");
        General_Settings_Panel general = Robolectric.buildActivity(General_Settings_Panel.class).setup().get();
        assertEquals("Smallest to Largest", General_Settings_Panel.subheadingView.getText().toString());

        // Choosing the older row must do two things: update the static label and overwrite the
        // stored value with "oldest".
        openDialog(general, R.id.sort, SortByDialog.class).findViewById(R.id.linear_older).performClick();

        assertEquals("Oldest to Newest", General_Settings_Panel.subheadingView.getText().toString());
        assertEquals("oldest", read(app, "sorting_type"));
    }

    @Test
    public void generalAboutShowsTheVersionAndRateAndShareAct() {
        General_Settings_Panel general = Robolectric.buildActivity(General_Settings_Panel.class).setup().get();
        TextView version = openDialog(general, R.id.about, AboutDialog.class).findViewById(R.id.about_version);
        assertEquals("Version 1.0", version.getText().toString());

        general.rateUsLayout.performClick();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getData().toString());
        general.shareLayout.performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void autoCleanupSwitchAgeAndTypesAreStored() throws IOException {
        Auto_Cleanup autoCleanup = Robolectric.buildActivity(Auto_Cleanup.class).setup().get();
        // With no stored "auto_clean" file, the files-age row starts invisible.
        assertEquals(View.INVISIBLE, autoCleanup.layout_FilesAge.getVisibility());

        ((SwitchCompat) autoCleanup.findViewById(R.id.auto_clean_toggle)).setChecked(true);
        // The stored value can be read right after setChecked, so the switch writes it while the
        // switch's listener runs, not later.
        assertEquals("true", read(app, "auto_clean"));
        assertEquals(View.VISIBLE, autoCleanup.layout_FIleType.getVisibility());

        openDialog(autoCleanup, R.id.files_age, AutoCleanupDialogFragment.class).findViewById(R.id.linear_month).performClick();
        assertEquals("one_month", read(app, "age"));
        assertEquals("1 Months", Auto_Cleanup.durationLabel.getText().toString());
        // Running the looper lets the age dialog's dismissal commit. The next dialog is looked up
        // under the same tag, so otherwise the lookup could still find the old dialog.
        shadowOf(Looper.getMainLooper()).idle();

        // Two type rows are chosen and confirmed with ok. The stored file then holds one value per
        // line, each ending in a newline.
        View types = openDialog(autoCleanup, R.id.file_type, FileTypeDialogFragment.class);
        types.findViewById(R.id.linear_voice).performClick();
        types.findViewById(R.id.linear_wallpaper).performClick();
        types.findViewById(R.id.ok).performClick();
        assertEquals("7\n8\n", read(app, "media_type"));
    }

    @Test
    public void autoCleanupShowsStoredStateWhenReopened() throws IOException {
        // Both files are written before the activity is built, so the values it restores come only
        // from storage: "true" turns the switch on, and "year" is shown as "1 Year".
        write(app, "auto_clean", "true");
        write(app, "age", "year");
        Auto_Cleanup autoCleanup = Robolectric.buildActivity(Auto_Cleanup.class).setup().get();

        assertTrue(((SwitchCompat) autoCleanup.findViewById(R.id.auto_clean_toggle)).isChecked());
        assertEquals(View.VISIBLE, autoCleanup.layout_FilesAge.getVisibility());
        assertEquals("1 Year", Auto_Cleanup.durationLabel.getText().toString());
    }
}
