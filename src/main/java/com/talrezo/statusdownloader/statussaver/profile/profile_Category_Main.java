/*
 * Hosts the profile photo gallery as a TabLayout with one tab over a ViewPager backed by
 * TabPagerAdapter. Tab selection moves the pager and page changes update the tab. The back button
 * reads selection state held statically in MediaFragment and toggles menu items held statically in
 * GalleryFragment. Creation also picks a theme from the default night mode and starts loading an
 * interstitial ad.
 */
package com.talrezo.statusdownloader.statussaver.profile;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.talrezo.statusdownloader.statussaver.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import app.gallery5.GalleryFragment;
import app.gallery5.MediaFragment;
import app.gallery5.TabPagerAdapter;

public class profile_Category_Main extends AppCompatActivity
{
    public TabLayout tabLayout;
    public ViewPager viewPager; // 视图分页器类
    public InterstitialAd interstitialAd;
    /**
     * Read by onBackPressed. The tab listener below only ever assigns 0.
     */
    public int selectedTab = 0;


//    接口：单击后退按钮启用项目重置操作
//参数：无
//    返回类型：无效的
    @Override
    public void onBackPressed()
    {
        // Closes only on the first tab when nothing is selected. Otherwise back clears the
        // selection and restores the menu instead of leaving.
        if (selectedTab == 0 && MediaFragment.adapter.getSelectedItems().isEmpty())
        {
            // Leaves only when on tab 0 with nothing selected in MediaFragment's shared adapter.
            finish();
        }
        else
        {
            // After clearing the selection, the menu goes back to its no-selection state: sort and
            // select-all are shown, and move, delete and share are hidden. Any exception from
            // these static items, such as one not yet assigned, is ignored.
            MediaFragment.clearSelection();
            try
            {
                GalleryFragment.sortItem.setVisible(true);// 设置可见
                GalleryFragment.moveItem.setVisible(false); // 移动项目
                GalleryFragment.deleteItem.setVisible(false);
                GalleryFragment.shareItem.setVisible(false);// 共享项目
                GalleryFragment.selectAllItem.setVisible(true);
            }
            catch (Exception ignored)
            {
            }
        }
    }

//接口：这是主类创建方法
//参数：savedInstanceState这是包对象
//返回类型：无效的

    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        // The theme has to be set before super.onCreate and setContentView, or the inflated views
        // would not use it.
        int nightMode = AppCompatDelegate.getDefaultNightMode();
        if (nightMode == AppCompatDelegate.MODE_NIGHT_YES)
        {
            setTheme(R.style.DarkTheme); // 风格黑暗主题
        }
        else
        {
            setTheme(R.style.LightTheme);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_category_main);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager); // 视图分页器


        setTitle("Profile Photos");
        // Stops the pager from saving and restoring its state as part of the parent's view
        // hierarchy.
        viewPager.setSaveFromParentEnabled(false);
        TabLayout.Tab profilePhotoTab = tabLayout.newTab();
        profilePhotoTab.setText("Your Profile Photo Repository");// 个人资料照片库
        tabLayout.addTab(profilePhotoTab);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // The adapter receives the tab count, which is 1 here, so it serves a single page.
        final TabPagerAdapter adapter = new TabPagerAdapter(this, getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // Keeps the tab indicator in step when the user swipes pages. The tab listener added below
        // handles the opposite direction.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout)); // 设置页面更改侦听器
        TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                selectedTab = 0;
                viewPager.setCurrentItem(tab.getPosition());
            }
        };
        // 添加选项卡选择监听器（不重复添加）
        tabLayout.addOnTabSelectedListener(tabSelectedListener);

        try
        {//空指针异常
            // Shows the up arrow. A missing action bar throws here and is only logged.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        catch (Exception e)
        {
            e.printStackTrace(); // 异常打印到标准日志输出流中
        }
        // The ad request is built with two registered test devices and loaded once per creation of
        // the activity.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_ad_unit));
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        adRequestBuilder.addTestDevice("6389BE7E4070E801E132D953BD201D5D");
        adRequestBuilder.addTestDevice("F02E20BD1B0773BA567B7F399C543B6A");
        interstitialAd.loadAd(adRequestBuilder.build());
    }
}
