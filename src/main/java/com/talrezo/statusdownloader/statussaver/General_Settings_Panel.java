/*
 * Settings screen that picks the light or dark theme to match the night mode, shows the saved file
 * sort order as a label, and opens sort, about, rate and share actions from four rows. The sort
 * order is read from the app's private file "sorting_type" at creation, and a missing, unreadable
 * or unknown value is shown as newest to oldest.
 */
package com.talrezo.statusdownloader.statussaver;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import app.savedimages.ui.dialogs.AboutDialog;
import app.savedimages.SortByDialog;
import app.security.AppActions;

import java.io.FileInputStream;

public class General_Settings_Panel extends AppCompatActivity {
    public LinearLayout sortLayout,rateUsLayout,shareLayout,aboutLayout;
    /**
     * Static, so the label can be reached through the class without an activity reference; it
     * holds the view of the most recently created instance.
     */
    public static TextView subheadingView;
    public String sortType;
    public StringBuffer stringBuffer;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView so the inflated views
        // use it.
        if (AppCompatDelegate.getDefaultNightMode()== AppCompatDelegate.MODE_NIGHT_YES){
            setTheme(R.style.DarkTheme);
        }
        else {
            setTheme(R.style.LightTheme);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.general__settings__panel_activity);

        subheadingView = findViewById(R.id.subheading);
        // Read the saved sort order; "false" means none was saved
        try {
            // Reads the whole file in 1024-byte chunks and decodes each chunk with the default
            // charset; a missing file throws and lands in the catch, which stores "false".
            FileInputStream fileInputStream = getApplicationContext().openFileInput("sorting_type");
            stringBuffer = new StringBuffer("");
            byte[] buffer = new byte[1024];
            int n;

            while ((n = fileInputStream.read(buffer)) != -1) {
                stringBuffer.append(new String(buffer, 0, n));
            }

            fileInputStream.close();

            // An empty file gives an empty string, which matches no known value and is therefore
            // shown as newest to oldest.
            if (stringBuffer.toString() != null) {
                sortType = stringBuffer.toString();
            }
            else sortType = "false";
        } catch (Exception e) {
            e.printStackTrace();
            sortType = "false";
        }

        // Four stored values map to their own labels; "false" and any other string both show the
        // newest-first label.
        if (!sortType.equals("false")) {
            if (sortType.equals("large")) {
                subheadingView.setText("Largest to Smallest");
                Log.e("Id","large");
            } else if (sortType.equals("small")) {
                subheadingView.setText("Smallest to Largest");
                Log.e("Id","small");
            } else if (sortType.equals("oldest")) {
                subheadingView.setText("Oldest to Newest");
                Log.e("Id","oldest");
            } else if (sortType.equals("newest")) {
               subheadingView.setText("Newest to Oldest");
               Log.e("Id","newst");
            }
            else {
                subheadingView.setText("Newest to Oldest");
                Log.e("Id","else");
            }
        }else {
            subheadingView.setText("Newest to Oldest");
            Log.e("Id","final else");
        }

        sortLayout = findViewById(R.id.sort);
        sortLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both dialogs are shown through this activity's fragment manager under the same
                // tag.
                SortByDialog sortDialog = new SortByDialog("General");
                sortDialog.show(getSupportFragmentManager(), "MyCustomDialog");
            }
        });

        aboutLayout = findViewById(R.id.about);
        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutDialog aboutDialog = new AboutDialog();
                aboutDialog.show(getSupportFragmentManager(), "MyCustomDialog");
            }
        });

        rateUsLayout = findViewById(R.id.rate_us_in_general_setting);
        rateUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rating and sharing are handed to AppActions with this activity as the context.
                AppActions.rateApp(General_Settings_Panel.this);
            }
        });

        shareLayout = findViewById(R.id.share_in_general_setting);
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppActions.shareApp(General_Settings_Panel.this);
            }
        });
    }
}
