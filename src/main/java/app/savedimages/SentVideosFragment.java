/*
 * Builds the list of sent .mp4 videos from the two messaging apps' Sent folders and shows it in a
 * two-column grid with full-width ad rows. onAttach stores the context and onCreateView inflates
 * the layout. onViewCreated scans the folders, keeps .mp4 files in videoFiles and copies them into
 * items with placeholders. It then attaches a span lookup and a VideoAdapter that both read that
 * same items list. Video rows get a thumbnail, a full-screen viewer, share and delete. Ad rows
 * load a new NativeAd, which SentVideosAdListener renders.
 */
package app.savedimages;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.gson.Gson;
import com.talrezo.statusdownloader.statussaver.FullScreenGallerySavedVideoAndImage;
import com.talrezo.statusdownloader.statussaver.R;

import app.security.AppActions;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists saved .mp4 files from the WhatsApp and WhatsApp Business "Sent" video folders in a
 * two-column grid. Ad rows are mixed in as String placeholders.
 */
public class SentVideosFragment extends Fragment {
    /**
     * Null until onAttach runs. It is used for the grid manager, the package checks and the
     * adapter.
     */
    public Context context;
    public ImageView oopsEmoji;
    /**
     * The empty-state views are only made visible when no folder entry was found at all.
     */
    public LinearLayout emojiLayout;
    public TextView messageText;
    IntentFilter intentFilter = new IntentFilter("com.update_videos_list");
    public List<File> videoFiles;

    /**
     * This holds File entries and "NativeAds" String placeholders side by side. The adapter's view
     * types, the span lookup and the delete handler all depend on that mix.
     */
    public List<Object> items;

    /**
     * An inner class, so its click handlers can call the fragment's startActivity and getActivity.
     * The view type is the layout resource id itself.
     */
    public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public Context context;
        /**
         * The same instance as the fragment's items field, not a copy, so positions here and in
         * the span lookup always agree.
         */
        public List<Object> items;

        public VideoAdapter(Context context, List<Object> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            Object item = items.get(position);
            // Only Strings containing "NativeAds" become ad rows and only File entries become
            // video rows. Anything else returns -1.
            if (item instanceof String && ((String) item).contains("NativeAds"))
                return R.layout.native_ad_facebook_main_container;

            if (item instanceof File)
                return R.layout.single_row_layout_for_saved_videos_stories;

            return -1;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view;

            // Any view type other than the video row, including -1, gets the ad container.
            if (viewType == R.layout.single_row_layout_for_saved_videos_stories) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_row_layout_for_saved_videos_stories, parent, false);
                return new VideoViewHolder(view);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ad_facebook_main_container, parent, false);
                return new NativeAdViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof VideoViewHolder) {
                final VideoViewHolder videoHolder = (VideoViewHolder) holder;

                // VideoViewHolder is only created for File entries, so the item at this position
                // is always a File.
                RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(items.get(videoHolder.getAdapterPosition()));
                requestBuilder.thumbnail(0.1f);
                // centerCrop scales the frame to fill the ImageView and crops what overflows.
                requestBuilder.apply(new RequestOptions().centerCrop()).into(videoHolder.thumbnail);

                // Tapping delete only opens a confirmation dialog. The file and the list entry are
                // removed in ConfirmDeleteListener.
                videoHolder.deleteIcon.setOnClickListener(new DeleteClickListener(this, videoHolder));

                // The position is read when the row is tapped, not when it is bound, so a row
                // shifted by deletions still opens its own file.
                videoHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, FullScreenGallerySavedVideoAndImage.class);
                        // The viewer receives only the File entries, in list order with ad
                        // placeholders dropped, plus the tapped file's name.
                        final ArrayList<File> tempFileList = new ArrayList<>();

                        for (Object object : items) {
                            if (object instanceof File)
                                tempFileList.add((File) object);
                        }

                        // The file list travels as a Gson JSON string under files_list. file_name
                        // names the tapped file, which is always in that list because only File
                        // rows open the viewer.
                        intent.putExtra("files_list", new Gson().toJson(tempFileList));
                        intent.putExtra("file_name", ((File) items.get(videoHolder.getAdapterPosition())).getName());
                        intent.putExtra("first_time_play", true);
                        startActivity(intent);
                    }
                });

                videoHolder.shareIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("video/*");
                        // The position is read at click time, so it reflects rows removed since
                        // this row was bound.
                        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "com.talrezo.statusdownloader.statussaver.provider", (File) items.get(holder.getAdapterPosition())));

                        shareIntent.putExtra(Intent.EXTRA_TEXT, "Video Shared by \"Status Downloader for WhatsApp\" Application. You can also try this app by following link https://play.google.com/store/apps/details?id=" + context.getPackageName());

                        // Grants the receiving app read access to the FileProvider content URI.
                        // Without this flag the receiver could not open the stream.
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        assert getActivity() != null;
                        // With no app able to receive the share, a toast is shown instead of
                        // opening the chooser. This avoids an ActivityNotFoundException.
                        if (shareIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                            startActivity(Intent.createChooser(shareIntent, "Share images using..."));
                        } else {
                            Toast.makeText(context, "No Application Found to Handle this Intent", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else if (holder instanceof NativeAdViewHolder) {
                // The holder is recycled, so this same container may already hold an earlier ad.
                // SentVideosAdListener clears it when it finds ad_unit inside.
                NativeAdLayout adLayout = ((NativeAdViewHolder) holder).adContainer;

                // A new NativeAd is created and loaded on every bind, including rebinds of a
                // recycled row after scrolling.
                NativeAd nativeAd = new NativeAd(((NativeAdViewHolder) holder).adContainer.getContext(), "NATIVE_AD_PLACEMENT_ID");

                // The listener fills this row's container once the ad finishes loading.
                NativeAdListener nativeAdListener = new SentVideosAdListener(this, nativeAd, adLayout);

                // The listener is set before loadAd, so the load callback always finds it.
                nativeAd.setAdListener(nativeAdListener);
                nativeAd.loadAd();
            }
        }

        /**
         * Looks up the three icon views of a video row once, when the holder is created, so
         * binding needs no lookups.
         */
        public class VideoViewHolder extends RecyclerView.ViewHolder {
            public ImageView shareIcon;
            public ImageView deleteIcon;
            public ImageView thumbnail;

            public VideoViewHolder(View itemView) {
                super(itemView);
                shareIcon = itemView.findViewById(R.id.icon_share);
                deleteIcon = itemView.findViewById(R.id.icon_delete);
                thumbnail = itemView.findViewById(R.id.img_);
            }
        }

        /**
         * Holds the NativeAdLayout that SentVideosAdListener fills for this row.
         */
        public class NativeAdViewHolder extends RecyclerView.ViewHolder {
            public NativeAdLayout adContainer;

            public NativeAdViewHolder(@NonNull View itemView) {
                super(itemView);
                adContainer = itemView.findViewById(R.id.native_ad_container);
            }
        }
    }




    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.saved_videos_fragment, container, false);
    }




    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        oopsEmoji = view.findViewById(R.id.oops_emoji);
        emojiLayout = view.findViewById(R.id.emoji_layout);
        messageText = view.findViewById(R.id.text_message_no_content);
        RecyclerView recyclerView = view.findViewById(R.id.rv_saved_videos_list);
        // A fixed size lets RecyclerView skip re-measuring itself when its contents change.
        recyclerView.setHasFixedSize(true);

        // Two columns. The span lookup below gives ad rows the full width. The context field is
        // set in onAttach, which runs before onViewCreated.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2, RecyclerView.VERTICAL, false);

        // Ends up as the merged listing, one folder's listing, or null.
        File[] listFile;
//Sent
        if (AppActions.isAppInstalled("com.whatsapp", context) && AppActions.isAppInstalled("com.whatsapp.w4b", context)) {
            File whatsAppFinal = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/WhatsApp Video/Sent");
            File whatsBusinessFinal = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp Business/Media/WhatsApp Business Video/Sent");

            File[] whatsAppList = whatsAppFinal.listFiles();
            File[] whatsBusinessList = whatsBusinessFinal.listFiles();

            List<File> fileList = new ArrayList<>();

            // listFiles returns null when the folder is missing or unreadable. Null and empty
            // results are both skipped.
            if (whatsAppList != null && whatsAppList.length > 0)
                fileList.addAll(Arrays.asList(whatsAppList));

            if (whatsBusinessList != null && whatsBusinessList.length > 0)
                fileList.addAll(Arrays.asList(whatsBusinessList));

            // WhatsApp files come first, then WhatsApp Business files.
            listFile = fileList.toArray(new File[0]);
        } else if (AppActions.isAppInstalled("com.whatsapp", context)) {
            File finalPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/WhatsApp Video/Sent");
            listFile = finalPath.listFiles();
        } else if (AppActions.isAppInstalled("com.whatsapp.w4b", context)) {
            File finalPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp Business/Media/WhatsApp Business Video/Sent/");
            listFile = finalPath.listFiles();
        } else {
            // A null list falls through to the empty-state branch below.
            listFile = null;
        }

        videoFiles = new ArrayList<>();

        // The empty-state check counts every entry in the folder, not only .mp4 files. A folder
        // holding only other files gives an empty grid with the message hidden.
        if (listFile != null && listFile.length > 0) {
            // Hiding uses INVISIBLE, which the else branch tests for before it fills in the image
            // and text.
            if (emojiLayout.getVisibility() == View.VISIBLE)
                emojiLayout.setVisibility(View.INVISIBLE);

            Log.d("WhatsAppStatus", new StringBuilder("Whats app Video Folder Length").append(String.valueOf(listFile.length)).toString());

            for (File file : listFile) {
                // A null entry gets an empty name and is never added.
                String fileName = file != null ? file.getName() : "";
                String extension = "";

                // matches("") is true only for an empty name, so null entries skip the extension
                // parsing.
                if (!fileName.matches("")) {
                    // Example: "clip.mp4" gives ".mp4". For "clip", lastIndexOf returns -1, so
                    // substring(-1) throws, and extension stays "".
                    int lastPos = fileName.lastIndexOf(".");
                    try {
                        extension = fileName.substring(lastPos);
                    } catch (StringIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }

                // The extension always starts with the dot, so the regex "." matches it. The match
                // is case-sensitive, so ".MP4" is left out.
                if (extension.matches(".mp4"))
                    videoFiles.add(file);
            }
        } else {
            // The image and message are only set when the layout is currently INVISIBLE.
            if (emojiLayout.getVisibility() == View.INVISIBLE) {
                emojiLayout.setVisibility(View.VISIBLE);

                Glide.with(this).load(R.drawable.oops_emoji).into(oopsEmoji);
                messageText.setText("No WhatsApp Sent Video Found.");
            }
        }

        // A new list copied from videoFiles, so inserting placeholders leaves videoFiles
        // untouched.
        items = new ArrayList<>(videoFiles);

        // Insert a native ad placeholder at every ninth position
        for (int i = 0; i < items.size(); ++i) {
            // The list grows with each insert, so placeholders land at 0, 9, 18 and so on, each
            // followed by eight videos. Example: 20 videos give ads at 0, 9 and 18, for 23 items.
            // An empty list gets no ad.
            if(i % 9 == 0)
                items.add(i, "NativeAds");
        }
        // Any String counts as full width here, while the adapter only treats Strings containing
        // "NativeAds" as ads. The only Strings ever inserted are "NativeAds", so the two checks
        // agree.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Ad placeholders span both columns and video files take one.
                return items.get(position) instanceof String ? 2 : 1;
            }
        });

        recyclerView.setLayoutManager(gridLayoutManager);
        // The adapter holds this same list instance. Removals made through the adapter are
        // therefore seen by the span lookup too.
        recyclerView.setAdapter(new VideoAdapter(context, items));
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The stored context is used by onViewCreated and passed to the adapter.
        this.context = context;
    }

}
