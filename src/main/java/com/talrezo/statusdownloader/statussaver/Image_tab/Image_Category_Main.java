/*
 * Shows images in three swipeable tabs, Sent, Received and Duplicate, using a ViewPager whose
 * pages come from TabPagerAdapter. A loading dialog that cannot be cancelled appears as soon as
 * the screen is created. Taps on tabs and swipes on the pager are kept in step. Each tab selection
 * records currentTab and clears the matching fragment's selection. A back press reads currentTab
 * along with static adapters and menu items held by the fragment classes. An empty list on the
 * current tab leaves the screen, first showing an interstitial if one has loaded; other cases
 * clear selections and reset menu items.
 */
package com.talrezo.statusdownloader.statussaver.Image_tab;

import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.talrezo.statusdownloader.statussaver.R;

import app.gallery6.DuplicateFragment;
import app.gallery6.GalleryFragment;
import app.gallery6.DuplicateImagesFragment;
import app.gallery6.ImageFilterFragment;
import app.gallery6.ReceivedFragment;
import app.gallery6.SentImagesFragment;
import app.gallery6.TabPagerAdapter;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Image_Category_Main extends AppCompatActivity {
    public TabLayout tabLayout;
    public ViewPager viewPager;

    public InterstitialAd interstitialAd;

    /**
     * Position of the selected tab, from 0 to 2. Only the tab listener writes it, and
     * onBackPressed reads it to choose which fragment's list decides the exit.
     */
    public int currentTab = 0;

    /**
     * Static so code outside this activity can reach it. It cannot be cancelled, so it stays on
     * screen until something dismisses it through this field; this class only shows it.
     */
    public static ProgressDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The theme is picked before super.onCreate and setContentView so the window and the
        // inflated views use the dark or light style.
        int nightMode = AppCompatDelegate.getDefaultNightMode();
        if (nightMode == AppCompatDelegate.MODE_NIGHT_YES) {
            setTheme(R.style.DarkTheme);
        }
        else {
            setTheme(R.style.LightTheme);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_category_main);
        
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("Loading..");
        loadingDialog.setIndeterminate(true);
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);

        setTitle("Image");

        // A limit of two pages on each side covers all three tabs, so once a tab's fragment is
        // created it is not destroyed when the user moves to another tab.
        viewPager.setOffscreenPageLimit(2);

        tabLayout.addTab(tabLayout.newTab().setText("Sent"));
        tabLayout.addTab(tabLayout.newTab().setText("Received"));
        tabLayout.addTab(tabLayout.newTab().setText("Duplicate"));

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        TabPagerAdapter adapter = new TabPagerAdapter(this, getSupportFragmentManager(), tabLayout.getTabCount());

        viewPager.setAdapter(adapter);

        // getSupportActionBar can return null when the theme has no action bar. The catch logs
        // that and lets setup continue.
        try{
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        }
        catch ( Exception e){
            e.printStackTrace();
        }

        // Swipes move the tab indicator here, and the listener below moves the pager when a tab is
        // tapped, so both stay on the same position.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // For example, tapping Received (position 1) sets currentTab to 1 and clears
                // ImageFilterFragment's selection before the pager scrolls to page 1.
                if(tab.getPosition() == 0){
                    currentTab = 0;
                    SentImagesFragment.resetSelection();
                }

                if(tab.getPosition() == 1){
                    currentTab = 1;
                    ImageFilterFragment.resetSelection();
                }

                if(tab.getPosition() == 2){
                    currentTab = 2;
                    DuplicateImagesFragment.resetSelection();
                }

              viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Interstitial ads
        interstitialAd = new InterstitialAd(this);
        // The ad starts loading now so it may be ready when the user presses back. Until loading
        // finishes, isLoaded returns false and back leaves without an ad.
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_ad_unit));

        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID_1").addTestDevice("YOUR_TEST_DEVICE_ID_2").build();
        interstitialAd.loadAd(adRequest);

    }

    // Runs the default back action for callers outside this activity's own override
    public static void callSuperBack(Image_Category_Main main) {
        main.superOnBackPressed();
    }

    public  void exitWithInterstitial(InterstitialAd interstitialAd){

        // The listener is set after show and leaves through callSuperBack, which runs the
        // framework back action directly. Calling onBackPressed instead would re-enter this
        // class's override and its exit checks.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    callSuperBack(Image_Category_Main.this);
                }
            });
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onBackPressed() {

        GalleryFragment.sortItem.setVisible(true);
        GalleryFragment.moveItem.setVisible(false);
        GalleryFragment.selectAllItem.setVisible(false);
        GalleryFragment.shareItem.setVisible(false);
        GalleryFragment.deleteItem.setVisible(true);

                // The three tab checks are separate ifs, so every press runs all of them. For each
                // tab that is not current, the else branch runs and clears that tab's selection
                // and menu state as well.
                if (currentTab == 0 &&  SentImagesFragment.adapter.getItemCount() == 0) {

                    exitWithInterstitial(interstitialAd);
                    } else {
                        try{
                            GalleryFragment.sortItem.setVisible(true);
                            GalleryFragment.deleteItem.setVisible(true);
                            GalleryFragment.moveItem.setVisible(false);
                            GalleryFragment.selectAllItem.setVisible(false);
                            GalleryFragment.shareItem.setVisible(false);
                        }catch (Exception e){
                                e.printStackTrace();
                        }

                    SentImagesFragment.resetSelection();
                    }

            if (currentTab == 1 &&  ImageFilterFragment.adapter.getItemCount() == 0) {

                exitWithInterstitial(interstitialAd);
            } else {
                try{
                    ReceivedFragment.sortItem.setVisible(true);
                    ReceivedFragment.selectAllItem.setVisible(true);
                    ReceivedFragment.moveItem.setVisible(false);
                    ReceivedFragment.deleteItem.setVisible(false);
                    ReceivedFragment.shareItem.setVisible(false);
                }catch (Exception e){
                    e.printStackTrace();
                }
                ImageFilterFragment.resetSelection();

            }

        if (currentTab == 2 &&  DuplicateImagesFragment.adapter.getItemCount() == 0) {

            exitWithInterstitial(interstitialAd);
        } else {
            try{
                DuplicateFragment.sortItem.setVisible(true);
                DuplicateFragment.selectAllItem.setVisible(true);
                DuplicateFragment.moveItem.setVisible(false);
                DuplicateFragment.deleteItem.setVisible(false);
                DuplicateFragment.shareItem.setVisible(false);
            }catch (Exception e){
                e.printStackTrace();
            }
            DuplicateImagesFragment.resetSelection();

        }



    }

    /**
     * The anonymous AdListener cannot reach this activity's super method, so this private wrapper
     * gives callSuperBack a way to it.
     */
    private void superOnBackPressed() {
        super.onBackPressed();
    }

}
