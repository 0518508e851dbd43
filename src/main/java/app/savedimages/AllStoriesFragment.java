/*
 * Shows the status media files returned by AppActions.getStatusFiles in a two-column grid, inserts
 * full-width native ad placeholders among them, and lets each tile be opened full screen, copied
 * to a folder or shared. onAttach stores the context. onViewCreated then scans the files, builds
 * the mixed items list and installs a StoryAdapter over it. A broadcast receiver registered on the
 * activity rescans and swaps in a new adapter when the reported file count differs. The span
 * lookup and the adapter both read items, so that list must hold only File objects and ad marker
 * strings.
 */
package app.savedimages;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.google.gson.Gson;
import com.talrezo.statusdownloader.statussaver.FullScreenGallerySavedVideoAndImage;
import com.talrezo.statusdownloader.statussaver.R;

import app.security.AppActions;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AllStoriesFragment extends Fragment {

    public Context context;
    /**
     * Result of the last scan. Null means the scan gave nothing usable, and while it stays null
     * the receiver never rescans.
     */
    public File[] fileArray;
    /**
     * Mixed list shown by the grid: File entries plus "NativeAds" strings. The receiver reassigns
     * it on refresh, and the span lookup reads this field on every call, so it follows the new
     * list.
     */
    public List<Object>  items;
    public RecyclerView recyclerView;
    /**
     * Plain copy of the scanned files, cleared and refilled before items is rebuilt from it.
     */
    public List<File> mediaFiles;
    public BroadcastReceiver updateReceiver;

    public ImageView emojiImage;
    public LinearLayout emptyLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_all_stories_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        emojiImage = view.findViewById(R.id.oops_emoji);
        emptyLayout = view.findViewById(R.id.emoji_layout);

        // context was set in onAttach, which the fragment lifecycle runs before onViewCreated.
        fileArray = AppActions.getStatusFiles(context);

        mediaFiles = new ArrayList<>();
        mediaFiles.clear();

        // Three cases: null shows a toast and leaves the grid empty, an empty array reveals the
        // empty-state image, and any other array puts every file into mediaFiles.
        if (fileArray == null) {

            Toast.makeText(context, "Sorry ! No Recent Statuses Available. Please Open WhatsApp and Watch some Statuses then come again here.. ", Toast.LENGTH_SHORT).show();
        } else if (fileArray.length == 0) {

            // The empty layout is only switched on from INVISIBLE, and the emoji is loaded through
            // Glide tied to this fragment's lifecycle.
            if (emptyLayout.getVisibility() == View.INVISIBLE) {

                emptyLayout.setVisibility(View.VISIBLE);
                Glide.with(this).load(R.drawable.oops_emoji).into(emojiImage);
            }

        } else {

            mediaFiles.addAll(Arrays.asList(fileArray));
        }

        items = new ArrayList<>(mediaFiles);
        // Put a native ad placeholder at every ninth position
        for (int i = 0; i < items.size(); i++) {
            // The loop bound rereads items.size(), so each insert extends it. With 20 files, i=9
            // inserts a marker at 9 (file 9 moves to 10) and i=18 inserts another, giving 9 files,
            // ad, 8 files, ad, 3 files. With exactly 9 files the loop stops at i=8 and no ad is
            // added.
            if (i % 9 == 0) {
                // Position 0 also satisfies i % 9 == 0, so this guard keeps the list from starting
                // with an ad.
                if (i > 0){
                    items.add(i, "NativeAds");
                }
            }
        }

        recyclerView = view.findViewById(R.id.rv_all_stories_list);
        // Tells RecyclerView that adapter changes do not resize the view itself, so it can skip
        // relayout of its parent.
        recyclerView.setHasFixedSize(true);

        // Two columns, vertical orientation, not reversed.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context,2, RecyclerView.VERTICAL,false);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Any String item, which here is the ad marker, fills both columns. Each File
                // takes one column, so media tiles sit two per row between ads.
                if ((items.get(position) instanceof String)){
                    return 2;
                }else {
                    return 1;
                }
            }
        });

        recyclerView.setLayoutManager(gridLayoutManager);

        // The adapter keeps the same list reference as items until the receiver replaces both.
        StoryAdapter storyAdapter = new StoryAdapter(context,items);
        recyclerView.setAdapter(storyAdapter);




        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // -1 is what a broadcast without folder_length yields, and that case is ignored
                // below.
                int updatedFolderLength = intent.getIntExtra("folder_length", -1);

                if (fileArray != null){

                    if (updatedFolderLength != -1){
                        // A rescan happens only when the reported count differs from the current
                        // array's length.
                        if(fileArray.length != updatedFolderLength) {
                            mediaFiles.clear();
                            // Uses the receiver's own context parameter, which shadows the
                            // fragment field.
                            fileArray = AppActions.getStatusFiles(context);

                            if (fileArray != null){
                                if (fileArray.length > 0){
                                    // Hides the empty-state image again once files reappear.
                                    if (emptyLayout.getVisibility() == View.VISIBLE){
                                        emptyLayout.setVisibility(View.INVISIBLE);
                                    }

                                    mediaFiles.addAll(Arrays.asList(fileArray));
                                }
                            }

                            // Unlike onViewCreated, the rebuilt list gets no ad markers. A fresh
                            // adapter replaces the old one rather than being notified of the
                            // change.
                            items = new ArrayList<>(mediaFiles);
                            recyclerView.setAdapter(new StoryAdapter(context,items));
                        }
                    }
                }
            }
        };

        // Registered on the hosting activity only while one is attached, until onDestroyView. The
        // action string has to match the one the sender broadcasts.
        IntentFilter filter = new IntentFilter("com.status_downloader_for_whats_app.activity_restarted");
        if (getActivity() != null){
            getActivity().registerReceiver(updateReceiver, filter);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so this relies on onViewCreated having registered it on the same activity.
        if (getActivity() != null){
            getActivity().unregisterReceiver(updateReceiver);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for the toasts, Glide calls, layout manager and adapter created in onViewCreated.
        this.context = context;
    }






    /**
     * Binds items to three holder kinds. getItemViewType returns layout resource ids as view type
     * values, so onCreateViewHolder can compare against them directly.
     */
    public class StoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public Context context;
        public List<Object> items;

        public StoryAdapter(Context context, List<Object> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getItemViewType(int position) {

            // The type is decided from the item itself. Ad marker strings get the ad container,
            // .jpg files get the image row, and every other File gets the video row.
            Object object = items.get(position);

            if (object instanceof String) {
                if (((String) object).contains("NativeAds")) {
                    return R.layout.native_ad_facebook_main_container;
                }
            }
            else if (object instanceof File){

                String fileExtension = getFileExtension((File) items.get(position));
                if (fileExtension.matches(".jpg")){
                    return R.layout.single_row_layout_for_images_all_stories;
                }
                else {
                    return R.layout.single_row_layout_for_videos_all_stories;
                }
            }

            // Reached for a String without the marker or any other object. onCreateViewHolder has
            // no case for -1 and inflates a video row for it.
            return -1;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            if (viewType == R.layout.single_row_layout_for_images_all_stories){

                View view= LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.single_row_layout_for_images_all_stories,parent,false);

                return new ImageViewHolder(view);
            }
            else if (viewType == R.layout.native_ad_facebook_main_container){

                View view= LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.native_ad_facebook_main_container,parent,false);

                return new AdViewHolder(view);
            }
            else {

                View view= LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.single_row_layout_for_videos_all_stories,parent,false);

                return new VideoViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

            // Each branch looks the item up by getAdapterPosition rather than position. It binds
            // only files whose extension exactly matches the one its row is for.
            if (holder instanceof ImageViewHolder) {
                String fileExtension = getFileExtension((File) items.get(holder.getAdapterPosition()));

                ImageViewHolder imageViewHolder = (ImageViewHolder) holder;

                // An empty extension, which comes from a name with no dot, leaves the holder
                // unbound.
                if (fileExtension.matches("")) {

                } else {
                    if (fileExtension.matches(".jpg")) {

                        // Glide loads the File itself. thumbnail(0.1f) first shows a copy at a
                        // tenth of the size while the full image decodes.
                        RequestBuilder<Drawable> requestBuilder = Glide
                                .with(context)
                                .load(items.get(holder.getAdapterPosition()));
                        requestBuilder.thumbnail(0.1f);

                        requestBuilder.apply(new RequestOptions().centerCrop())
                                .into(imageViewHolder.thumbnail);
                        imageViewHolder.mediaTypeLabel.setText("IMAGE");

                        imageViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // The viewer gets every File in items as a Gson JSON array, in
                                // grid order with ad markers skipped, plus the clicked file's name
                                // to start from.
                                Intent intent = new Intent(context, FullScreenGallerySavedVideoAndImage.class);
                                List<File> list = new ArrayList<>();

                                for (Object item : items){
                                    if (item instanceof File){
                                        list.add((File) item);
                                    }
                                }


                                Gson gson = new Gson();
                                String jsonList = gson.toJson(list);
                                intent.putExtra("files_list", jsonList);
                                // Position is read at click time, so it names the file currently
                                // bound to this holder.
                                intent.putExtra("file_name", ((File)items.get(imageViewHolder.getAdapterPosition())).getName());
                                intent.putExtra("first_time_play", true);
                                startActivity(intent);
                            }
                        });

                        imageViewHolder.saveIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // Copies the file into a fixed folder under the external storage
                                // root, passing both locations as absolute path strings.
                                AppActions.copyFile(((File) items.get(holder.getAdapterPosition())).getAbsolutePath(), Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "WhatsAppDownloader");

                                Toast.makeText(context, "File Downloaded Successfully", Toast.LENGTH_SHORT).show();
                            }
                        });

                        imageViewHolder.shareIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                Intent share_intent = new Intent(Intent.ACTION_SEND);
                                share_intent.setType("image/*");
                                // The authority string has to match a FileProvider declared by the
                                // app, or getUriForFile throws IllegalArgumentException. The
                                // content URI is shared instead of a raw file path.
                                share_intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "com.talrezo.statusdownloader.statussaver.provider", (File) items.get(holder.getAdapterPosition())));
                                share_intent.putExtra(Intent.EXTRA_TEXT, "Image Shared by \"Status Downloader for WhatsApp\" Application. You can also try this app by following link https://play.google.com/store/apps/details?id="+ context.getPackageName());

                                // Lets the receiving app read the content URI for this share.
                                share_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                // Without a matching app, startActivity would throw
                                // ActivityNotFoundException, so a toast is shown instead.
                                if (share_intent.resolveActivity(context.getPackageManager()) != null) {

                                    startActivity(Intent.createChooser(share_intent, "Share images using..."));
                                } else {

                                    Toast.makeText(context, "No Application Found to Handle this Intent", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }
            }
            else if (holder instanceof VideoViewHolder) {
                String fileExtension = getFileExtension((File) items.get(holder.getAdapterPosition()));

                VideoViewHolder videoViewHolder = (VideoViewHolder) holder;

                if (fileExtension.matches("")) {

                } else {
                    // Only .mp4 files are bound here. Glide decodes a frame from the local video
                    // to use as the thumbnail.
                    if (fileExtension.matches(".mp4")) {

                        RequestBuilder<Drawable> requestBuilder = Glide
                                .with(context)
                                .load(items.get(holder.getAdapterPosition()));
                        requestBuilder.thumbnail(0.1f);

                        requestBuilder.apply(new RequestOptions().centerCrop())
                                .into(videoViewHolder.thumbnail);
                        videoViewHolder.mediaTypeLabel.setText("VIDEO");

                        videoViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Intent intent = new Intent(context, FullScreenGallerySavedVideoAndImage.class);
                                List<File> list = new ArrayList<>();

                                for (Object item : items){
                                    if (item instanceof File){
                                        list.add((File) item);
                                    }
                                }

                                Gson gson = new Gson();
                                String jsonList = gson.toJson(list);
                                intent.putExtra("files_list", jsonList);
                                intent.putExtra("file_name", ((File)items.get(videoViewHolder.getAdapterPosition())).getName());
                                intent.putExtra("first_time_play", true);
                                startActivity(intent);
                            }
                        });

                        videoViewHolder.saveIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                AppActions.copyFile(((File) items.get(holder.getAdapterPosition())).getAbsolutePath(), Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "WhatsAppDownloader");

                                Toast.makeText(context, "File Downloaded Successfully", Toast.LENGTH_SHORT).show();
                            }
                        });

                        videoViewHolder.shareIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                Intent share_intent = new Intent(Intent.ACTION_SEND);
                                // Same sharing path as the image branch, but with a video MIME
                                // type.
                                share_intent.setType("video/*");
                                share_intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "com.talrezo.statusdownloader.statussaver.provider", (File) items.get(holder.getAdapterPosition())));
                                share_intent.putExtra(Intent.EXTRA_TEXT, "Video Shared by \"Status Downloader for WhatsApp\" Application. You can also try this app by following link https://play.google.com/store/apps/details?id="+ context.getPackageName());

                                share_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                if (share_intent.resolveActivity(context.getPackageManager()) != null) {

                                    startActivity(Intent.createChooser(share_intent, "Share images using..."));
                                } else {

                                    Toast.makeText(context, "No Application Found to Handle this Intent", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }
            }
            else if (holder instanceof AdViewHolder) {

                NativeAdLayout adLayout = ((AdViewHolder) holder).adContainer;
                // A new NativeAd is created on every bind, and the listener is given this adapter,
                // the ad and its container.
                NativeAd   nativeAd = new NativeAd(adLayout.getContext(), "YOUR_PLACEMENT_ID");
                AllStoriesAdListener nativeAdListener = new AllStoriesAdListener(this,nativeAd,adLayout);
                nativeAd.setAdListener(nativeAdListener);
                // Starts loading only when this instance reports no ad loaded. Results arrive
                // through the listener set above.
                if(!nativeAd.isAdLoaded()){
                    nativeAd.loadAd();
                }
            }
        }

        /**
         * Image and video holders look up the same view ids, so both row layouts must define all
         * of them.
         */
        public class ImageViewHolder extends RecyclerView.ViewHolder {

            public TextView mediaTypeLabel;
            public ImageView thumbnail, saveIcon, shareIcon;
            public CardView cardView;
            public FrameLayout frameLayout;

            public ImageViewHolder(View view) {
                super(view);
                mediaTypeLabel = view.findViewById(R.id.tv_media_type);
                thumbnail = view.findViewById(R.id.img_);
                cardView = view.findViewById(R.id.card_view);
                frameLayout = view.findViewById(R.id.frame_layout);
                saveIcon = view.findViewById(R.id.icon_save);
                shareIcon = view.findViewById(R.id.icon_share);
            }
        }

        public class VideoViewHolder extends RecyclerView.ViewHolder {

            public TextView mediaTypeLabel;
            public ImageView thumbnail, saveIcon, shareIcon;
            public CardView cardView;
            public FrameLayout frameLayout;

            public VideoViewHolder(View view) {
                super(view);
                mediaTypeLabel = view.findViewById(R.id.tv_media_type);
                thumbnail = view.findViewById(R.id.img_);
                cardView = view.findViewById(R.id.card_view);
                frameLayout = view.findViewById(R.id.frame_layout);
                saveIcon = view.findViewById(R.id.icon_save);
                shareIcon = view.findViewById(R.id.icon_share);
            }
        }

        public class AdViewHolder extends RecyclerView.ViewHolder{

            public NativeAdLayout adContainer;

            public AdViewHolder(@NonNull View itemView) {
                super(itemView);
                adContainer = itemView.findViewById(R.id.native_ad_container);
            }
        }

        /**
         * Returns the part of the name from the last dot on, e.g. "clip.final.mp4" gives ".mp4"
         * and ".nomedia" gives ".nomedia". A null file, an empty name or a name with no dot gives
         * "". In the no-dot case lastIndexOf returns -1 and substring(-1) throws, and that
         * exception is caught.
         */
        public final String getFileExtension(File file){

            String name = "";
            String extension = "";

            if (file != null) {
                name = file.getName();
            }

            if (!name.matches("")) {
                int lastIndexOf = name.lastIndexOf(".");
                try {
                    extension = name.substring(lastIndexOf);
                } catch (StringIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
            return extension;
        }
    }
}
