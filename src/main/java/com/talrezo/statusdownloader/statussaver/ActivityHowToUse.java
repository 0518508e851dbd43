/*
 * Shows the usage steps screen; the close button and the back key both call close, which
 * subclasses override to change what leaving does.
 */
package com.talrezo.statusdownloader.statussaver;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A few short steps on how to use the app. Opened from the drawer, closing it just finishes it.
 */
public class ActivityHowToUse extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to_use);
        findViewById(R.id.btn_close_how_to_use).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    @Override
    public void onBackPressed() {
        close();
    }

    /**
     * Here closing only finishes, returning to whatever activity lies beneath in the task.
     */
    public void close() {
        finish();
    }
}
