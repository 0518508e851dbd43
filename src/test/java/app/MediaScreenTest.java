/*
 * Base for Robolectric screen tests, where each subclass names its activity through screen().
 * setUp makes AsyncTask work run inline, mounts storage and clears FileProvider's root cache.
 * Tests write files with file(), start the screen with launch(), and drive menus and sorting with
 * click() and sortBy(). Each of these drains the main looper afterwards, so posted work has
 * finished before the next assertion.
 */
package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.talrezo.statusdownloader.statussaver.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Supplier;

import app.savedimages.SortByDialog;

/**
 * What the Audio, Documents, Video and Voice screen tests share: mounted storage with files of a
 * size and date, the screen started and idle, its menu and its sort dialog.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MediaScreenTest<A extends Activity> {

    protected A activity;

    /** The screen under test. */
    protected abstract Class<A> screen();

    @Before
    public void setUp() {
        // Tasks run on the calling thread as soon as they are executed, so launch finds the lists
        // already filled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // FileProvider keeps the roots it resolved per authority; each test has its own storage.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    protected static File file(String path, int bytes, long modifiedSeconds) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        // Seconds become epoch milliseconds; for example, 5 gives 5000.
        file.setLastModified(modifiedSeconds * 1000);
        return file;
    }

    protected void launch() {
        activity = Robolectric.buildActivity(screen()).setup().get();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void click(int menuId) {
        shadowOf(activity).clickMenuItem(menuId);
        idle();
    }

    protected void sortBy(String order) {
        // Any order other than large, small or oldest, misspellings included, clicks the newest
        // button.
        click(R.id.sorting);
        (order.equals("large") ? SortByDialog.largeButton : order.equals("small") ? SortByDialog.smallButton
                : order.equals("oldest") ? SortByDialog.oldestButton : SortByDialog.newestButton).performClick();
        idle();
    }

    @Test
    public void leavingBeforeTheListsHaveLoadedDoesNotCrash() {
        leaveBeforeTheTasksRun(() -> Robolectric.buildActivity(screen()).setup());
    }

    /** Starts a screen with its background tasks held back, leaves it, then lets the tasks run. */
    public static void leaveBeforeTheTasksRun(Supplier<? extends ActivityController<?>> start) {
        List<Runnable> pending = new ArrayList<>();
        // The executor only collects tasks. The override is not undone on return, so tasks started
        // later in the same test also land in this list, which nothing runs after the loop ends.
        ShadowPausedAsyncTask.overrideExecutor(pending::add);
        start.get().pause().stop().destroy();

        while (!pending.isEmpty()) {
            // Each task runs after the screen is destroyed, and idling delivers whatever it posts
            // back to the main thread. Tasks queued during that join the list and are drained too.
            pending.remove(0).run();
            idle();
        }
    }
}
