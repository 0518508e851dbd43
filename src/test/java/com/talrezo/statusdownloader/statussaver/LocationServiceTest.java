/*
 * Tests the timed clean-up in LocationService. Each test creates a.jpg files in media folders,
 * writes the clean-up settings, then creates the service and sends one start command. Age is
 * always week, so a last clean eight days ago is due and one six days ago is not. media_type holds
 * codes, one per line, that choose which folders are removed. AsyncTask work runs inline unless a
 * test queues it instead.
 */
package com.talrezo.statusdownloader.statussaver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Runs AsyncTask work on the calling thread, so deletion has finished by the time
        // startCommand returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static File media(String folder) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), "WhatsApp/" + folder + "/a.jpg");
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file;
    }

    private static String daysAgo(int days) {
        // A day-level dd-MM-yyyy date counted back from now, so daysAgo(8) is the date eight days
        // before today.
        return new SimpleDateFormat("dd-MM-yyyy").format(new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days)));
    }

    private void settings(String autoClean, String lastCleaned, String mediaTypes) throws IOException {
        SettingsTest.write(app, "auto_clean", autoClean);
        // Age is fixed here, so only the auto-clean switch, the last-clean date and the codes vary
        // between tests.
        SettingsTest.write(app, "age", "week");
        SettingsTest.write(app, "auto_clean_last_cleaned", lastCleaned);
        SettingsTest.write(app, "media_type", mediaTypes);
    }

    private void runService() {
        Robolectric.buildService(LocationService.class, new Intent(app, LocationService.class)).create().startCommand(0, 1);
    }

    @Test
    public void dueCleanDeletesTheFoldersOfTheChosenCodes() throws IOException {
        File sentImage = media("Media/WhatsApp Images/Sent"), receivedImage = media("Media/WhatsApp Images");
        File voice = media("Media/WhatsApp Voice Notes"), wallpaper = media("Media/WallPaper");
        File sticker = media("Media/WhatsApp Stickers"), database = media("Databases"), video = media("Media/WhatsApp Video");
        settings("true", daysAgo(8), "1\n7\n8\n9\n");

        runService();

        assertFalse(sentImage.exists());
        assertFalse(voice.exists());
        // For the wallpaper code the folder itself is removed, not just the file inside it.
        assertFalse(wallpaper.getParentFile().exists());
        assertFalse(database.exists());
        // Removing the Sent subfolder leaves the files in its parent images folder in place.
        assertTrue(receivedImage.exists());
        assertTrue(sticker.exists());
        assertTrue(video.exists());
    }

    @Test
    public void dueCleanRunsInTheBackground() throws IOException {
        List<Runnable> background = new ArrayList<>();
        // Queues AsyncTask work instead of running it, so the test can check that the file
        // survives until the queued task runs.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        File voice = media("Media/WhatsApp Voice Notes");
        settings("true", daysAgo(8), "7\n");

        runService();
        assertTrue(voice.exists());

        background.get(0).run();
        assertFalse(voice.exists());
    }

    @Test
    public void cleanNotDueYetDeletesNothing() throws IOException {
        File wallpaper = media("Media/WallPaper");
        settings("true", daysAgo(6), "8\n");

        runService();

        assertTrue(wallpaper.exists());
    }

    @Test
    public void autoCleanOffDeletesNothing() throws IOException {
        File wallpaper = media("Media/WallPaper");
        settings("false", daysAgo(30), "8\n");

        // auto_clean set to false wins even when the last clean is 30 days old.
        runService();

        assertTrue(wallpaper.exists());
    }
}
