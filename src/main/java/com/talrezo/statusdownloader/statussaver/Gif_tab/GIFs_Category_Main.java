/*
 * Shows the GIF screen as three swipeable tabs (Sent, Received, Duplicate) and handles the back
 * key. onCreate sets the theme, shows a non-cancelable loading dialog, links the TabLayout and
 * ViewPager, and loads an interstitial ad. Choosing a tab saves its position in currentTab and
 * clears that tab's selection through static fragment methods. onBackPressed uses currentTab and
 * the static media adapters to decide what happens. If nothing is selected on the current tab it
 * exits via showAdThenBack; otherwise it clears the selection and restores the toolbar.
 */
package com.talrezo.statusdownloader.statussaver.Gif_tab;

import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.talrezo.statusdownloader.statussaver.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import app.gallery4.GalleryFragment;
import app.gallery4.MediaFragment;
import app.gallery4.DuplicateMediaFragment;
import app.gallery4.ReceivedMediaFragment;
import app.gallery4.MediaPagerAdapter;
import app.gallery4.ReceivedGalleryFragment;
import app.gallery4.DownloadedGalleryFragment;

public class GIFs_Category_Main extends AppCompatActivity {
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public InterstitialAd interstitialAd;
    /**
     * Selected tab position: 0 Sent, 1 Received, 2 Duplicate. Only onTabSelected writes it, and
     * its initial 0 matches the pager's first page.
     */
    public int currentTab = 0;
    /**
     * Static, so other classes can reach the dialog. This activity shows it as non-cancelable and
     * does not dismiss it anywhere.
     */
    public static ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is chosen from the global night mode and must precede super.onCreate and
        // setContentView to affect the inflated views.
        setTheme((AppCompatDelegate.getDefaultNightMode() ==  AppCompatDelegate.MODE_NIGHT_YES) ? R.style.DarkTheme : R.style.LightTheme);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_category_main);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading..");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();



        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);

        setTitle("GIFs");
        // Keeping two pages on either side covers all three tabs, so none of the fragments is torn
        // down during tab switches.
        viewPager.setOffscreenPageLimit(2);

        tabLayout.addTab(tabLayout.newTab().setText("Sent"));
        tabLayout.addTab(tabLayout.newTab().setText("Received"));
        tabLayout.addTab(tabLayout.newTab().setText("Duplicate"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        final MediaPagerAdapter adapter =  new MediaPagerAdapter(this,getSupportFragmentManager(),
                tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // Swipes select the matching tab, so onTabSelected runs for both swipes and taps. Its
        // setCurrentItem then points at the page already shown.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab){


                // Each match stores the position and clears the static selection state of the list
                // on the tab being opened.
                if (tab.getPosition()==0)
                {
                    currentTab = 0;
                    MediaFragment.clearAll();
                }

                if (tab.getPosition()==1)
                {
                    currentTab = 1;
                    ReceivedMediaFragment.clearSelection();
                }

                if (tab.getPosition()==2)
                {
                    currentTab = 2;
                    DuplicateMediaFragment.clearSelection();
                }





                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab){
                }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // interstitial ad: set the unit id, register test devices and load the request
        interstitialAd = new InterstitialAd(this);
        // This is the only load in this class, so after the ad has been shown once it stays
        // unloaded until the activity is created again.
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_ad_unit));
        AdRequest.Builder builder = new AdRequest.Builder();
        // Requests from devices registered with addTestDevice receive AdMob test ads.
        builder.addTestDevice("6389BE7E4070E801E132D953BD201D5D");
        builder.addTestDevice("F02E20BD1B0773BA567B7F399C543B6A");
        interstitialAd.loadAd(builder.build());

    }
    // shows the interstitial if it is loaded and goes back once it is closed
    public void showAdThenBack(InterstitialAd ad) {
        // If ad.isLoaded() is true, the exit is handed to the callback registered on ad; otherwise
        // back happens straight away.
        if (ad.isLoaded()) {
            ad.show();
            ad.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Calling the framework's onBackPressed through the qualified super avoids
                    // re-entering this class's override when the ad closes.
                    GIFs_Category_Main.super.onBackPressed();
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {

        // The three blocks run in sequence on each press. The && reads mediaAdapter only when tab
        // 0 is current. With any other tab current, this else branch still clears the Sent list
        // and resets its toolbar.
        if (currentTab == 0 && MediaFragment.mediaAdapter.getSelectedCount()==0) {
            showAdThenBack(interstitialAd);
        } else {
            // Unlike the document and audio screens, the selection is cleared first, so a failure
            // while toggling menu items cannot skip it.
            MediaFragment.clearAll();
            // The menu items are static fields on GalleryFragment. Any exception while toggling
            // them, for example a NullPointerException while one is unset, is silently dropped.
            // Sort and select-all show again, while move, delete and share hide.
            try {
                GalleryFragment.sortingItem .setVisible(true);
                GalleryFragment.selectAllItem.setVisible(true);
                GalleryFragment.moveItem.setVisible(false);
                GalleryFragment.deleteItem.setVisible(false);
                GalleryFragment.shareItem.setVisible(false);

            }catch (Exception e){}
        }






        // On the Received tab, zero selected items sends the activity out through the ad.
        // Otherwise ReceivedGalleryFragment's toolbar items are reset after clearing.
        if (currentTab == 1 &&  ReceivedMediaFragment.adapter.getSelectedCount()==0) {
            showAdThenBack(interstitialAd);
        } else {
            ReceivedMediaFragment.clearSelection();
            try {
                ReceivedGalleryFragment.sortingItem .setVisible(true);
                ReceivedGalleryFragment.selectAllItem.setVisible(true);
                ReceivedGalleryFragment.moveItem.setVisible(false);
                ReceivedGalleryFragment.deleteItem.setVisible(false);
                ReceivedGalleryFragment.shareItem.setVisible(false);

            }catch (Exception e){}

        }

        // The Duplicate tab uses DuplicateMediaFragment's adapter, but its toolbar items live on
        // DownloadedGalleryFragment.
        if (currentTab == 2 && DuplicateMediaFragment.adapter.getSelectedCount()==0) {
            showAdThenBack(interstitialAd);
        } else {
            DuplicateMediaFragment.clearSelection();

            try {
                DownloadedGalleryFragment.sortingItem .setVisible(true);
                DownloadedGalleryFragment.selectAllItem.setVisible(true);
                DownloadedGalleryFragment.moveItem.setVisible(false);
                DownloadedGalleryFragment.deleteItem.setVisible(false);
                DownloadedGalleryFragment.shareItem.setVisible(false);

            }catch (Exception e){}


        }


    }


}
