/*
 * Runs the video screen: three tabs (Sent, Received, Duplicate) over a ViewPager fed by
 * VideoPagerAdapter, with a blocking loading dialog shown at start and an interstitial ad loaded
 * for exit. Selecting a tab stores its index in currentTab, clears that tab's selection through a
 * static method on its list fragment, then moves the pager. Back reads currentTab and the selected
 * count of the fragments' static adapters. With nothing selected it shows the ad, if loaded,
 * before leaving; otherwise it clears the selection and resets the gallery fragment's static menu
 * items. The dialog is static and is never dismissed by this class.
 */
package com.talrezo.statusdownloader.statussaver.Video_tab;

import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.tabs.TabLayout;
import com.talrezo.statusdownloader.statussaver.R;

import app.statussaver.video.DuplicateGalleryFragment;
import app.statussaver.video.VideoPagerAdapter;
import app.statussaver.video.ReceivedGalleryFragment;
import app.statussaver.video.VideoGalleryFragment;
import app.statussaver.video.VideoListFragment;
import app.statussaver.video.DuplicateVideoListFragment;
import app.statussaver.video.VideoGridFragment;

public class Video_Category_Main extends AppCompatActivity {

    public TabLayout tabLayout;
    public ViewPager viewPager;
    public InterstitialAd interstitialAd;
    /**
     * Static so other classes can reach it; each onCreate replaces it with a new instance.
     */
    public static ProgressDialog progressDialog;
    /**
     * Index of the shown tab: 0 Sent, 1 Received, 2 Duplicate. onBackPressed uses it to choose
     * which adapter's selection to check.
     */
    public int currentTab=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView, or the inflated views
        // would not use it; night mode picks DarkTheme.
        setTheme(AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES ? R.style.DarkTheme : R.style.LightTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_category_main);

        progressDialog = new ProgressDialog(Video_Category_Main.this);
        progressDialog.setMessage("Loading..");
        progressDialog.setIndeterminate(true);
        // Not cancelable, so back can't dismiss it; it stays until code closes it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        setTitle("Videos");

        // Keeps up to two pages on each side alive, so with three pages every tab stays created
        // from any position.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.addTab(tabLayout.newTab().setText("Sent"));
        tabLayout.addTab(tabLayout.newTab().setText("Received"));
        tabLayout.addTab(tabLayout.newTab().setText("Duplicate"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // The page count comes from the tabs just added (3), keeping pages and tabs in step.
        final VideoPagerAdapter adapter = new VideoPagerAdapter(this,getSupportFragmentManager(),tabLayout.getTabCount());

        viewPager.setAdapter(adapter);
        // Swipes move the tab strip; the tab listener below moves the pager on taps, so the two
        // stay in sync.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Any exception from clearSelection is caught, so the pager still switches to the
                // chosen tab.
                if(tab.getPosition()==0)
                {
                    currentTab =0;
                    try {
                        VideoListFragment.clearSelection();
                    }catch (Exception e){e.printStackTrace();}
                }
                if(tab.getPosition()==1)
                {
                    currentTab=1;
                    try {
                        VideoGridFragment.clearSelection();
                    }catch (Exception e){}
                }
                if(tab.getPosition()==2)
                {
                    currentTab=2;
                    try {
                        DuplicateVideoListFragment.clearSelection();
                    }catch (Exception e){}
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
        // The ad is requested once here; it can only be shown on back if loading has finished by
        // then.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_ad_unit));
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        // Requests from these registered devices receive test ads instead of live ones.
        adRequestBuilder.addTestDevice("632E6D6C68B252252421CA485884492C");
        adRequestBuilder.addTestDevice("F0527BDFC285554079D0E02C8E36E1A7");

        interstitialAd.loadAd(adRequestBuilder.build());

    }
    /**
     * Shows the loaded ad and leaves only when it is closed; if it isn't loaded, leaves at once.
     * onAdClosed calls the superclass handler directly, because this class's onBackPressed would
     * come back here.
     */
    public void showAdThenExit(InterstitialAd interstitialAd) {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    Video_Category_Main.super.onBackPressed();
                }
            });
        } else {
            super.onBackPressed();
        }
    }
    @Override
    public void onBackPressed() {
        // On the Sent tab with nothing selected, back leaves; otherwise the list selection is
        // cleared and the menu returns to sort and select-all, with move, delete and share hidden.
        if(currentTab ==0 && VideoListFragment.adapter.getSelectedCount()==0) {
            showAdThenExit(interstitialAd);

        }
        else{
            try {
            VideoListFragment.clearSelection();
            VideoGalleryFragment.sortingItem.setVisible(true);
            VideoGalleryFragment.moveItem.setVisible(false);
            VideoGalleryFragment.deleteItem.setVisible(false);
            VideoGalleryFragment.shareItem.setVisible(false);
            VideoGalleryFragment.selectAllItem.setVisible(true);
        }catch (Exception e){}
        }


        // The same check for the Received tab, using the grid fragment's adapter and
        // ReceivedGalleryFragment's menu.
        if(currentTab ==1 && VideoGridFragment.adapter.getSelectedCount()==0) {
            showAdThenExit(interstitialAd);
        }
        else{
            VideoGridFragment.clearSelection();
            try {
                VideoGridFragment.clearSelection();
                ReceivedGalleryFragment.sortingItem.setVisible(true);
                ReceivedGalleryFragment.moveItem.setVisible(false);
                ReceivedGalleryFragment.deleteItem.setVisible(false);
                ReceivedGalleryFragment.shareItem.setVisible(false);
                ReceivedGalleryFragment.selectAllItem.setVisible(true);
            }catch (Exception e){}
        }


        // The same check for the Duplicate tab, using DuplicateGalleryFragment's menu.
        if(currentTab ==2 && DuplicateVideoListFragment.adapter.getSelectedCount()==0) {
            showAdThenExit(interstitialAd);
        }
        else{
            DuplicateVideoListFragment.clearSelection();
            try {
                DuplicateVideoListFragment.clearSelection();
                DuplicateGalleryFragment.sortingItem.setVisible(true);
                DuplicateGalleryFragment.moveItem.setVisible(false);
                DuplicateGalleryFragment.deleteItem.setVisible(false);
                DuplicateGalleryFragment.shareItem.setVisible(false);
                DuplicateGalleryFragment.selectAllItem.setVisible(true);
            }catch (Exception e){}
        }


    }
}
