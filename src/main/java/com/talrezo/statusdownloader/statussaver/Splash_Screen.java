/*
 * Launch screen that gates entry to First_Activity behind terms acceptance and storage permission
 * while an interstitial ad loads. On the first launch, tracked by the "is_first_time" flag in the
 * FIRST_TIME_LAUNCH preferences, it shows the terms panel. Agreeing clears the flag and either
 * requests permission (Android M and later) or opens First_Activity directly. On later launches it
 * requests permission if needed, or else waits six seconds and opens First_Activity, showing the
 * interstitial first if it has loaded. Permission results and returns to the screen both go
 * through showPermissionSnackbar, which opens First_Activity once permission is granted and
 * otherwise offers a re-request or the app's settings page.
 */
package com.talrezo.statusdownloader.statussaver;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.snackbar.Snackbar;
import app.privacy.StoragePermissionHelper;
import com.talrezo.statusdownloader.statussaver.pp.PrivacyPolicyListActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class Splash_Screen extends AppCompatActivity implements View.OnClickListener {

    public LinearLayout loadingLayout, termsLayout;
    public AppCompatCheckBox acceptCheckBox;
    public AppCompatTextView termsTextView;
    public AppCompatButton agreeButton;
    /**
     * Loaded in onCreate, and shown by the delayed launch only if loading has finished by then.
     */
    public InterstitialAd interstitialAd;
    public StoragePermissionHelper permissionManager;
    /**
     * Main-looper handler that holds the delayed launch; onDestroy clears it.
     */
    public Handler handler = new Handler(Looper.getMainLooper());


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        loadingLayout = findViewById(R.id.ll_loading);
        termsLayout = findViewById(R.id.ll_terms_contions);

        acceptCheckBox = findViewById(R.id.checkbox_i_accept);
        agreeButton = findViewById(R.id.btn_i_agree_splash_screen);
        termsTextView = findViewById(R.id.txt_term_conditions);

        // getSupportActionBar returns null when the theme has no action bar, and that case is
        // ignored.
        try {
            this.getSupportActionBar().hide();
        } catch (NullPointerException e) {
        }
        // Initialize the Google Mobile Ads SDK
        String admobAppId = getString(R.string.admob_app_id);
        MobileAds.initialize(this, admobAppId);
        //initing interstitial ad

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_ad_unit));
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        adRequestBuilder.addTestDevice("632E6D6C68B252252421CA485884492C");
        adRequestBuilder.addTestDevice("F0527BDFC285554079D0E02C8E36E1A7");
        // Loading runs asynchronously, so whether the ad appears depends on isLoaded at the moment
        // the delayed launch fires.
        interstitialAd.loadAd(adRequestBuilder.build());

        // Every storage-permission check and request on this screen goes through this helper.
        permissionManager = new StoragePermissionHelper(this, this);

        // submit() can call the listener on the loader's worker thread, so the background is set
        // on the main thread.
        Glide.with(Splash_Screen.this)
                .asDrawable()
                .load(Integer.valueOf(R.drawable.bg))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                      DataSource dataSource, boolean isFirstResource) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                findViewById(R.id.splash_root_layout).setBackground(resource);
                            }
                        });
                        // Returning true tells Glide the listener has handled the result, so the
                        // submit target is not notified.
                        return true;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // On failure the root layout keeps whatever background it already has.
                        return true;
                    }

                })
                .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        Glide.with(Splash_Screen.this).load(Integer.valueOf(R.drawable.icon_downloader))
                .into((ImageView) findViewById(R.id.iconn_downloader));
        SharedPreferences prefs = getSharedPreferences("FIRST_TIME_LAUNCH", MODE_PRIVATE);
        // Defaults to true, so a fresh install or cleared app data starts on the terms panel. Only
        // the agree button sets it to false.
        boolean isFirstTime = prefs.getBoolean("is_first_time", true);
        if (isFirstTime) {
            if (loadingLayout.getVisibility() != View.INVISIBLE) {
                loadingLayout.setVisibility(View.INVISIBLE);
            }
            if (termsLayout.getVisibility() == View.INVISIBLE) {
                termsLayout.setVisibility(View.VISIBLE);
            }

            // Click listeners for the terms link and the agree button are attached only on this
            // first-launch path.
            termsTextView.setOnClickListener(this);
            agreeButton.setOnClickListener(this);

        } else {
            boolean isPermissionAllowed = false;
            if (!permissionManager.needsStoragePermissions()) {
                isPermissionAllowed = true;
            }

            // Maps the helper's boolean onto the platform grant constants: granted means
            // needsStoragePermissions returned false.
            int selfPermission = isPermissionAllowed ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            if (selfPermission != PackageManager.PERMISSION_GRANTED) {
                // The outcome comes back through onRequestPermissionsResult, which calls
                // showPermissionSnackbar to continue.
                permissionManager.requestStoragePermissions();
            } else {
                // Waits 6000 ms before either branch opens First_Activity, unless this screen is
                // destroyed first. Both branches finish this screen so that back does not return
                // to it.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                            // The listener is attached right after show, and navigation waits
                            // until the user closes the ad.
                            interstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    Intent myIntent = new Intent(getApplicationContext(), First_Activity.class);
                                    // CLEAR_TOP removes any activities above an existing
                                    // First_Activity in the task instead of stacking another copy.
                                    myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    Splash_Screen.this.startActivity(myIntent);
                                    finish();
                                }
                            });
                        } else {
                            Intent myIntent = new Intent(getApplicationContext(), First_Activity.class);
                            myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            Splash_Screen.this.startActivity(myIntent);
                            finish();
                        }
                    }

                },6000 );
            }
        }

    }

    /**
     * Called after a permission request and from onRestart. With permission granted, it opens
     * First_Activity in a new task that replaces this one; otherwise it shows a snackbar that
     * stays until acted on.
     */
    public void showPermissionSnackbar() {

        if (!permissionManager.needsStoragePermissions()) {

            startActivity(new Intent(this, First_Activity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            finish();
        } else {
            final Snackbar snackbar;
            // The helper's rationale check picks the snackbar action: request again in-app, or
            // otherwise open this app's page in system settings.
            if (permissionManager.shouldShowRationale()) {
                snackbar = Snackbar.make(findViewById(R.id.splash_root_layout), "In order to use this app you need to allow all permissions required by this app", Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction("Allow", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        permissionManager.requestStoragePermissions();
                    }
                });
            } else {

                snackbar = Snackbar.make(findViewById(R.id.splash_root_layout), "You have disabled the permissions, Enable it from setting", Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction("SETTING", new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A "package" URI with this app's package name opens its details page.
                        // Coming back from it triggers onRestart, which runs this check again.
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);


                    }
                });
            }
            snackbar.show();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the terms text and the agree button are registered with this listener.
        switch (v.getId()) {
            case R.id.txt_term_conditions:
                Intent intent = new Intent(Splash_Screen.this, PrivacyPolicyListActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_i_agree_splash_screen:
                // From Android M, storage permission is granted at run time, so agreeing starts a
                // request and waits for its result. Below M it is granted at install time, so
                // agreeing goes straight to First_Activity.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (acceptCheckBox.isChecked()) {
                        if (termsLayout.getVisibility() == View.VISIBLE) {
                            termsLayout.setVisibility(View.INVISIBLE);
                        }
                        if (loadingLayout.getVisibility() == View.INVISIBLE) {
                            loadingLayout.setVisibility(View.VISIBLE);
                        }
                        permissionManager.requestStoragePermissions();
                        SharedPreferences prefs = getSharedPreferences("FIRST_TIME_LAUNCH", MODE_PRIVATE);
                        // The flag is cleared only when the box is checked, so leaving it
                        // unchecked keeps the terms panel for the next launch.
                        prefs.edit().putBoolean("is_first_time", false).apply();
                    } else {
                        Toast.makeText(this, "Please accept terms and conditions first", Toast.LENGTH_SHORT).show();
                    }
                } else if (acceptCheckBox.isChecked()) {
                    if (termsLayout.getVisibility() == View.VISIBLE) {
                        termsLayout.setVisibility(View.INVISIBLE);
                    }
                    if (loadingLayout.getVisibility() == View.INVISIBLE) {
                        loadingLayout.setVisibility(View.VISIBLE);
                    }
                    SharedPreferences prefs = getSharedPreferences("FIRST_TIME_LAUNCH", MODE_PRIVATE);
                    prefs.edit().putBoolean("is_first_time", false).apply();
                    Intent homeIntent = new Intent(Splash_Screen.this, First_Activity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(homeIntent);
                    finish();
                } else {
                    Toast.makeText(this, "Please accept terms and conditions first", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override

    public void onStart() {
        // Applies the fade animations to the pending screen transition; onPause does the same when
        // leaving.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        super.onStart();

    }

    @Override
    public void onPause() {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message, including the six-second
        // launch.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code is not checked; any permission result re-runs the permission check.
        showPermissionSnackbar();

    }

    @Override
    public void onRestart() {
        // Runs when the screen returns from being stopped, such as after system settings or the
        // privacy policy list. After the first launch it re-checks permission, which opens
        // First_Activity once granted, and it keeps the terms panel hidden.
        SharedPreferences prefs = getSharedPreferences("FIRST_TIME_LAUNCH", MODE_PRIVATE);
        boolean isFirstTime = prefs.getBoolean("is_first_time", true);
        if (!isFirstTime) {
            showPermissionSnackbar();
        }


        if (!isFirstTime) {
            if (!(termsLayout.getVisibility() == View.INVISIBLE)) {
                termsLayout.setVisibility(View.INVISIBLE);
            }
        }
        super.onRestart();
    }

}
