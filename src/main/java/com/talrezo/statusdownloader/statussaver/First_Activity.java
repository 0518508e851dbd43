/*
 * Main screen: onCreate builds a toolbar with a navigation drawer, a drawer menu list, a
 * two-column grid of action icons and several ads, and starts LocationService and, on first
 * launch, the how-to-use screen. The two inner adapters feed the drawer list and the grid and hand
 * each tapped row to DrawerItemClickListener or MenuItemClickListener, passing the adapter, which
 * exposes the activity through its firstActivity field. Back presses are handled in a fixed order:
 * close a settings fragment, then the drawer, then show a loaded AdMob interstitial, then require
 * a second press within a time window before exiting, with exitPending holding that window across
 * calls.
 */
package com.talrezo.statusdownloader.statussaver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.material.navigation.NavigationView;

import app.savedimages.DrawerItemClickListener;
import app.savedimages.MediaRecord;
import app.savedimages.MenuItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class First_Activity extends AppCompatActivity {

    public Toolbar toolbar;
    public DrawerLayout drawerLayout;
    public RecyclerView navigationRecyclerView, gridRecyclerView;
    public NavigationView navigationView;
    public TextView versionText;

    /**
     * Public, so other classes holding this activity can reach them; both are created and start
     * loading in onCreate.
     */
    public InterstitialAd phoneCleanerAd, statusCleanerAd;

    /**
     * True during the window after a back press that asked the user to press again; while it is
     * true the next back press exits, and a delayed Handler task clears it.
     */
    public boolean exitPending = false;

    /**
     * Fully qualified because the name InterstitialAd is already imported from the Facebook SDK.
     */
    public com.google.android.gms.ads.InterstitialAd admobInterstitialAd;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_layout);
        toolbar = findViewById(R.id.toolbar);

        //for navigation drawer
        drawerLayout = findViewById(R.id.first_activity_drawer_layout);
        navigationView = findViewById(R.id.navigation_view);
        navigationRecyclerView = findViewById(R.id.rv_navigation_menu);
        versionText = findViewById(R.id.version_name);

        //for setting version name
        try {
            // Reads this app's own package info; if the lookup fails the version text keeps its
            // layout value.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            versionText.setText("Version " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Runs the auto clean-up check of the stored settings.
        startService(new Intent(this, LocationService.class));

        //for open how to use xml only when app installed first time..
        SharedPreferences prefs = getSharedPreferences("FIRST_TIME_APP_LAUNCH", MODE_PRIVATE);
        // The key defaults to true when absent; ActivityHowToUseFirstTime sets it to false when
        // closed. CLEAR_TASK with NEW_TASK clears the current task, this activity included, but
        // the rest of onCreate still runs.
        if (prefs.getBoolean("is_first_time",true)) {
            startActivity(new Intent(First_Activity.this, ActivityHowToUseFirstTime.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }

        // submit() decodes the full-size drawable instead of loading into a view. Both callbacks
        // return true, so Glide treats the result as handled. On failure the background stays as
        // the layout sets it. The callbacks can run on the loader's worker thread, so the
        // background is set on the main thread.
        Glide.with(First_Activity.this)
                .load(R.drawable.bg_main)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        Log.d("xcxcxc", "main backgroung load failed");
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        Log.d("xcxcxc", "main backgroung loaded");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                drawerLayout.setBackground(resource);
                            }
                        });
                        return true;
                    }
                })
                .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);

        // Each ad uses its own placement string resource; loadAd only starts a fetch, so an ad may
        // not be ready until later.
        phoneCleanerAd = new com.facebook.ads.InterstitialAd(this, getString(R.string.fb_interstial_ad_for_main_activity_phone_cleaner_and_gallery_icon));
        statusCleanerAd = new com.facebook.ads.InterstitialAd(this, getString(R.string.fb_interstial_ad_for_main_activity_status_saver_and_whatsapp_cleaner_icon));

        statusCleanerAd.loadAd();
        phoneCleanerAd.loadAd();

        //to hide action bar so that toolbar can be used instead
        try {
            // getSupportActionBar returns null when the theme has no action bar, which throws here
            // and is caught; after setSupportActionBar below the toolbar is the action bar, so the
            // later calls return it.
            getSupportActionBar().hide();
        }catch (NullPointerException e){}

        //for toolbar
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationIcon(R.drawable.icon_menu);

        //for navigation drawer
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this,
                drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        // With the toolbar constructor the toggle handles the toolbar's navigation button, opening
        // or closing the drawer; added as a drawer listener below, it follows each slide of the
        // drawer.
        DrawerArrowDrawable arrowDrawable = new DrawerArrowDrawable(First_Activity.this);
        toggle.setDrawerArrowDrawable(arrowDrawable);
        drawerLayout.addDrawerListener(toggle);
        // setHasFixedSize tells the list that its own size doesn't depend on the adapter's
        // contents.
        navigationRecyclerView.setHasFixedSize(true);
        navigationRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        NavigationMenuAdapter navigationMenuAdapter = new NavigationMenuAdapter(this);
        navigationRecyclerView.setAdapter(navigationMenuAdapter);

        //for grid recycler view of icon buttons
        gridRecyclerView = findViewById(R.id.recycler_view_first_activity);
        gridRecyclerView.setHasFixedSize(true);
        // Two columns, so six items fill three rows.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this,2, GridLayoutManager.VERTICAL, false);
        gridRecyclerView.setLayoutManager(gridLayoutManager);
        IconListAdapter adapter = new IconListAdapter(this,createCategoryArray());
        gridRecyclerView.setAdapter(adapter);

        // The AdMob ad is loaded now and shown only from onBackPressed; the two listed test
        // devices receive test ads instead of live ones.
        admobInterstitialAd = new com.google.android.gms.ads.InterstitialAd(First_Activity.this);
        admobInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial_ad_unit));
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("632E6D6C68B252252421CA485884492C")
                .addTestDevice("F0527BDFC285554079D0E02C8E36E1A7")
                .build();
        admobInterstitialAd.loadAd(adRequest);

        // Facebook banner 50dp tall, added to the layout's banner container before its ad request
        // starts.
        AdView adView = new AdView(this, getString(R.string.fb_banner_ad), AdSize.BANNER_HEIGHT_50);

// Find the Ad Container
        LinearLayout adContainer = findViewById(R.id.banner_container);

// Add the ad view to your activity layout
        adContainer.addView(adView);

// Request an ad
        adView.loadAd();
    }

    @Override
    public void onBackPressed() {

        // An open settings fragment is closed first, before the drawer or exit logic;
        // commitAllowingStateLoss lets the removal go through even after the activity's state is
        // saved.
        if(getSupportFragmentManager().findFragmentByTag("settingfragmentdatacollection")!=null){
            getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag("settingfragmentdatacollection")).commitAllowingStateLoss();
        }else if (drawerLayout.isDrawerOpen(navigationView)) {
            drawerLayout.closeDrawers();
        }else if (admobInterstitialAd.isLoaded() && !exitPending) {
            admobInterstitialAd.show();
            admobInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // On close a new ad is requested for next time and a five-second exit window
                    // opens, e.g. back within 5000 ms exits, while a later press shows the ad
                    // again if one is loaded.
                    AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice("632E6D6C68B252252421CA485884492C")
                            .addTestDevice("F0527BDFC285554079D0E02C8E36E1A7")
                            .build();
                    admobInterstitialAd.loadAd(adRequest);

                    exitPending = true;
                    Toast.makeText(First_Activity.this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
                    // new Handler() binds to this thread's looper, the main thread here, so the
                    // flag is cleared on the same thread that reads it.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            exitPending = false;
                        }
                    }, 5000);
                }
            });
        } else if (exitPending) {
            // Second press inside the window: the default behavior finishes the activity.
            super.onBackPressed();
        }else {
            // No ad ready: opens a three-second window; a second press within 3000 ms exits,
            // otherwise the flag resets and the next press starts over.
            exitPending = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 3000);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        throw new NullPointerException();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Binds MediaRecord items to the grid cells; label gives the caption and count is used as a
     * drawable resource id for the icon background.
     */
    public class IconListAdapter extends RecyclerView.Adapter {
        /**
         * Explicit reference to the enclosing activity, public so listeners given this adapter can
         * reach it.
         */
        public First_Activity firstActivity = First_Activity.this;
        public List<MediaRecord> items;
        public Context context;

        public IconListAdapter(Context context, List<MediaRecord> items) {
            this.items = items;
            this.context = context;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_icon_layout_for_recycler_view_main_activity, parent, false);
            return new IconViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            IconViewHolder iconViewHolder = (IconViewHolder) holder;
            iconViewHolder.iconImageView.setBackgroundResource(items.get(iconViewHolder.getAdapterPosition()).count);
            iconViewHolder.nameTextView.setText(items.get(iconViewHolder.getAdapterPosition()).label);
            // A new listener is attached on each bind and receives this adapter and the holder, so
            // it sees the adapter's public items and firstActivity fields.
            iconViewHolder.itemView.setOnClickListener(new MenuItemClickListener(this, iconViewHolder));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class IconViewHolder extends RecyclerView.ViewHolder {
            public TextView nameTextView;
            public ImageView iconImageView;

            /**
             * Looks up the caption and icon views once, when the cell is inflated, so binding does
             * no view searches.
             */
            public IconViewHolder(View view) {
                super(view);
                nameTextView = view.findViewById(R.id.tv_name);
                iconImageView = view.findViewById(R.id.iv_icon);
            }
        }
    }

    /**
     * Pairs names and icons by index: entry i of the icons_name string array gets the i-th
     * drawable; the loop follows the string array, so it must not have more than six entries or
     * indexing the icon array fails.
     */
    private List<MediaRecord> createCategoryArray() {
        // 10 is only an initial capacity; the list holds one record per name.
        List<MediaRecord> items = new ArrayList<>(10);
        String[] iconNameArray = getResources().getStringArray(R.array.icons_name);
        int[] iconResourceIdArray = { R.drawable.icon_whatsapp_status_download_main, R.drawable.icon_whatsapp_cleaner_main,
                R.drawable.icon_rate_us_main, R.drawable.icon_share_main, R.drawable.icon_feedback_main, R.drawable.icon_more_apps_main};
        for (int i=0; i<iconNameArray.length; i++) {
            MediaRecord item = new MediaRecord();
            item.label = iconNameArray[i];
            item.count = iconResourceIdArray[i];
            items.add(item);
        }
        return items;
    }

    /**
     * Feeds the drawer list from the two parallel arrays below; labels and icons both have 17
     * entries, and index i of one belongs with index i of the other.
     */
    public class NavigationMenuAdapter extends RecyclerView.Adapter{
        public First_Activity firstActivity = First_Activity.this;

        public String[] labels = { "How to Use", "Videos", "Images", "Audios", "Voices", "Documents", "Wallpapers", "Profile Photo",
                "Status", "GIF", "Stickers", "Settings", "Rate", "More", "Feedback", "Privacy Policy", "Share" };
        public int[] icons = { R.drawable.icon_info_nd, R.drawable.nav_icon_new, R.drawable.nav_image_new, R.drawable.nav_audio_new,
                R.drawable.nav_voice_new, R.drawable.nav_document_new, R.drawable.nav_wallpaper_new, R.drawable.nav_profile_new,
                R.drawable.nav_status_new, R.drawable.gif_new, R.drawable.nav_sticker_new, R.drawable.nav_settings_new,
                R.drawable.icon_rate_nd, R.drawable.icon_more_apps_nd, R.drawable.icon_feedback_nd,
                R.drawable.icon_privacy_policy_nd, R.drawable.icon_share_nd};
        public Context context;

        public class MenuItemViewHolder extends RecyclerView.ViewHolder{

            public TextView titleView;
            public MenuItemViewHolder(View view) {
                super(view);
                titleView = view.findViewById(R.id.textview_location_tracking_navigation_drawer_item);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_item_in_navigation_drawer_recycler_view, parent, false);
            return new MenuItemViewHolder(view);
        }

        public NavigationMenuAdapter(Context context){
            this.context = context;
        }

        @Override
        public int getItemCount() {
            // The count comes from labels, so icons must be at least as long.
            return labels.length;
        }
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            MenuItemViewHolder menuItemViewHolder = (MenuItemViewHolder) holder;
            menuItemViewHolder.titleView.setText(labels[menuItemViewHolder.getAdapterPosition()]);
            // Decodes the icon on each bind and scales it to a fixed 80 by 80 pixels with
            // filtering off, so every row icon has the same pixel size whatever the source
            // drawable's size.
            Bitmap bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), icons[menuItemViewHolder.getAdapterPosition()]), 80, 80, false);
            Drawable drawable = new BitmapDrawable(getResources(), bitmap);
            // Placed on the start side, which is the left in left-to-right layouts and the right
            // in right-to-left ones.
            menuItemViewHolder.titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
            // As in the grid, a fresh DrawerItemClickListener gets this adapter and the holder on
            // every bind.
            menuItemViewHolder.itemView.setOnClickListener(new DrawerItemClickListener(this, menuItemViewHolder));
        }
    }
}
