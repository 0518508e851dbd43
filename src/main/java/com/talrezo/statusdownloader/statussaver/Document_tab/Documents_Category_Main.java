/*
 * Shows the documents screen as three swipeable tabs (Sent, Received, Duplicate) and routes the
 * back key. onCreate applies the theme, shows a non-cancelable loading dialog, wires a TabLayout
 * to a ViewPager and starts loading an interstitial ad. Selecting a tab stores its position in
 * currentTab and resets that tab's list through static fragment methods. onBackPressed tests
 * currentTab and the selected count of the matching static adapter. With nothing selected it exits
 * via showAdThenBack; otherwise it resets the selection and toolbar items.
 */
package com.talrezo.statusdownloader.statussaver.Document_tab;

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

import app.documents.DocumentsFragment;
import app.documents.SentDocumentsFragment;
import app.documents.DuplicateDocumentListFragment;
import app.documents.ReceivedDocumentListFragment;
import app.documents.CategoryPagerAdapter;
import app.documents.ReceivedDocumentsFragment;
import app.documents.DuplicateDocumentsFragment;

public class Documents_Category_Main extends AppCompatActivity {
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public InterstitialAd interstitialAd;
    /**
     * Tab position used by onBackPressed: 0 Sent, 1 Received, 2 Duplicate. It is set only in
     * onTabSelected and starts at 0, the pager's first page.
     */
    public int currentTab = 0;
    /**
     * Static, so other classes can reach the dialog. This class shows it as non-cancelable and
     * never dismisses it.
     */
    public static ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be applied before super.onCreate and setContentView, or the layout would
        // inflate with the manifest theme instead of the night-mode choice.
        setTheme((AppCompatDelegate.getDefaultNightMode() ==  AppCompatDelegate.MODE_NIGHT_YES) ? R.style.DarkTheme : R.style.LightTheme);

        super.onCreate(savedInstanceState);
        // This activity reuses the layout that holds the tabLayout and viewPager IDs looked up
        // below.
        setContentView(R.layout.video_category_main);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading..");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();



        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);

        setTitle("Documents");
        // A limit of 2 with three pages means no page is destroyed when moving between any two
        // tabs.
        viewPager.setOffscreenPageLimit(2);

        tabLayout.addTab(tabLayout.newTab().setText("Sent"));
        tabLayout.addTab(tabLayout.newTab().setText("Received"));
        tabLayout.addTab(tabLayout.newTab().setText("Duplicate"));

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        final CategoryPagerAdapter adapter = new CategoryPagerAdapter(this,getSupportFragmentManager(),
                tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // Pager swipes drive tab selection, so the listener below also runs on swipes, not just on
        // taps.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // The three position checks are exclusive, so each selection updates currentTab
                // once and resets only the tab being opened.
                if (tab.getPosition()==0)
                {
                    currentTab = 0;
                    SentDocumentsFragment.resetNavigation();
                }
                if (tab.getPosition()==1)
                {
                    currentTab = 1;
                    ReceivedDocumentListFragment.resetSelection();
                }

                if (tab.getPosition()==2)
                {
                    currentTab = 2;
                    DuplicateDocumentListFragment.resetNavigation();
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
        // The single load in onCreate is the only one in this class; once shown, the ad is not
        // reloaded here.
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_ad_unit));
        AdRequest.Builder builder = new AdRequest.Builder();
        // Requests from devices registered with addTestDevice receive AdMob test ads.
        builder.addTestDevice("6389BE7E4070E801E132D953BD201D5D");
        builder.addTestDevice("F02E20BD1B0773BA567B7F399C543B6A");
        interstitialAd.loadAd(builder.build());

    }

    // shows the interstitial if it is loaded and goes back once it is closed
    public void showAdThenBack(InterstitialAd ad) {
        // When ad.isLoaded() is false the activity goes back immediately; otherwise the exit is left
        // to the callback set on ad.
        if (ad.isLoaded()) {
            ad.show();
            ad.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // The qualified super call bypasses this class's onBackPressed, so closing the
                    // ad finishes the back action instead of re-running the selection checks.
                    Documents_Category_Main.super.onBackPressed();
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {

        // Every back press evaluates all three blocks in order. The && skips the adapter lookup
        // unless tab 0 is current. On any other tab this else branch still runs, restoring the
        // Sent toolbar items and calling resetNavigation.
        if (currentTab == 0 && SentDocumentsFragment.adapter.getSelectedCount()==0) {
            showAdThenBack(interstitialAd);
        } else {

            // The toolbar items are static fields on DocumentsFragment. Any exception here, such
            // as a NullPointerException from an item not yet set, is ignored so the reset below
            // still runs. Sort and select-all reappear, while move, delete and share disappear.
            try {
                DocumentsFragment.sortingItem .setVisible(true);
                DocumentsFragment.selectAllItem.setVisible(true);
                DocumentsFragment.moveItem.setVisible(false);
                DocumentsFragment.deleteItem.setVisible(false);
                DocumentsFragment.shareItem.setVisible(false);

            }catch (Exception e){}
            SentDocumentsFragment.resetNavigation();
        }


        // On the Received tab with zero selected items, the activity leaves through the ad.
        // Otherwise the same toolbar reset happens, and caught exceptions are printed.
        if (currentTab == 1 && ReceivedDocumentListFragment.adapter.getSelectedCount()==0) {
            showAdThenBack(interstitialAd);
        } else {
            try {
                ReceivedDocumentsFragment.sortingItem .setVisible(true);
                ReceivedDocumentsFragment.selectAllItem.setVisible(true);
                ReceivedDocumentsFragment.moveItem.setVisible(false);
                ReceivedDocumentsFragment.deleteItem.setVisible(false);
                ReceivedDocumentsFragment.shareItem.setVisible(false);
            } catch (Exception e){
                e.printStackTrace();
            }
            ReceivedDocumentListFragment.resetSelection();
        }



        // The Duplicate tab repeats the check. Its else branch also runs whenever the Duplicate
        // tab is not current.
        if (currentTab == 2 && DuplicateDocumentListFragment.adapter.getSelectedCount()==0) {
            showAdThenBack(interstitialAd);
        } else {
            try{
                DuplicateDocumentsFragment.sortingItem .setVisible(true);
                DuplicateDocumentsFragment.selectAllItem.setVisible(true);
                DuplicateDocumentsFragment.moveItem.setVisible(false);
                DuplicateDocumentsFragment.deleteItem.setVisible(false);
                DuplicateDocumentsFragment.shareItem.setVisible(false);
            } catch (Exception e){
                e.printStackTrace();
            }
            DuplicateDocumentListFragment.resetNavigation();
        }


    }



}
