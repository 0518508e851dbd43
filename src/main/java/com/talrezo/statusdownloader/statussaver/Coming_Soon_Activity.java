/*
 * Placeholder screen that shows the coming-soon layout under a toolbar whose navigation button
 * acts as the back key.
 */
package com.talrezo.statusdownloader.statussaver;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class Coming_Soon_Activity extends AppCompatActivity {
    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coming__soon_);

        //for toolbar
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Set after the display-home flags so the custom back icon replaces the default up arrow.
        toolbar.setNavigationIcon(R.drawable.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the toolbar's navigation tap through the normal back handling, which
                // finishes this activity.
                onBackPressed();
            }
        });

        coordinatorLayout = findViewById(R.id.coordinator_root_layout);

    }

}
