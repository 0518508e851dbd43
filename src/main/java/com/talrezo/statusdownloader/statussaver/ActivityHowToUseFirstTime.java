/*
 * Overrides only close: the flag is saved with apply, which writes asynchronously, before
 * First_Activity is started and this screen finishes.
 */
package com.talrezo.statusdownloader.statussaver;

import android.content.Intent;

/**
 * The same steps on the first run. First_Activity cleared its task to open this screen, so
 * closing it stores that the steps were seen and opens First_Activity again.
 */
public class ActivityHowToUseFirstTime extends ActivityHowToUse {

    @Override
    public void close() {
        getSharedPreferences("FIRST_TIME_APP_LAUNCH", MODE_PRIVATE).edit().putBoolean("is_first_time", false).apply();
        startActivity(new Intent(this, First_Activity.class));
        finish();
    }
}
