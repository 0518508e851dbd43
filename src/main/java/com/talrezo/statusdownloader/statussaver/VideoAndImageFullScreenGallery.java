/*
 * Shows a list of image and video files as full-screen swipeable pages, opening at the page the
 * user tapped, with a banner ad below. The activity decodes the list from a Gson JSON intent extra
 * and hands it to a pager adapter. The adapter builds a video page for files whose extension is
 * exactly .mp4 and an image page for every other file. Each page can copy its file to a download
 * folder or share it. When the selected page changes, the activity sends a broadcast that every
 * live video page answers by pausing, while the static clickPosition and canAutoPlay decide which
 * video page may start by itself.
 */
package com.talrezo.statusdownloader.statussaver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.security.AppActions;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class VideoAndImageFullScreenGallery extends AppCompatActivity {
    public ViewPager viewPager;
    /**
     * Decoded once in onCreate and handed to the adapter as the same list object, so getCount
     * follows its size.
     */
    public List<File> filesList;
    /**
     * Being static, it is readable from the static nested fragment classes; it holds the index the
     * pager opens at, and only the video page with this index may start on its own.
     */
    public static int clickPosition=0;
    // Cleared once a video auto-plays or a video page pauses, set again when the activity resumes
    public static boolean canAutoPlay=true;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_and_image_full_screen_gallery);
        viewPager=findViewById(R.id.view_pager_full_screen);

        Gson gson = new Gson();
        Type type = new TypeToken<List<File>>(){}.getType();
        // Expects files_list to hold a Gson JSON array of File objects; the TypeToken keeps the
        // List<File> element type that erasure would otherwise drop.
        filesList = gson.fromJson(getIntent().getStringExtra("files_list"), type);
        // When the caller omits click_position, the gallery opens on the first file.
        clickPosition = getIntent().getIntExtra("click_position",0);
        FullScreenPagerAdapter pagerAdapter = new FullScreenPagerAdapter(getSupportFragmentManager(),this,this,filesList);
        viewPager.setAdapter(pagerAdapter);
        // Set after the adapter is attached, so the pager has pages to move to; the matching video
        // page then auto-plays through clickPosition.
        viewPager.setCurrentItem(clickPosition);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The broadcast carries the new index, but the video pages' receiver does not read
                // it and pauses on every page change, including on the page just selected.
                Intent pageChangeIntent = new Intent("com.status.downloader.app").putExtra("position",position);
                sendBroadcast(pageChangeIntent);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The banner is built from a string resource, placed in the container and only then told
        // to load.
        AdView adView = new AdView(this, getString(R.string.fb_banner_ad), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();
    }


    @Override
    public void onResume() {
        // Video pages clear this flag in their own onPause, so it is true again only after the
        // activity comes back to the foreground.
        canAutoPlay=true;
        super.onResume();
    }

    /**
     * Creates a fresh fragment for a position whenever the pager asks, choosing the page type from
     * the file's extension.
     */
    public class FullScreenPagerAdapter extends FragmentStatePagerAdapter {
        public List<File> files;
        public Context context;
        public AppCompatActivity activity;
        public FullScreenPagerAdapter(@NonNull FragmentManager fm, AppCompatActivity activity, Context context, List<File> files) {
            super(fm);
            this.context=context;
            this.files=files;
            this.activity=activity;
        }

        /**
         * Returns the name from its last dot onward, so clip.final.mp4 gives .mp4. A null file or
         * empty name gives an empty string. A name without a dot makes lastIndexOf return -1, so
         * substring throws; the exception is caught and the extension stays empty.
         */
        public final String getFileExtension( File file)
        {
            String path=(file!=null)?file.getName():"";
            if(path.matches(""))
                return "";
            int lastIndex=path.lastIndexOf(".");
            String extension="";
            try{
                extension=path.substring( lastIndex);
            }
            catch (StringIndexOutOfBoundsException e)
            {
                e.printStackTrace();
            }
            return extension;
        }

        @Override
        public int getCount() {
            return files.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {

            // matches takes a regular expression, but every non-empty extension starts with a dot,
            // so both tests act as exact, case-sensitive comparisons; video.MP4, photo.png and a
            // name without a dot all get an image page.
            String extension=getFileExtension(files.get(position));
            if (extension.matches(".jpg")) {
               return new ImageFragment(context,files.get(position));
            }
            else if(extension.matches(".mp4"))
            {
                // The position travels with the page so it can be compared with clickPosition when
                // the player is ready.
                return new VideoPlayerFragment(activity,context,files.get(position),position);
            }else
            {
                return new ImageFragment(context,files.get(position));
            }

        }
    }

    public static class ImageFragment extends Fragment{
        public ImageView imageView;
        public File file;
        public Context context;
        public LinearLayout saveLayout, shareLayout;
        /**
         * The framework recreates fragments through the empty constructor. The file is then taken
         * back from the arguments, and the context from the activity the page is attached to.
         */
        public ImageFragment(Context context,File file) {
            this.file = file;
            this.context=context;
            Bundle arguments = new Bundle();
            arguments.putSerializable("file", file);
            setArguments(arguments);
        }
        public ImageFragment() {
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.full_screen_image_fragment_layout,container,false);
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // The file is read from the arguments and context is taken from the current activity;
            // when the fragment is detached, context is null and the Glide load is skipped.
            file = (File) getArguments().getSerializable("file");
            context = getActivity();
            imageView=view.findViewById(R.id.img_full_screen);
            saveLayout = view.findViewById(R.id.ll_save_image);
            shareLayout = view.findViewById(R.id.ll_share_image);
            if(context!=null)
            Glide.with(context).load(file).into(imageView);
            saveLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String sourcePath = file.getAbsolutePath();
                    // The target is a WhatsAppDownloader folder at the external storage root;
                    // AppActions.copyFile gets the source path and that folder path.
                    String downloadFolder = Environment.getExternalStorageDirectory().getAbsolutePath()+"/WhatsAppDownloader";
                    AppActions.copyFile(sourcePath,downloadFolder);
                    Toast.makeText(context, "File Downloaded Successfully", Toast.LENGTH_SHORT).show();
                }
            });
            shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppActions.shareFile(context,file);
                }
            });
        }
    }


    /**
     * Plays one video on a SurfaceView. The player is created when the surface appears and
     * released when it goes. A runnable polls the position every 50 ms to drive the seek bar and
     * time labels, and a receiver pauses playback on page changes.
     */
    public static class VideoPlayerFragment extends Fragment{
        public File file;
        public Context context;
        public SurfaceHolder surfaceHolder;
        public MediaPlayer mediaPlayer;
        public SurfaceView surfaceView;
        public ImageView thumbnail,playPauseButton, shareButton, saveButton;
        public BroadcastReceiver playbackReceiver;
        /**
         * Uses the same action string the activity broadcasts on page selection; the two must
         * match for pages to pause.
         */
        public IntentFilter playbackFilter = new IntentFilter("com.status.downloader.app");
        /**
         * Per instance, so each fragment auto-plays at most once even if its surface is rebuilt.
         */
        public boolean firstPlayPending = true;
        /**
         * Bound to the looper of the thread that builds the fragment, so progressUpdater runs
         * there and can update views.
         */
        public Handler handler = new Handler();
        public SeekBar seekBar;

        @Override
        public void onDestroy() {
            // Releases the player if surfaceDestroyed has not already done so, and puts the button
            // back to the play icon.
            if(mediaPlayer!=null)
            {
                mediaPlayer.release();
                mediaPlayer=null;
                playPauseButton.setImageResource(R.drawable.play_btn);
                String TAG = "xcxcxc";
                Log.d(TAG, "Media Player Stopped");
            }
            super.onDestroy();
        }

        @Override
        public void onDestroyView() {
            // Matches the registration in onViewCreated, which uses the same null check on
            // activity.
            if(activity!=null)
                activity.unregisterReceiver(playbackReceiver);
            super.onDestroyView();
        }

        @Override
        public void onPause() {
            // Pausing stops playback and polling, brings the thumbnail back and lets the screen
            // sleep. Clearing the shared canAutoPlay keeps every video page from starting by
            // itself until the activity resumes.
            pauseVideo();
            handler.removeCallbacks(progressUpdater);
            if(thumbnail.getVisibility()==View.INVISIBLE)
                thumbnail.setVisibility(View.VISIBLE);

            if (activity!=null) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }

            VideoAndImageFullScreenGallery.canAutoPlay=false;
            super.onPause();
        }

        public TextView playTimeView, remainingTimeView;
        public VideoPlayerFragment() {
        }

        public int position;
        /**
         * The position is compared with clickPosition so that only the page the user opened starts
         * by itself. When the fragment is recreated through the empty constructor, file and
         * position are taken back from the arguments, and activity and context from the activity
         * the page is attached to.
         */
        public VideoPlayerFragment(AppCompatActivity activity, Context context, File file, int position) {
            this.file = file;
            this.context=context;
            this.position=position;
            this.activity=activity;
            Bundle arguments = new Bundle();
            arguments.putSerializable("file", file);
            arguments.putInt("position", position);
            setArguments(arguments);
        }

        public AppCompatActivity activity;

        /**
         * Does nothing when there is no player or it is not playing; it leaves progressUpdater
         * running, so callers that want polling stopped remove it themselves.
         */
        public void pauseVideo()
        {
            if(mediaPlayer!=null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    playPauseButton.setImageResource(R.drawable.play_btn);
                }
            }
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
           return inflater.inflate(R.layout.full_screen_video_fragment_layout,container,false);
        }

        @Override
        public void onResume() {
            if (activity!=null) {
                // Keeps the screen on while this page is resumed; onPause and a pause click clear
                // the flag.
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            super.onResume();
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Reading these back from the arguments lets a fragment recreated through the empty
            // constructor find its file and index.
            file = (File) getArguments().getSerializable("file");
            position = getArguments().getInt("position");
            activity = (AppCompatActivity) getActivity();
            context = activity;
            thumbnail=view.findViewById(R.id.thumbnail);
            playPauseButton=view.findViewById(R.id.play_pause_button);
            playTimeView=view.findViewById(R.id.play_time);
            remainingTimeView=view.findViewById(R.id.remaining_time);
            seekBar=view.findViewById(R.id.video_seekbar);
            saveButton=view.findViewById(R.id.icon_save);
            shareButton=view.findViewById(R.id.icon_share);
            if(activity!=null) {
                // The video file's thumbnail covers the surface until playback starts.
                Glide.with(activity).load(file.getAbsoluteFile()).into(thumbnail);
            }
            surfaceView=view.findViewById(R.id.surface_view);
            surfaceHolder=surfaceView.getHolder();
            surfaceHolder.addCallback(new SurfaceHolder.Callback2() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    // A new player is built each time the surface appears, since surfaceDestroyed
                    // releases the old one; prepare runs synchronously on this thread.
                    mediaPlayer=new MediaPlayer();
                    mediaPlayer.setSurface(holder.getSurface());
                    try {

                        mediaPlayer.setDataSource(file.getPath());
                        mediaPlayer.prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                    int videoHeight=mediaPlayer.getVideoHeight();
                    int videoWidth=mediaPlayer.getVideoWidth();
                    DisplayMetrics displaymetrics = new DisplayMetrics();
                    if(activity!=null)
                        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

                    // If activity is null the metrics stay zeroed, so the surface gets a width of
                    // 0.
                    int screenWidth=displaymetrics.widthPixels;
                    ViewGroup.LayoutParams layoutParams=surfaceView.getLayoutParams();
                    layoutParams.width=screenWidth;
                    // Height keeps the video's aspect ratio at full screen width; for a 1280x720
                    // video on a 1080-pixel-wide screen, 720/1280 × 1080 = 607.5, truncated to
                    // 607. With 0 for both sizes the ratio is NaN, which casts to 0.
                    layoutParams.height=(int)(((float)videoHeight/(float)videoWidth)*(float)screenWidth);
                    surfaceView.setLayoutParams(layoutParams);

                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            // Only the tapped page starts, and only once while the shared flag is
                            // set. For example, when the gallery opens at index 3, page 3 starts
                            // and clears canAutoPlay, so pages 2 and 4, prepared alongside it,
                            // stay paused.
                            if (clickPosition==position && canAutoPlay && firstPlayPending) {
                               handler.postDelayed(progressUpdater, 0);
                               String TAG = "xcxcxc";
                               mediaPlayer.setScreenOnWhilePlaying(true);
                               mediaPlayer.start();
                               Log.d(TAG, "Play First Time On Prepared Listener");
                               playPauseButton.setImageResource(R.drawable.pause_btn);
                                if(thumbnail.getVisibility()==View.VISIBLE)
                                    thumbnail.setVisibility(View.INVISIBLE);
                                canAutoPlay=false;
                                firstPlayPending = false;
                            }
                            // Brings the icon in line with the actual player state, whether or not
                            // the auto-start ran.
                            if (mediaPlayer.isPlaying()) {
                                playPauseButton.setImageResource(R.drawable.pause_btn);
                            }
                            else {
                                playPauseButton.setImageResource(R.drawable.play_btn);
                            }
                            // The seek bar max is in milliseconds, the same unit as
                            // getCurrentPosition, so positions map one to one onto progress.
                            seekBar.setMax(mediaPlayer.getDuration());
                        }
                    });
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    // The player drew into this surface; surfaceCreated builds a new one when the
                    // surface comes back.
                    if(mediaPlayer!=null) {
                        mediaPlayer.release();
                        mediaPlayer=null;
                    }
                }

                @Override
                public void surfaceRedrawNeeded(SurfaceHolder holder) {

                }
            });


            // Page changes are broadcast by the activity; every video page pauses on them
            playbackReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Pauses only the player; the progress polling keeps posting.
                    pauseVideo();
                }
            };
            // The receiver is registered on the activity until onDestroyView, so it listens while
            // this page has a view, not just while it is visible.
            if(activity!=null)
                activity.registerReceiver(playbackReceiver,playbackFilter);

            playPauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles playback. Pausing also stops polling and lets the screen sleep.
                    // Starting posts progressUpdater with no delay, hides the thumbnail and keeps
                    // the screen on.
                    if(mediaPlayer!=null){
                        if (mediaPlayer.isPlaying()) {
                            pauseVideo();
                            handler.removeCallbacks(progressUpdater);
                            if (activity!=null) {
                                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            }
                        }
                        else if(mediaPlayer!=null && !mediaPlayer.isPlaying()){

                            mediaPlayer.start();
                            String TAG = "xcxcxc";
                            Log.d(TAG, "Play Video on Button Click");
                            handler.postDelayed(progressUpdater, 0);

                            playPauseButton.setImageResource(R.drawable.pause_btn);
                            if(thumbnail.getVisibility()==View.VISIBLE)
                                thumbnail.setVisibility(View.INVISIBLE);
                            if (activity!=null) {
                                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            }

                        }
                    }
                }
            });

            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if(mediaPlayer!=null)
                    {
                        // When progress reaches the duration, as it does when the updater copies
                        // the final position at the end of the clip, start is called again.
                        if (progress == mediaPlayer.getDuration()) {
                            mediaPlayer.start();
                            String TAG = "xcxcxc";
                            Log.d(TAG, "Play Video onn seek bar Change listener");
                        }
                    }
                    // Only drags by the user seek; the updater's own setProgress calls arrive with
                    // fromUser false, so they don't feed back into seekTo.
                    if (fromUser && mediaPlayer!=null)
                    mediaPlayer.seekTo(progress);



                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });


            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String sourcePath = file.getAbsolutePath();
                    String downloadFolder = Environment.getExternalStorageDirectory().getAbsolutePath()+"/WhatsAppDownloader";
                    AppActions.copyFile(sourcePath,downloadFolder);
                    Toast.makeText(context, "File Downloaded Successfully", Toast.LENGTH_SHORT).show();
                }
            });

            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppActions.shareFile(context,file);
                }
            });

        }


        /**
         * Reschedules itself 50 ms ahead on every run and stops only when a caller removes it from
         * the handler.
         */
        public Runnable progressUpdater = new Runnable() {
            @Override
            public void run() {

                seekBar.setProgress(mediaPlayer.getCurrentPosition());
                handler.postDelayed(this, 50);

                long currentTime = mediaPlayer.getCurrentPosition();
                DateFormat dateFormat;
                // 3600000 ms is one hour; the format is chosen on each tick, so only clips of an
                // hour or more show hours.
                if (mediaPlayer.getDuration() >= 3600000) { //1hr
                    dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                } else {
                    dateFormat = new SimpleDateFormat("mm:ss", Locale.getDefault());
                }
                // Formatting in UTC treats the Date as elapsed milliseconds; for example 75000
                // reads 01:15, with no local zone offset shifting it.
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                String time = dateFormat.format(new Date(currentTime));
                    playTimeView.setText(time);

                // Remaining time comes from the same duration minus the current position; for a
                // 200000 ms clip at 75000 ms this is 125000 ms, shown as 02:05.
                long remainingTime = mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition();
                String remainTimeString = dateFormat.format(new Date(remainingTime));

                    remainingTimeView.setText(remainTimeString);
            }
        };
    }

}
