/*
 * Tests the home screen: its grid and drawer entries, the intent each entry starts, the order of
 * back presses and the first-run how-to screens. Most tests call home(), which stores the seen
 * flag before launch so the first-run screen is skipped; the first-run test leaves the flag unset.
 * click() clears earlier started activities, scrolls to the row and idles, so the intent it
 * returns came from that click alone. One test replaces Glide's executors to check which thread
 * the loaded drawer background is applied on.
 */
package com.talrezo.statusdownloader.statussaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.executor.GlideExecutor;
import com.talrezo.statusdownloader.statussaver.pp.NavigationDrawerPrivacyPolicyListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

/**
 * A tall screen; the back-press test draws the window into a bitmap with the same 400 by 1600
 * numbers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class FirstActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    static void howToUseSeen(Context context) {
        // apply() updates the in-memory preferences at once, so an activity built right afterwards
        // already reads false.
        context.getSharedPreferences("FIRST_TIME_APP_LAUNCH", Context.MODE_PRIVATE).edit().putBoolean("is_first_time", false).apply();
    }

    private First_Activity home() {
        howToUseSeen(app);
        First_Activity home = Robolectric.buildActivity(First_Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private Intent click(RecyclerView list, int position) {
        shadowOf(app).clearNextStartedActivities();
        // A row only has a view holder once it is scrolled into view and laid out, hence the
        // scroll and idle before the lookup.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Returns null if the click started nothing.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void homeShowsVersionGridAndDrawerAndStartsTheCleanupService() {
        First_Activity home = home();

        assertEquals("Version 1.0", home.versionText.getText().toString());
        String[] names = app.getResources().getStringArray(R.array.icons_name);
        assertEquals(6, home.gridRecyclerView.getAdapter().getItemCount());
        // The label at position 3 must equal the fourth entry of the icons_name array.
        TextView share = home.gridRecyclerView.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tv_name);
        assertEquals(names[3], share.getText().toString());
        assertEquals(17, home.navigationRecyclerView.getAdapter().getItemCount());
        TextView stickers = home.navigationRecyclerView.findViewHolderForAdapterPosition(10).itemView.findViewById(R.id.textview_location_tracking_navigation_drawer_item);
        assertEquals("Stickers", stickers.getText().toString());
        assertNotNull(stickers.getCompoundDrawablesRelative()[0]);
        // Launching home must also start LocationService, taken from the shadow's queue of started
        // services.
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void loadedBackgroundIsSetOnTheMainThread() throws InterruptedException {
        howToUseSeen(app);
        // A fresh loader with one worker, held until the drawer layout is swapped for one that
        // notes the thread it is given its background on.
        GlideExecutor worker = GlideExecutor.newSourceBuilder().setThreadCount(1).build();
        CountDownLatch swapped = new CountDownLatch(1);
        worker.execute(() -> {
            try {
                swapped.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        // Tearing Glide down first lets init take effect. The same held worker then serves both
        // source and disk-cache work, so any load queues behind the blocking task.
        Glide.tearDown();
        Glide.init(app, new GlideBuilder().setSourceExecutor(worker).setDiskCacheExecutor(worker));
        First_Activity home = Robolectric.buildActivity(First_Activity.class).setup().get();
        Thread[] setOn = new Thread[1];
        // Swapped in before the latch opens, so no background can reach the old layout.
        home.drawerLayout = new DrawerLayout(app) {
            @Override
            public void setBackground(Drawable background) {
                setOn[0] = Thread.currentThread();
            }
        };

        swapped.countDown();
        // Up to 500 rounds of 10 ms, about five seconds in all, each idling the main looper so a
        // result posted there gets delivered.
        for (int wait = 0; wait < 500 && setOn[0] == null; wait++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Tearing Glide down again keeps this loader out of later tests.
        Glide.tearDown();

        // The recorded thread stays null, and the assertion fails, if the background was never set
        // within the wait.
        assertEquals(Looper.getMainLooper().getThread(), setOn[0]);
    }

    @Test
    public void firstRunOpensHowToUseInAFreshTask() {
        // No seen flag is stored, because Robolectric starts each test with empty preferences.
        Robolectric.buildActivity(First_Activity.class).setup();

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityHowToUseFirstTime.class.getName(), intent.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK must be among the flags, though it need not be the only one.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void gridAndDrawerRateShareFeedbackAndMoreAppsEachDoTheirOwnAction() {
        First_Activity home = home();
        String store = "market://details?id=" + app.getPackageName();
        RecyclerView grid = home.gridRecyclerView, drawer = home.navigationRecyclerView;

        // Grid positions 2 to 5 are rate, share, feedback and more apps. Rate must open this
        // package's store page, and more apps must open a store search.
        assertEquals(store, click(grid, 2).getData().toString());
        // Share goes through a chooser, whose EXTRA_INTENT holds the inner SEND intent.
        assertEquals(Intent.ACTION_SEND, ((Intent) click(grid, 3).getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertEquals(Intent.ACTION_SENDTO, click(grid, 4).getAction());
        assertTrue(click(grid, 5).getData().toString().startsWith("market://search"));

        // The drawer holds the same four actions: rate at 12, more apps at 13, feedback at 14 and
        // share at 16.
        assertEquals(store, click(drawer, 12).getData().toString());
        assertTrue(click(drawer, 13).getData().toString().startsWith("market://search"));
        assertEquals(Intent.ACTION_SENDTO, click(drawer, 14).getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) click(drawer, 16).getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void drawerOpensHowToUseSettingsAndPolicy() {
        RecyclerView drawer = home().navigationRecyclerView;

        assertEquals(ActivityHowToUse.class.getName(), click(drawer, 0).getComponent().getClassName());
        assertEquals(Settings_main_panel.class.getName(), click(drawer, 11).getComponent().getClassName());
        assertEquals(NavigationDrawerPrivacyPolicyListActivity.class.getName(), click(drawer, 15).getComponent().getClassName());
    }

    @Test
    public void backClosesTheDrawerThenAsksForASecondPress() {
        First_Activity home = home();
        home.drawerLayout.openDrawer(Gravity.START, false);

        home.onBackPressed();
        // The drawer slides shut as it is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 1600, Bitmap.Config.ARGB_8888));
        // Drawing the whole window lets the drawer step its closing slide, and idling afterwards
        // runs anything that step posts.
        home.getWindow().getDecorView().draw(canvas);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(home.drawerLayout.isDrawerOpen(home.navigationView));
        // Once the drawer is shut, exiting takes two presses, and the first one only shows the
        // toast.
        home.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void howToUseFirstTimeStoresTheFlagAndReopensHome() {
        ActivityHowToUseFirstTime howTo = Robolectric.buildActivity(ActivityHowToUseFirstTime.class).setup().get();
        howTo.findViewById(R.id.btn_close_how_to_use).performClick();

        // The default of true is passed, so this only holds if the flag was written as false.
        assertFalse(app.getSharedPreferences("FIRST_TIME_APP_LAUNCH", Context.MODE_PRIVATE).getBoolean("is_first_time", true));
        assertEquals(First_Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(howTo.isFinishing());
    }

    @Test
    public void howToUseFromTheDrawerJustCloses() {
        ActivityHowToUse howTo = Robolectric.buildActivity(ActivityHowToUse.class).setup().get();
        howTo.findViewById(R.id.btn_close_how_to_use).performClick();

        assertTrue(howTo.isFinishing());
        // The how-to screen opened from the drawer starts nothing, and the default of true read
        // back shows it never writes the flag.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        assertTrue(app.getSharedPreferences("FIRST_TIME_APP_LAUNCH", Context.MODE_PRIVATE).getBoolean("is_first_time", true));
    }
}
