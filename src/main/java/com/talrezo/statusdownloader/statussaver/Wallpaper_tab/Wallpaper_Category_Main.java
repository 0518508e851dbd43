/*
 * Runs the wallpaper screen: one tab over a ViewPager fed by CategoryPagerAdapter, with an up
 * button in the action bar and an interstitial ad loaded for exit. Back leaves only when
 * ImageListFragment's static adapter has no selected items, showing the ad first if it has loaded.
 * Otherwise back clears the selection and resets GalleryFragment's static menu items.
 * callSuperOnBackPressed lets the CategoryAdListener built with this activity run the default back
 * action.
 */
package com.talrezo.statusdownloader.statussaver.Wallpaper_tab;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.tabs.TabLayout;
import com.talrezo.statusdownloader.statussaver.R;

import app.gallery3.ImageListFragment;
import app.gallery3.CategoryAdListener;
import app.gallery3.CategoryPagerAdapter;
import app.gallery3.GalleryFragment;

public class Wallpaper_Category_Main extends AppCompatActivity
{

    public TabLayout tabLayout;
    public ViewPager viewPager;

    /**
     * Only ever set to 0, since the screen has a single tab.
     */
    public int selectedTab=0;
    public InterstitialAd interstitialAd;

    @Override
    public void onBackPressed() {

        // Back exits only when nothing is selected. Otherwise it clears the selection and resets
        // the menu.
        if(selectedTab==0 && ImageListFragment.adapter.getSelectedItems().isEmpty()) {

            // If the ad has not finished loading, back leaves at once instead of waiting for it.
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
                interstitialAd.setAdListener(new CategoryAdListener(this));
            } else {
                super.onBackPressed();
            }
        }
        else{
            // Called before the try, so the selection is cleared even if resetting the menu
            // throws.
            ImageListFragment.clearSelection();

            try
            {
                // This screen's default menu shows sort and move, and hides selectAllItem, deleteItem
                // and shareMenuItem.
                GalleryFragment.sortItem.setVisible(true);
                GalleryFragment.selectAllItem.setVisible(false);
                GalleryFragment.deleteItem.setVisible(false);
                GalleryFragment.shareMenuItem.setVisible(false);
                GalleryFragment.moveItem.setVisible(true);

            }catch (Exception e){}
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView, or the inflated views
        // would not use it.
        setTheme(AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES ? R.style.DarkTheme : R.style.LightTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_category_main);

        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        // The pager's state is not saved or restored along with its parent's, so after recreation
        // it builds from its adapter.
        viewPager.setSaveFromParentEnabled(false);
        setTitle("Wallpapers");

        tabLayout.addTab(tabLayout.newTab().setText("Your Wallpaper Repository"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // The page count comes from the tab count, here 1.
        final CategoryPagerAdapter adapter = new CategoryPagerAdapter(this, getSupportFragmentManager(), tabLayout.getTabCount());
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

        // getSupportActionBar returns null when the theme has no action bar; the catch lets
        // creation go on in that case.
        try
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_ad_unit));
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

        // Requests from these registered devices receive test ads instead of live ones.
        adRequestBuilder.addTestDevice("632E6D6C68B252252421CA485884492C");
        adRequestBuilder.addTestDevice("F0527BDFC285554079D0E02C8E36E1A7");

        interstitialAd.loadAd(adRequestBuilder.build());


    }

    // Runs the default back action; used by the ad listener once the ad is closed
    public static void callSuperOnBackPressed(Wallpaper_Category_Main main) {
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
