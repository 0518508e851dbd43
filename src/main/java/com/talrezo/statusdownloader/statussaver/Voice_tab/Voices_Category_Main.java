/*
 * Runs the voice screen: one tab over a ViewPager fed by VoicePagerAdapter, a static loading
 * dialog shown at start, and an interstitial ad loaded for exit. Back either leaves, showing the
 * ad first when it has loaded, or clears the selection held by VoiceFragment's static adapter and
 * resets VoiceGalleryFragment's static menu items. When the ad is shown it gets a
 * CategoryAdListener built with this activity, and callSuperOnBackPressed lets outside code run
 * the default back action.
 */
package com.talrezo.statusdownloader.statussaver.Voice_tab;

import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.tabs.TabLayout;
import com.talrezo.statusdownloader.statussaver.R;

import app.gallery2.VoiceFragment;
import app.gallery2.CategoryAdListener;
import app.gallery2.VoicePagerAdapter;
import app.gallery2.VoiceGalleryFragment;

public class Voices_Category_Main extends AppCompatActivity
{
    /**
     * Static so other classes can reach it; each onCreate replaces it with a new instance.
     */
    public static ProgressDialog progressDialog;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    /**
     * Only ever set to 0, since the screen has a single tab.
     */
    public int selectedTab=0;
    public InterstitialAd interstitialAd;

    @Override
    public void onBackPressed() {

        // With nothing selected back leaves, as on the other category screens. Otherwise back
        // clears the selection and restores the default menu.
        if(selectedTab==0 && VoiceFragment.adapter.getSelectedPositions().isEmpty()) {

            // If the ad has not finished loading, back leaves at once instead of waiting for it.
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
                interstitialAd.setAdListener(new CategoryAdListener(this));
            } else {
                super.onBackPressed();
            }
        }
        else{
            // Called outside the try, so the selection is cleared even if resetting the menu
            // throws.
            VoiceFragment.clearSelection();

            try{
                // Any exception from these calls skips the remaining ones and is ignored.
                VoiceGalleryFragment.sortingItem.setVisible(true);
                VoiceGalleryFragment.moveItem.setVisible(false);
                VoiceGalleryFragment.deleteItem.setVisible(false);
                VoiceGalleryFragment.shareItem.setVisible(false);
                VoiceGalleryFragment.selectAllItem.setVisible(true);

            }catch (Exception e){}
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The theme must be set before super.onCreate and setContentView, or the inflated views
        // would not use it.
        setTheme(AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES ? R.style.DarkTheme : R.style.LightTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voices_category_main);

        progressDialog = new ProgressDialog(Voices_Category_Main.this);
        progressDialog.setMessage("Loading..");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();

        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        setTitle("Voices");
        viewPager.setOffscreenPageLimit(2);
        tabLayout.addTab(tabLayout.newTab().setText("Your Voices Repository"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // The page count comes from the tab count, here 1.
        final VoicePagerAdapter adapter = new VoicePagerAdapter(this, getSupportFragmentManager(), tabLayout.getTabCount());

        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Always 0, because the only tab has index 0.
                selectedTab=0;

                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_ad_unit));
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

        // Requests from these registered devices receive test ads instead of live ones.
        adRequestBuilder.addTestDevice("632E6D6C68B252252421CA485884492C");
        adRequestBuilder.addTestDevice("F0527BDFC285554079D0E02C8E36E1A7");

        interstitialAd.loadAd(adRequestBuilder.build());


    }

    // Runs the default back action; used by the ad listener once the ad is closed
    public static void callSuperOnBackPressed(Voices_Category_Main main) {
        main.superOnBackPressed();
    }

    /**
     * Private bridge that lets the static helper reach the superclass handler, since super can
     * only be called from within the instance.
     */
    private void superOnBackPressed() {
        super.onBackPressed();
    }

}
