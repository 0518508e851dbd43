/*
 * Shows the status repository as a pager with a single tab, whose page comes from
 * GalleryPagerAdapter. Back presses depend on the static adapter in MediaFragment. With no
 * selected positions the activity leaves, first showing an interstitial if one has loaded.
 * Otherwise the press only clears the selection and restores GalleryFragment's static menu items.
 * The interstitial starts loading at the end of onCreate.
 */
package com.talrezo.statusdownloader.statussaver.Status;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.talrezo.statusdownloader.statussaver.R;

import app.gallery.CategoryAdListener;
import app.gallery.GalleryFragment;
import app.gallery.GalleryPagerAdapter;
import app.gallery.MediaFragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Status_Category_Main extends AppCompatActivity {
    public TabLayout tabLayout;
    public ViewPager viewPager;

    public InterstitialAd interstitialAd;

    public int currentTab = 0;

    @Override
    public void onBackPressed() {

            // There is only one tab, so currentTab is always 0 and only the selection decides
            // whether to leave.
            if (currentTab == 0 && MediaFragment.adapter.getSelectedPositions().isEmpty()) {

                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    // super.onBackPressed is not called on this path, so leaving the screen after
                    // the ad depends on the listener, which is given this activity.
                    interstitialAd.setAdListener(new CategoryAdListener(Status_Category_Main.this));
                } else {
                    super.onBackPressed();
                }
            } else {
                // A selection keeps the activity open. The press only clears the selection and
                // restores the default menu.
                MediaFragment.resetSelection();

                GalleryFragment.sortingItem.setVisible(true);
                GalleryFragment.moveItem.setVisible(false);
                GalleryFragment.deleteItem.setVisible(false);
                GalleryFragment.shareItem.setVisible(false);
                GalleryFragment.selectAllItem.setVisible(true);

                try {
                    GalleryFragment.sortingItem.setVisible(true);
                    GalleryFragment.selectAllItem.setVisible(true);
                    GalleryFragment.moveItem.setVisible(false);
                    GalleryFragment.deleteItem.setVisible(false);
                    GalleryFragment.shareItem.setVisible(false);

                }catch (Exception ignored){

                }

            }
        }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The theme is set before super.onCreate so the window and the layout inflated next use
        // the dark or light style.
        int nightMode = AppCompatDelegate.getDefaultNightMode();
        if (nightMode == AppCompatDelegate.MODE_NIGHT_YES) {
            setTheme(R.style.DarkTheme);
        }
        else {
            setTheme(R.style.LightTheme);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_category_main);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);

        setTitle("Status");

        // The pager is left out of its parent's saved view state, so after recreation it starts
        // from the adapter instead of a restored page.
        viewPager.setSaveFromParentEnabled(false);
        tabLayout.addTab(tabLayout.newTab().setText("Your Status Repository"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // The tab count here is 1, so the adapter builds one page.
        GalleryPagerAdapter adapter = new GalleryPagerAdapter(this, getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // With only one tab, this writes 0 whatever position arrives.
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
            // getSupportActionBar returns null when the theme has no action bar. The catch logs
            // that and lets setup go on to the ad.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        }
        catch ( Exception e){
            e.printStackTrace();
        }

        interstitialAd = new InterstitialAd(this);
        // Loading starts now so the ad may be ready by the time back is pressed. Until then
        // isLoaded is false and back leaves at once.
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_ad_unit));

        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID_1").addTestDevice("YOUR_TEST_DEVICE_ID_2").build();
        interstitialAd.loadAd(adRequest);

    }

    // Runs the default back action for callers outside this activity's own override
    public static void callSuperBack(Status_Category_Main main) {
        main.superOnBackPressed();
    }

    /**
     * A static method cannot call this activity's super method, so this private wrapper exposes
     * super.onBackPressed to callSuperBack.
     */
    private void superOnBackPressed() {
        super.onBackPressed();
    }
}
