/*
 * Shows the audio screen as three swipeable tabs (Sent, Received, Duplicate) and decides what the
 * back key does. onCreate builds the tabs and pager, shows a blocking loading dialog and starts
 * loading an interstitial ad. The tab listener stores the chosen tab in currentTab and calls that
 * tab's static clearing method. onBackPressed reads currentTab and the static list adapters of the
 * audio fragments. If the current tab has nothing selected, it leaves through showAdThenBack.
 * Otherwise it clears the selection and restores the toolbar items.
 */
package com.talrezo.statusdownloader.statussaver.Audio_tab;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.tabs.TabLayout;
import com.talrezo.statusdownloader.statussaver.R;

import app.audio.AudioGalleryFragment;
import app.audio.AudioListFragment;
import app.audio.DuplicateAudioListFragment;
import app.audio.ReceivedAudioListFragment;
import app.audio.AudioPagerAdapter;
import app.audio.ReceivedAudioFragment;
import app.audio.DuplicateAudioFragment;

public class Audios_Category_Main extends AppCompatActivity {
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public InterstitialAd interstitialAd;
    /**
     * Position of the tab last selected: 0 Sent, 1 Received, 2 Duplicate. Only onTabSelected
     * changes it, so it starts at 0, matching the pager's first page, and onBackPressed uses it to
     * pick which adapter to test.
     */
    public int currentTab = 0;
    /**
     * Static, so other classes can reach the dialog. It is shown as non-cancelable in onCreate,
     * and nothing in this class dismisses it.
     */
    public static ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView so that the inflated
        // layout uses the dark or light style, chosen from the global night-mode setting.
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

        setTitle("Audios");
        // With three pages, a limit of 2 keeps every other page alive from any current page, so
        // all three fragments stay created while the user switches tabs.
        viewPager.setOffscreenPageLimit(2);

        tabLayout.addTab(tabLayout.newTab().setText("Sent"));
        tabLayout.addTab(tabLayout.newTab().setText("Received"));
        tabLayout.addTab(tabLayout.newTab().setText("Duplicate"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        final AudioPagerAdapter adapter = new AudioPagerAdapter(this,getSupportFragmentManager(),
                tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // Swiping the pager selects the matching tab, which fires the listener below. Its
        // setCurrentItem then targets the page already on screen.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Each branch records the new position for onBackPressed and calls the static
                // clearing method of that tab's list.
                if (tab.getPosition()==0)
                {
                    currentTab = 0;
                    AudioListFragment.clearAllSelections();
                }

                if (tab.getPosition()==1)
                {
                    currentTab = 1;
                    ReceivedAudioListFragment.clearSelection();
                }


                if (tab.getPosition()==2)
                {
                    currentTab = 2;
                    DuplicateAudioListFragment.clearSelection();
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

        // interstitial ad: set the unit id, register test devices and load the request
        interstitialAd = new InterstitialAd(this);
        // The ad is requested only here, once per onCreate. Nothing in this class loads it again
        // after it has been shown.
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_ad_unit));
        AdRequest.Builder builder = new AdRequest.Builder();
        // Requests from devices registered with addTestDevice receive AdMob test ads.
        builder.addTestDevice("6389BE7E4070E801E132D953BD201D5D");
        builder.addTestDevice("F02E20BD1B0773BA567B7F399C543B6A");
        interstitialAd.loadAd(builder.build());

    }

    // shows the interstitial if it is loaded and goes back once it is closed
    public void showAdThenBack(InterstitialAd ad) {
        // When ad.isLoaded() is true, going back waits for the callback registered on ad; otherwise
        // it happens at once.
        if (ad.isLoaded()) {
            ad.show();
            ad.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // The qualified super call runs the framework's back behaviour directly.
                    // Calling this class's override instead would test the selection again.
                    Audios_Category_Main.super.onBackPressed();
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {




        // All three checks run on every back press. The && skips reading the adapter unless tab 0
        // is current. When another tab is current, this else branch still runs and resets the Sent
        // tab's toolbar items and selection.
        if (currentTab == 0 && AudioListFragment.adapter.getSelectedCount()==0) {

            Log.d("xcxcxc", " tab position is 0");
            showAdThenBack(interstitialAd);
        } else {

            // The menu items are static fields of the gallery fragment. Any exception while
            // toggling them, for example a NullPointerException while one is still null, is
            // swallowed so that the clearing call below still runs. Sorting and select-all return,
            // while move, delete and share are hidden.
            try {
                AudioGalleryFragment.sortingItem .setVisible(true);
                AudioGalleryFragment.selectAllItem.setVisible(true);
                AudioGalleryFragment.moveItem.setVisible(false);
                AudioGalleryFragment.deleteItem.setVisible(false);
                AudioGalleryFragment.shareItem.setVisible(false);

            }catch (Exception e){}
            AudioListFragment.clearAllSelections();
            Log.d("xcxcxc", " tab position is not 0");
        }






        // The Received tab follows the same pattern. When it is current with zero selected items
        // the activity exits via the ad; otherwise its toolbar items and selection are reset.
        if (currentTab == 1 && ReceivedAudioListFragment.adapter.getSelectedCount()==0) {
            showAdThenBack(interstitialAd);
        } else {
            try {
                ReceivedAudioFragment.sortingItem .setVisible(true);
                ReceivedAudioFragment.selectAllItem.setVisible(true);
                ReceivedAudioFragment.moveItem.setVisible(false);
                ReceivedAudioFragment.deleteItem.setVisible(false);
                ReceivedAudioFragment.shareItem.setVisible(false);

            }catch (Exception e){}

            ReceivedAudioListFragment.clearSelection();
        }

        // The Duplicate tab follows the same pattern, using the duplicate fragment's menu items
        // and clearSelection.
        if (currentTab == 2 && DuplicateAudioListFragment.adapter.getSelectedCount()==0) {
            showAdThenBack(interstitialAd);
        } else {
            try {
                DuplicateAudioFragment.sortingItem .setVisible(true);
                DuplicateAudioFragment.selectAllItem.setVisible(true);
                DuplicateAudioFragment.moveItem.setVisible(false);
                DuplicateAudioFragment.deleteItem.setVisible(false);
                DuplicateAudioFragment.shareItem.setVisible(false);

            }catch (Exception e){}

            DuplicateAudioListFragment.clearSelection();
        }




    }

}
