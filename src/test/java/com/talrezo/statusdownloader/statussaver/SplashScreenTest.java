/*
 * These Robolectric tests drive Splash_Screen's launch flow. On the first launch it shows the
 * terms. Agree does nothing but toast until the box is ticked. After that it clears the
 * first-launch flag and either requests storage permission with request code 28 or, if the
 * permission is already held, opens First_Activity and finishes. The tests call the permission
 * result directly and run the main looper so the snackbar appears. Its action opens the app's
 * settings page or requests again, depending on whether a rationale should be shown. On later
 * launches the terms are skipped: the app waits for a delay, or asks for permission if it is
 * missing.
 */
package com.talrezo.statusdownloader.statussaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.talrezo.statusdownloader.statussaver.pp.PrivacyPolicyListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    /**
     * These are the permissions the splash requests and the tests grant. The same array is passed
     * to the result callback.
     */
    static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Package-private and static so other tests in this package can grant storage the same way.
     */
    static void grantStorage(Application app) {
        shadowOf(app).grantPermissions(STORAGE);
    }

    /**
     * Defaults to true, so a preference that was never written counts as a first launch.
     */
    private boolean firstLaunchFlag() {
        return app.getSharedPreferences("FIRST_TIME_LAUNCH", Context.MODE_PRIVATE).getBoolean("is_first_time", true);
    }

    /**
     * Checks that the terms are visible first, which holds only on a first launch. It then ticks
     * the box and clicks agree, and returns the activity so the test can continue the permission
     * flow on it.
     */
    private Splash_Screen agreeWithTick() {
        Splash_Screen splash = Robolectric.buildActivity(Splash_Screen.class).setup().get();
        assertEquals(View.VISIBLE, splash.termsLayout.getVisibility());
        splash.acceptCheckBox.setChecked(true);
        splash.agreeButton.performClick();
        return splash;
    }

    @Test
    public void firstLaunchAgreeWithoutTickOnlyToasts() {
        Splash_Screen splash = Robolectric.buildActivity(Splash_Screen.class).setup().get();
        splash.agreeButton.performClick();

        assertEquals("Please accept terms and conditions first", ShadowToast.getTextOfLatestToast());
        // A null last request means the untick path requested nothing, and the flag check below
        // shows the launch still counts as first.
        assertNull(shadowOf(splash).getLastRequestedPermission());
        assertTrue(firstLaunchFlag());
    }

    @Test
    public void firstLaunchAgreeAsksPermissionAndGrantOpensHome() {
        Splash_Screen splash = agreeWithTick();
        assertEquals(28, shadowOf(splash).getLastRequestedPermission().requestCode);
        // The flag is already false before any permission result arrives, so it is cleared by the
        // agree click itself.
        assertFalse(firstLaunchFlag());

        // Permissions are granted before the callback runs, so any permission check inside the
        // callback sees them as held.
        grantStorage(app);
        splash.onRequestPermissionsResult(28, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        assertEquals(First_Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void firstLaunchAgreeWithPermissionHeldOpensHome() {
        // With storage already granted, agreeing skips the request and goes straight home.
        grantStorage(app);
        Splash_Screen splash = agreeWithTick();

        assertEquals(First_Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /**
     * Reports both permissions as denied under request code 28, then runs the looper so the
     * snackbar is shown. Its action button is found by the material library's view id.
     */
    private TextView snackbarAction(Splash_Screen splash, String[] permissionsDenied) {
        splash.onRequestPermissionsResult(28, permissionsDenied, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        return splash.findViewById(com.google.android.material.R.id.snackbar_action);
    }

    @Test
    public void deniedWithoutRationaleOffersTheAppSettings() {
        Splash_Screen splash = agreeWithTick();
        TextView action = snackbarAction(splash, STORAGE);
        // With no rationale to show, the action reads "SETTING". It opens the application-details
        // settings for this package and leaves the splash running.
        assertEquals("SETTING", action.getText().toString());

        action.performClick();

        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getData().toString());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void deniedWithRationaleAllowAsksAgain() {
        Splash_Screen splash = agreeWithTick();
        // Only the read permission is marked for rationale, and that alone turns the snackbar
        // action into "Allow".
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        TextView action = snackbarAction(splash, STORAGE);
        assertEquals("Allow", action.getText().toString());
        // assertNotSame compares object identity. A different last-request record after the click
        // proves that a new request was made, even though it uses the same code and permissions.
        Object firstRequest = shadowOf(splash).getLastRequestedPermission();

        action.performClick();

        assertNotSame(firstRequest, shadowOf(splash).getLastRequestedPermission());
    }

    @Test
    public void laterLaunchWithPermissionOpensHomeAfterTheDelay() {
        // The flag is set to false before the activity is built, so onCreate treats this as a
        // later launch.
        app.getSharedPreferences("FIRST_TIME_LAUNCH", Context.MODE_PRIVATE).edit().putBoolean("is_first_time", false).apply();
        grantStorage(app);
        Splash_Screen splash = Robolectric.buildActivity(Splash_Screen.class).setup().get();
        assertEquals(View.INVISIBLE, splash.termsLayout.getVisibility());
        // Nothing has started yet, so going home is deferred rather than done during setup.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Advancing the clock by 6000 ms is enough for the deferred start to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));

        assertEquals(First_Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void leavingBeforeTheDelayOpensNothingLater() {
        app.getSharedPreferences("FIRST_TIME_LAUNCH", Context.MODE_PRIVATE).edit().putBoolean("is_first_time", false).apply();
        grantStorage(app);
        // The activity is destroyed before the clock advances. No start afterwards means the
        // pending navigation does not run once the activity is gone.
        Robolectric.buildActivity(Splash_Screen.class).setup().pause().stop().destroy();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));

        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void laterLaunchWithoutPermissionAsksForIt() {
        app.getSharedPreferences("FIRST_TIME_LAUNCH", Context.MODE_PRIVATE).edit().putBoolean("is_first_time", false).apply();
        Splash_Screen splash = Robolectric.buildActivity(Splash_Screen.class).setup().get();

        // On a later launch without permission, the request is made during setup with the same
        // code 28 as on first launch.
        assertEquals(28, shadowOf(splash).getLastRequestedPermission().requestCode);
    }

    @Test
    public void termsLinkOpensThePrivacyPolicy() {
        Splash_Screen splash = Robolectric.buildActivity(Splash_Screen.class).setup().get();
        splash.termsTextView.performClick();

        assertEquals(PrivacyPolicyListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
