/*
 * Shows saved status files full screen in a swipeable pager, opening at the file whose name came
 * with the intent. The file list arrives as JSON, and GalleryPagerAdapter builds a
 * VideoPageFragment for each .mp4 name and an ImagePageFragment for everything else. Video pages
 * play through a MediaPlayer drawn into a SurfaceView, and every page change is broadcast so each
 * live video page pauses. The static selectedIndex and isResumed are shared by the activity and
 * its video pages to decide which page may start on its own. An interstitial is shown as pages are
 * built, and a banner ad sits below the pager.
 */
package com.talrezo.statusdownloader.statussaver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.security.AppActions;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The activity owns the ad and the file list that its inner adapter reads, while the two page
 * fragments are static nested classes and reach shared state only through the static fields.
 */
public class FullScreenGallerySavedVideoAndImage extends AppCompatActivity {

    /**
     * Loaded once here and reloaded from the adapter's close listener, so the same instance is
     * reused for every show.
     */
    public InterstitialAd interstitialAd;

    public List<File> files;
    public ViewPager viewPager;
    /**
     * Static so video pages can compare it with their own position without an activity reference;
     * it keeps its value across activity instances.
     */
    public static int selectedIndex;
    /**
     * Starts true and is set true again in onResume; a video page clears it after its first
     * autoplay or when it pauses, which stops later pages from autoplaying.
     */
    public static boolean isResumed = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_and_image_full_screen_gallery);
        // Requested at creation so an ad may already be loaded when the adapter first builds a
        // page at a multiple of four.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_ad_unit_swipe_pages));
        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        requestBuilder.addTestDevice("6389BE7E4070E801E132D953BD201D5D");
        requestBuilder.addTestDevice("F02E20BD1B0773BA567B7F399C543B6A");
        requestBuilder.addTestDevice("E698FD5C544B7EB1FB07CD8DE66AE0F5");
        interstitialAd.loadAd(requestBuilder.build());
        viewPager = findViewById(R.id.view_pager_full_screen);

        Gson parser = new Gson();
        Type fileListType = new TypeToken<List<File>>() {
        }.getType();
        // Gson rebuilds the File list from the JSON string, and the TypeToken supplies the generic
        // element type that a plain class literal would lose.
        files = parser.fromJson(getIntent().getStringExtra("files_list"), fileListType);
        String selectedName = getIntent().getStringExtra("file_name");
        // Linear search by name: if names repeat, the last match wins, and if none matches,
        // selectedIndex keeps its earlier static value.
        for (int i = 0; i < files.size(); i++) {
            if (files.get(i).getName().equals(selectedName)) {
                selectedIndex = i;
            }
        }
        // The activity is passed both as the AppCompatActivity and as the Context argument.
        GalleryPagerAdapter pagerAdapter = new GalleryPagerAdapter(getSupportFragmentManager(), FullScreenGallerySavedVideoAndImage.this, this, files);
        viewPager.setAdapter(pagerAdapter);
        // Jumps straight to the chosen file, so the pager builds that page and its neighbours
        // first.
        viewPager.setCurrentItem(selectedIndex);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Lets the video pages pause their playback when the page changes
                Intent pageChangeIntent = new Intent("com.status.downloader.app");
                // The receivers in the video pages don't read this extra, so every registered page
                // pauses, including the one just selected.
                pageChangeIntent.putExtra("position", position);
                sendBroadcast(pageChangeIntent);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The banner is created in code, added to the container from the layout and then loaded.
        AdView banner_ad = new AdView(this, getString(R.string.fb_banner_ad), AdSize.BANNER_HEIGHT_50);
        LinearLayout banner_container = findViewById(R.id.banner_container);
        banner_container.addView(banner_ad);
        banner_ad.loadAd();
    }

    /**
     * One page for a video file: it shows a Glide thumbnail until playback starts, plays through a
     * MediaPlayer tied to the surface's lifetime, and tracks progress with a seek bar and two time
     * labels.
     */
    public static class VideoPageFragment extends Fragment {
        public Context context;
        public ImageView thumbnail, playPauseButton, shareButton;
        public SeekBar seekBar;
        public TextView playTimeView, remainingTimeView;
        public IntentFilter intentFilter = new IntentFilter("com.status.downloader.app");
        public BroadcastReceiver receiver;
        public AppCompatActivity activity;
        /**
         * Created along with the fragment on the main thread, so progressUpdater runs there and
         * may touch views.
         */
        public Handler handler = new Handler();
        public MediaPlayer mediaPlayer;
        public SurfaceView surfaceView;
        public SurfaceHolder surfaceHolder;
        /**
         * Per-instance guard so this page autoplays at most once.
         */
        public boolean firstPlay = true;
        public int position;
        /**
         * Reposts itself every 50 ms until removeCallbacks is called on pause or on a button
         * press; each run reads the player, so the loop has to be stopped before mediaPlayer is
         * released or set to null.
         */
        public Runnable progressUpdater = new Runnable() {
            @Override
            public void run() {
                seekBar.setProgress(mediaPlayer.getCurrentPosition());
                handler.postDelayed(progressUpdater, 50);
                long currentDuration = mediaPlayer.getCurrentPosition();
                @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat;
                // Durations of one hour (3,600,000 ms) or more get an hours field; shorter ones
                // show minutes and seconds only.
                if (mediaPlayer.getDuration() >= 3600000) {
                    simpleDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                } else {
                    simpleDateFormat = new SimpleDateFormat("mm:ss", Locale.getDefault());
                }
                // Formatting a millisecond count as a UTC date turns it into clock time counted
                // from zero, e.g. 75,000 ms prints as 01:15, with no local offset added.
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                String currentTime = simpleDateFormat.format(new Date(currentDuration));
                playTimeView.setText(currentTime);
                // Example: a duration of 90,000 ms at position 75,000 ms leaves 15,000 ms, shown
                // as 00:15.
                long remainingDuration = mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition();
                currentTime = simpleDateFormat.format(new Date(remainingDuration));
                remainingTimeView.setText(currentTime);
            }
        };

        @Override
        public void onAttach(@NonNull Context context) {
            super.onAttach(context);
            this.context = context;
            // Kept for window flags, display metrics and receiver registration; it is null if the
            // host is not an attached activity.
            this.activity = (AppCompatActivity) getActivity();
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.full_screen_saved_video_fragment_layout, container, false);
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            File file = null;
            if (getArguments() != null) {
                // Both arguments come from the adapter's getItem, and position defaults to 0 when
                // absent.
                file = (File) getArguments().getSerializable("file");
                position = getArguments().getInt("position", 0);
            }

            // Must run before surfaceHolder is used below, since initView is what assigns it.
            initView(view);
            if (activity != null)
                if (file != null)
                    Glide.with(activity).load(file.getAbsoluteFile()).into(thumbnail);

            // An effectively final copy so the anonymous callbacks can capture the file.
            File finalFile = file;

            // Playback follows the surface: the player is built when the surface appears and
            // released when it goes away.
            surfaceHolder.addCallback(new SurfaceHolder.Callback2() {
                @Override
                public void surfaceRedrawNeeded(@NonNull SurfaceHolder holder) {

                }

                @Override
                public void surfaceCreated(@NonNull SurfaceHolder holder) {
                    // A fresh player is made on every surface creation, because surfaceDestroyed
                    // released the previous one.
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setSurface(holder.getSurface());

                    try {
                        if (finalFile != null) {
                            mediaPlayer.setDataSource(finalFile.getPath());
                        }
                        // prepare blocks until the file is ready; an IOException is only printed,
                        // and the method goes on to size the surface.
                        mediaPlayer.prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    int videoHeight = mediaPlayer.getVideoHeight();
                    int videoWidth = mediaPlayer.getVideoWidth();

                    // Fit the surface to the screen width, keeping the video's aspect ratio
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    if (activity != null) {
                        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    }
                    int screenWidth = displayMetrics.widthPixels;
                    ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();

                    layoutParams.width = screenWidth;
                    // Height scales with the screen width, e.g. a 720 by 1280 video on a screen
                    // 1080 pixels wide gives 1280 / 720 × 1080 = 1920 pixels.
                    layoutParams.height = (int) (((float) videoHeight / (float) videoWidth) * (float) screenWidth);
                    surfaceView.setLayoutParams(layoutParams);

                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            // Autoplay only the page that was opened, and only once
                            if ((selectedIndex == position) && isResumed && firstPlay) {
                                handler.postDelayed(progressUpdater, 0);
                                mediaPlayer.setScreenOnWhilePlaying(true);
                                mediaPlayer.start();
                                Log.d("xcxcxc", "Play First Time On Prepared Listener");
                                playPauseButton.setImageResource(R.drawable.pause_btn);
                                if (thumbnail.getVisibility() == View.VISIBLE)
                                    thumbnail.setVisibility(View.INVISIBLE);
                                // Clearing the shared flag stops any other page from autoplaying
                                // until the activity resumes again.
                                isResumed = false;
                                firstPlay = false;
                            }
                            // Sets the button icon to match the player's real state, whether or
                            // not autoplay ran.
                            if (mediaPlayer.isPlaying()) {
                                playPauseButton.setImageResource(R.drawable.pause_btn);
                            } else {
                                playPauseButton.setImageResource(R.drawable.play_btn);
                            }
                            // The seek bar works in milliseconds, so progressUpdater can pass
                            // getCurrentPosition to it directly.
                            seekBar.setMax(mediaPlayer.getDuration());
                        }
                    });
                }

                @Override
                public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {

                }

                @Override
                public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
                    // The player drew into this surface; surfaceCreated builds a new one when the
                    // surface comes back.
                    if (mediaPlayer != null) {
                        // Nulling the field lets the null checks elsewhere skip a player that no
                        // longer exists.
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                }
            });

            // Each page registers its own receiver for the page-change action, until onDestroyView.
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    pauseVideo();
                }
            };

            if (activity != null) {
                // Registered on the activity, so onDestroyView has to unregister it to match.
                activity.registerReceiver(receiver, intentFilter);
            }
            playPauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pausing also stops the progress loop and lets the screen turn off; the other
                    // branch reverses all three and hides the thumbnail.
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        pauseVideo();
                        handler.removeCallbacks(progressUpdater);
                        if (activity != null)
                            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    } else if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                        mediaPlayer.start();
                        Log.d("xcxcxc", "Play Video on Button Click");
                        handler.postDelayed(progressUpdater, 0);
                        playPauseButton.setImageResource(R.drawable.pause_btn);
                        if (thumbnail.getVisibility() == View.VISIBLE)
                            thumbnail.setVisibility(View.INVISIBLE);
                        if (activity != null)
                            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                }
            });
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // When the bar reaches the full duration, start is called again; this check
                    // runs for updates from progressUpdater and from the user alike.
                    if (mediaPlayer != null && progress == mediaPlayer.getDuration()) {
                        mediaPlayer.start();
                        Log.d("xcxcxc", "Play Video onn seekbar Change listener");
                    }
                    // Only user drags seek; setProgress calls from progressUpdater arrive with
                    // fromUser false, so they don't feed back into seekTo.
                    if (fromUser) {
                        if (mediaPlayer != null)
                            mediaPlayer.seekTo(progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sharing goes through AppActions with the attached context and does nothing
                    // when no file argument was given.
                    if (finalFile != null)
                        AppActions.shareFile(context, finalFile);
                }
            });
        }

        /**
         * Looks up every view the page uses and takes the holder from the surface view so the
         * callback can be attached.
         */
        void initView(View view) {
            thumbnail = view.findViewById(R.id.thumbnail);
            playPauseButton = view.findViewById(R.id.play_pause_button);
            playTimeView = view.findViewById(R.id.play_time);
            remainingTimeView = view.findViewById(R.id.remaining_time);
            seekBar = view.findViewById(R.id.video_seekbar);
            shareButton = view.findViewById(R.id.icon_share);
            surfaceView = view.findViewById(R.id.surface_view);
            surfaceHolder = surfaceView.getHolder();
        }

        @Override
        public void onResume() {
            // Keeps the screen on while the page is in front; onPause and the pause button clear
            // the flag.
            if (activity != null)
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            super.onResume();
        }

        @Override
        public void onPause() {
            // Leaving the page pauses playback, stops the updates and brings back the thumbnail
            // over the surface.
            pauseVideo();
            handler.removeCallbacks(progressUpdater);
            if (thumbnail.getVisibility() == View.INVISIBLE)
                thumbnail.setVisibility(View.VISIBLE);
            if (activity != null)
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // Clearing the shared flag blocks autoplay in pages that finish preparing before the
            // activity's onResume sets it again.
            isResumed = false;
            super.onPause();
        }

        public void pauseVideo() {
            // Does nothing if there is no player or it is already paused, so broadcasts and
            // lifecycle calls can call it at any time.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                playPauseButton.setImageResource(R.drawable.play_btn);
            }
        }

        @Override
        public void onDestroyView() {
            // Pairs with the registration in onViewCreated; a page the pager builds again
            // registers a new receiver.
            if (activity != null)
                activity.unregisterReceiver(receiver);
            super.onDestroyView();
        }

        @Override
        public void onDestroy() {
            // Releases the player if surfaceDestroyed has not already done so.
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
                playPauseButton.setImageResource(R.drawable.play_btn);
                Log.d("xcxcxc", "Media Player Stopped");
            }
            super.onDestroy();
        }
    }

    /**
     * One page for an image or any other non-.mp4 file: it loads the file into an ImageView with
     * Glide and offers sharing.
     */
    public static class ImagePageFragment extends Fragment {
        public Context context;
        public ImageView imageView, shareButton;

        @Override
        public void onAttach(@NonNull Context context) {
            super.onAttach(context);
            this.context = context;
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.full_screen_saved_images_fragment_layout, container, false);
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            imageView = view.findViewById(R.id.img_full_screen);
            shareButton = view.findViewById(R.id.icon_share);
            File file = null;
            if (getArguments() != null) {
                file = (File) getArguments().getSerializable("file");
                Log.d("xcxcxc", "Images saveInstanceState is not null");
            } else {
                Log.d("xcxcxc", "Images saveInstanceState is  null");
            }
            // Nothing is loaded if the fragment has no context, and file stays null when no
            // arguments were set.
            if (context != null)
                Glide.with(context).load(file).into(imageView);
            File finalFile = file;
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (finalFile != null)
                        AppActions.shareFile(context, finalFile);
                }
            });
        }
    }

    /**
     * An inner, non-static class so getItem can use the activity's interstitialAd;
     * FragmentStatePagerAdapter keeps only nearby fragments and saves the state of the rest.
     */
    public class GalleryPagerAdapter extends FragmentStatePagerAdapter {
        public List<File> files;
        public AppCompatActivity activity;

        public GalleryPagerAdapter(FragmentManager fm, AppCompatActivity activity, Context context, List<File> files) {
            super(fm);
            this.files = files;
            this.activity = activity;
        }

        /**
         * Returns the name's suffix from its last dot, dot included, e.g. "clip.mp4" gives ".mp4".
         * A null file or an empty name gives "", and a name with no dot makes substring(-1) throw,
         * which is caught and leaves "".
         */
        public final String getFileExtension(File file) {
            String ext = "";
            String name = "";
            String fileName = "";
            if (file != null)
                name = file.getName();
            else
                return ext;
            if (!name.matches(fileName)) {
                int lastidx = name.lastIndexOf(".");
                try {
                    ext = name.substring(lastidx);
                } catch (StringIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
            return ext;
        }

        @Override
        public int getCount() {
            // The page count follows the list passed in, which is the activity's deserialized
            // list.
            return files.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            Bundle bundle;
            // Show the interstitial on every fourth page and load the next one once it is closed
            if (position % 4 == 0 && interstitialAd.isLoaded()) {
                // Runs whenever the pager builds the fragment at position 0, 4, 8 and so on,
                // including neighbours built before they are shown, and only if an ad has already
                // loaded.
                interstitialAd.show();
                // The listener is attached after show and replaces any earlier one; on close, a
                // new request refills the ad for the next multiple of four.
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        AdRequest.Builder requestBuilder = new AdRequest.Builder();
                        requestBuilder.addTestDevice("6389BE7E4070E801E132D953BD201D5D");
                        requestBuilder.addTestDevice("F02E20BD1B0773BA567B7F399C543B6A");
                        requestBuilder.addTestDevice("E698FD5C544B7EB1FB07CD8DE66AE0F5");
                        interstitialAd.loadAd(requestBuilder.build());
                    }
                });
            }

            // Only video pages get a position, which they compare with selectedIndex to decide on
            // autoplay.
            if (getFileExtension(files.get(position)).matches(".jpg")) {
                bundle = new Bundle();
                bundle.putSerializable("file", files.get(position));
                fragment = new ImagePageFragment();
                fragment.setArguments(bundle);
            } else if (getFileExtension(files.get(position)).matches(".mp4")) {
                bundle = new Bundle();
                bundle.putSerializable("file", files.get(position));
                bundle.putInt("position", position);
                fragment = new VideoPageFragment();
                fragment.setArguments(bundle);
            } else {
                // Any other extension, or none at all, falls back to the image page.
                bundle = new Bundle();
                bundle.putSerializable("file", files.get(position));
                fragment = new ImagePageFragment();
                fragment.setArguments(bundle);
            }

            return fragment;
        }
    }

    @Override
    public void onResume() {
        // Turns autoplay back on once the activity returns to the front; video pages clear it
        // again when they pause.
        isResumed = true;
        super.onResume();
    }

}
