/*
 * Settings hub activity that applies the dark or light theme to match the app-wide night mode. Its
 * two rows open General_Settings_Panel and Auto_Cleanup.
 */
package com.talrezo.statusdownloader.statussaver;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

public class Settings_main_panel extends AppCompatActivity {
    public LinearLayout generalSettingButton, autoCleanButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is chosen before super.onCreate and setContentView so that the inflated layout
        // picks it up. Any mode other than MODE_NIGHT_YES, including follow-system, gets
        // LightTheme.
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES)
            setTheme(R.style.DarkTheme);
        else
            setTheme(R.style.LightTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_main_panel_activity);


        generalSettingButton = findViewById(R.id.general_setting);
        autoCleanButton = findViewById(R.id.auto_clean);

        // Each tap starts a fresh instance of the target screen on top of this one, so back
        // returns here.
        generalSettingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), General_Settings_Panel.class);
                startActivity(i);
            }
        });
        autoCleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), Auto_Cleanup.class);
                startActivity(i);
            }
        });

    }
}
