/*
 * Builds the status saver home in onCreate. The toolbar becomes the action bar, and an
 * ActionBarDrawerToggle links it to the drawer. NavigationAdapter fills the drawer list from two
 * parallel arrays, and StatusPagerAdapter supplies the two tab fragments to the ViewPager that the
 * TabLayout mirrors. sendUpdateBroadcasts counts files on disk and broadcasts the counts, and it
 * runs whenever a page is selected and whenever the activity restarts after being stopped. The
 * activity keeps no reference to the fragments, so these broadcasts are the only way it reaches
 * them.
 */
package com.talrezo.statusdownloader.statussaver;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.savedimages.AllStoriesFragment;
import app.savedimages.SavedStoriesFragment;
import app.savedimages.StatusSaverDrawerItemClickListener;
import app.security.AppActions;
import app.util.FileUtils;

import java.io.File;

/**
 * Status saver home: a toolbar with a navigation drawer, and two tabs, recent statuses and saved
 * statuses. It tells both tabs when the status folder or the saved folder may have changed.
 */
public class Status_Saver_All_Fragments_View_Pager_Main extends AppCompatActivity {

    /**
     * Assigned in onCreate, so they are null until it has run.
     */
    public Toolbar toolbar;
    public DrawerLayout drawerLayout;
    public RecyclerView navigationRecyclerView;
    public ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_saver_all_fragments_view_pager_main);
        toolbar = findViewById(R.id.toolbar);
        drawerLayout = findViewById(R.id.status_saver_drawer_layout);
        navigationRecyclerView = findViewById(R.id.rv_navigation_menu);

        //for toolbar
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar's bar only after setSupportActionBar above, so
        // these calls must stay after it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationIcon(R.drawable.icon_menu);

        //for navigation drawer
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this,
                drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        // Added as a drawer listener so the toggle is told each time the drawer slides, opens or
        // closes.
        toggle.setDrawerArrowDrawable(new DrawerArrowDrawable(this));
        drawerLayout.addDrawerListener(toggle);
        navigationRecyclerView.setHasFixedSize(true);
        // A vertical, non-reversed list. setHasFixedSize fits because the row count comes from a
        // fixed array and never changes while shown.
        navigationRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        navigationRecyclerView.setAdapter(new NavigationAdapter(this));

        //for the recent and saved status tabs
        viewPager = findViewById(R.id.viewPager);
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        // The support fragment manager keeps the page fragments, so FragmentPagerAdapter asks
        // getItem only for a position that has no fragment yet. setupWithViewPager then builds one
        // tab per page, titled by getPageTitle.
        viewPager.setAdapter(new StatusPagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        // A status saved on one tab shows on the other once that tab is selected.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Runs on every page selection, whether from a swipe or a tab tap, and sends all
                // three broadcasts each time.
                sendUpdateBroadcasts();
            }
        });
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // onRestart runs when the activity comes back after being stopped, for instance on return
        // from another app, so files changed in the meantime are counted again.
        sendUpdateBroadcasts();
    }

    /**
     * Sends the number of status files, and of saved images and videos, to the receivers of
     * AllStoriesFragment and SavedStoriesFragment, which reload when their count differs.
     */
    public void sendUpdateBroadcasts() {
        // When getStatusFiles returns null, the count sent is 0.
        File[] statusFiles = AppActions.getStatusFiles(this);
        sendBroadcast(new Intent("com.status_downloader_for_whats_app.activity_restarted").putExtra("folder_length", statusFiles == null ? 0 : statusFiles.length));
        int imageCount = 0, videoCount = 0;
        // listFiles gives only the folder's direct entries and returns null when the path is not a
        // readable directory; the null check below turns that into counts of 0.
        File[] savedFiles = new File(FileUtils.buildPath(new StringBuilder(), "/WhatsAppDownloader")).listFiles();
        if (savedFiles != null) {
            for (File file : savedFiles) {
                String name = file.getName();
                // Matching is by exact lowercase suffix. For a.jpg, b.png, c.mp4 and notes.txt the
                // counts are 2 images and 1 video, and a name ending in .JPG counts as neither.
                if (name.endsWith(".jpg") || name.endsWith(".gif") || name.endsWith(".png")) {
                    imageCount++;
                } else if (name.endsWith(".mp4")) {
                    videoCount++;
                }
            }
        }
        // Both broadcasts go out every time, also with a count of 0.
        sendBroadcast(new Intent("com.update_image_list").putExtra("file_count", imageCount));
        sendBroadcast(new Intent("com.update_videos_list").putExtra("videos_file_count", videoCount));
    }

    /**
     * An inner class, so getPageTitle can call the activity's getString.
     */
    public class StatusPagerAdapter extends FragmentPagerAdapter {

        public StatusPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Position 0 is the recent tab. Every other position, which with getCount returning 2
            // can only be 1, is the saved tab.
            if (position == 0) {
                return new AllStoriesFragment();
            }
            return new SavedStoriesFragment();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(position == 0 ? R.string.tab_recent_statuses : R.string.tab_saved_statuses);
        }
    }

    /**
     * Drawer rows: one text row per label with its icon drawn at the start side, and clicks handed
     * to StatusSaverDrawerItemClickListener.
     */
    public class NavigationAdapter extends RecyclerView.Adapter {

        /**
         * The home drawer's 17 rows plus "Upgrade Premium"; labels and icons pair by index.
         */
        public String[] labels = { "How to Use", "Videos", "Images", "Audios", "Voices", "Documents", "Wallpapers", "Profile Photo",
                "Status", "GIF", "Stickers", "Settings", "Rate", "More", "Feedback", "Privacy Policy", "Share", "Upgrade Premium" };
        /**
         * Must have at least as many entries as labels, since getItemCount uses labels.length and
         * onBindViewHolder indexes both arrays with the same position.
         */
        public int[] icons = { R.drawable.icon_info_nd, R.drawable.nav_icon_new, R.drawable.nav_image_new, R.drawable.nav_audio_new,
                R.drawable.nav_voice_new, R.drawable.nav_document_new, R.drawable.nav_wallpaper_new, R.drawable.nav_profile_new,
                R.drawable.nav_status_new, R.drawable.gif_new, R.drawable.nav_sticker_new, R.drawable.nav_settings_new,
                R.drawable.icon_rate_nd, R.drawable.icon_more_apps_nd, R.drawable.icon_feedback_nd,
                R.drawable.icon_privacy_policy_nd, R.drawable.icon_share_nd, R.drawable.icon_premium_nd};
        /**
         * Both fields hold the same activity, one as its own type and one as Context. The click
         * listener receives this adapter, through which either is reachable.
         */
        public Status_Saver_All_Fragments_View_Pager_Main mainActivity;
        public Context context;

        public NavigationAdapter(Status_Saver_All_Fragments_View_Pager_Main mainActivity) {
            this.mainActivity = mainActivity;
            this.context = mainActivity;
        }

        public class NavigationViewHolder extends RecyclerView.ViewHolder {

            public TextView titleView;

            public NavigationViewHolder(View view) {
                super(view);
                titleView = view.findViewById(R.id.textview_location_tracking_navigation_drawer_item);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView attaches the row itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_item_in_navigation_drawer_recycler_view, parent, false);
            return new NavigationViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return labels.length;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            NavigationViewHolder navigationViewHolder = (NavigationViewHolder) holder;
            navigationViewHolder.titleView.setText(labels[navigationViewHolder.getAdapterPosition()]);
            // The icon resource is decoded and scaled to 80 by 80 pixels on every bind, with
            // filtering off. getResources here is the enclosing activity's.
            Bitmap bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), icons[navigationViewHolder.getAdapterPosition()]), 80, 80, false);
            Drawable drawable = new BitmapDrawable(getResources(), bitmap);
            // Relative bounds put the icon at the start edge, which is the right side in a
            // right-to-left layout.
            navigationViewHolder.titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
            // A new listener is set on every bind and holds this holder, so a recycled row never
            // keeps the listener of the row it showed before.
            navigationViewHolder.itemView.setOnClickListener(new StatusSaverDrawerItemClickListener(this, navigationViewHolder));
        }
    }
}
