/*
 * Settings screen for automatic cleanup: onCreate picks the theme, reads two small files from
 * app-private storage to restore the UI, then wires the listeners. The "age" file only drives the
 * duration label. The "auto_clean" file drives the toggle and whether the files-age and file-type
 * rows are shown. Toggling the switch writes "true" or "false" back through saveAutoClean, and
 * tapping a row opens AutoCleanupDialogFragment or FileTypeDialogFragment.
 */
package com.talrezo.statusdownloader.statussaver;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;

import app.savedimages.AutoCleanupDialogFragment;
import app.savedimages.FileTypeDialogFragment;

import java.io.FileInputStream;
import java.io.FileOutputStream;

public class Auto_Cleanup extends AppCompatActivity {
    public LinearLayout layout_FilesAge, layout_FIleType;
    /**
     * Static, so it is reachable without an instance of this activity; it holds the label of the
     * most recently created instance.
     */
    public static TextView durationLabel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so the inflated views use it
        // rather than the manifest theme.
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            setTheme(R.style.DarkTheme);
        }else {
            setTheme(R.style.LightTheme);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auto_cleanup_activity);

        layout_FilesAge = findViewById(R.id.files_age);
        layout_FIleType = findViewById(R.id.file_type);
        durationLabel = findViewById(R.id.duration);
        SwitchCompat switchAutoClean = findViewById(R.id.auto_clean_toggle);

        // Stays "false" if the file is missing or unreadable, which matches none of the branches
        // below, so the label keeps the text from the layout.
        String durationValue = "false";
        try {
            FileInputStream fis = openFileInput("age");
            StringBuffer fileContent = new StringBuffer("");

            byte[] buffer = new byte[1024];

            int n;
            // Reads in 1024-byte chunks until read returns -1, decoding each chunk with the
            // platform default charset.
            while ((n = fis.read(buffer)) != -1) {
                fileContent.append(new String(buffer, 0, n));
            }
            fis.close();
            durationValue = fileContent.toString();
        }catch (Exception e){
            e.printStackTrace();
        }

        // Only "error" is matched case-sensitively, and it shows 1 Day just as "day" does; any
        // other stored value leaves the label unchanged.
        if (durationValue.equals("error")) {
            durationLabel.setText("1 Day");

        }else if (durationValue.equalsIgnoreCase("day")) {
            durationLabel.setText("1 Day");

        }else if (durationValue.equalsIgnoreCase("week")) {
            durationLabel.setText("1 Week");

        }else if (durationValue.equalsIgnoreCase("one_month")) {
            durationLabel.setText("1 Month");
        }else if (durationValue.equalsIgnoreCase("three_month")) {
            durationLabel.setText("3 Month");
        }else if (durationValue.equalsIgnoreCase("six_month")) {
            durationLabel.setText("6 Month");

        }else if (durationValue.equalsIgnoreCase("year")) {
            durationLabel.setText("1 Year");

        }

        // Defaults to "false" when the file is absent, so a fresh install starts with the switch
        // off and both rows hidden.
        String autoCleanValue = "false";
        try {
            FileInputStream fis = openFileInput("auto_clean");
            StringBuffer fileContent = new StringBuffer("");

            byte[] buffer = new byte[1024];

            int n;
            while ((n = fis.read(buffer)) != -1) {
                fileContent.append(new String(buffer, 0, n));
            }
            fis.close();
            autoCleanValue = fileContent.toString();
        }catch (Exception e){
            e.printStackTrace();
        }

        // Only the exact string "true", as written by saveAutoClean, turns the rows on; INVISIBLE
        // hides them but keeps their space in the layout.
        if (autoCleanValue.equals("true")) {
            switchAutoClean.setChecked(true);
            layout_FilesAge.setVisibility(View.VISIBLE);
            layout_FIleType.setVisibility(View.VISIBLE);

        }else {
            switchAutoClean.setChecked(false);
            layout_FilesAge.setVisibility(View.INVISIBLE);
            layout_FIleType.setVisibility(View.INVISIBLE);

        }

        // Registered after the initial setChecked call, so restoring the saved state does not fire
        // this listener and rewrite the file.
        switchAutoClean.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                saveAutoClean(String.valueOf(isChecked));

                if (isChecked) {
                    layout_FilesAge.setVisibility(View.VISIBLE);
                    layout_FIleType.setVisibility(View.VISIBLE);

                }else {
                    layout_FIleType.setVisibility(View.INVISIBLE);
                    layout_FilesAge.setVisibility(View.INVISIBLE);

                }
            }

        });

        layout_FilesAge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AutoCleanupDialogFragment().show(getSupportFragmentManager(), "MyCustomDialog");
            }
        });

        layout_FIleType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new FileTypeDialogFragment().show(getSupportFragmentManager(), "MyCustomDialog");
            }
        });

    }

    /**
     * MODE_PRIVATE replaces the file's contents, so the file holds only the latest value, e.g.
     * "false" after switching off; a failed write is printed and ignored, leaving the previous
     * value.
     */
    private void saveAutoClean(String value) {
        FileOutputStream fos;
        try {
            fos = openFileOutput("auto_clean", MODE_PRIVATE);
            fos.write(value.getBytes());
            fos.close();

        }catch (Exception e){
            e.printStackTrace();
        }

    }

}
