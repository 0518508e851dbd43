/*
 * Shows the sticker repository as a pager with a single tab, whose page comes from
 * StickerPagerAdapter. It creates its ad and menu state in onCreate. Back presses read the static
 * adapter in ImageGridFragment. With no selected items the activity leaves, first showing an
 * interstitial if one has loaded. Otherwise the press clears the selection and resets
 * GalleryFragment's static menu items. The pager, tabs and ad are set up in the same order as the
 * status screen.
 */
package com.talrezo.statusdownloader.statussaver.Stickers_tab;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.talrezo.statusdownloader.statussaver.R;

import app.gallery.adapter.CategoryAdListener;
import app.gallery.adapter.GalleryFragment;
import app.gallery.adapter.ImageGridFragment;
import app.gallery.adapter.StickerPagerAdapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Sticker_Category_Main extends AppCompatActivity
{
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public InterstitialAd interstitialAd;
    public int currentTab = 0;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The theme is chosen before super.onCreate so the window and the inflated layout use the
        // dark or light style.
        int nightMode = AppCompatDelegate.getDefaultNightMode();
        if (nightMode == AppCompatDelegate.MODE_NIGHT_YES)
        {
            setTheme(R.style.DarkTheme);
        }
        else {
            setTheme(R.style.LightTheme);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_category_main);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);

        setTitle("Stickers");

        // The pager's state is not saved with its parent, so a recreated activity rebuilds the
        // page from the adapter.
        viewPager.setSaveFromParentEnabled(false);
        tabLayout.addTab(tabLayout.newTab().setText("Your Sticker Repository"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // The adapter gets the tab count, 1 here, so there is exactly one page.
        StickerPagerAdapter adapter = new StickerPagerAdapter(this, getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // There is one tab, so this writes 0 whatever position is reported.
                currentTab = 0;
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        try{
            // A theme without an action bar makes getSupportActionBar return null. The catch logs
            // that so onCreate still loads the ad.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        }
        catch ( Exception e){
            e.printStackTrace();
        }
        interstitialAd = new InterstitialAd(this);
        // The ad loads in the background from here on. A back press before it finishes sees
        // isLoaded as false and leaves without an ad.
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_ad_unit));

        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID_1").addTestDevice("YOUR_TEST_DEVICE_ID_2").build();
        interstitialAd.loadAd(adRequest);
    }
    @Override
    public void onBackPressed()
    {

            // With nothing selected back leaves the activity. If the ad is not loaded yet, it goes
            // back immediately.
            if (currentTab == 0 && ImageGridFragment.adapter.getSelectedItems().isEmpty()) {

                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    // This path does not call super.onBackPressed, so leaving after the ad depends
                    // on the listener, which receives this activity.
                    interstitialAd.setAdListener(new CategoryAdListener(Sticker_Category_Main.this));
                } else {
                    super.onBackPressed();
                }
            } else {
                // A selection keeps the activity open. The press only drops the selection and
                // resets the menu.
                ImageGridFragment.clearSelection();


                try {
                    // Exceptions from these static menu items are caught and dropped, so a failed
                    // menu reset still leaves the selection cleared.
                    GalleryFragment.sortItem.setVisible(true);
                    GalleryFragment.moveItem.setVisible(false);
                    GalleryFragment.deleteItem.setVisible(false);
                    GalleryFragment.shareItem.setVisible(false);
                    GalleryFragment.selectAllItem.setVisible(true);

                }catch (Exception ignored){

                }

            }
    }

    // Runs the default back action for callers outside this activity's own override
    public static void callSuperBack(Sticker_Category_Main main) {
        main.superOnBackPressed();
    }

    /**
     * A static method cannot call this activity's super method, so this private wrapper gives
     * callSuperBack access to super.onBackPressed.
     */
    private void superOnBackPressed() {
        super.onBackPressed();
    }
}
