/*
 * Builds the saved-images grid once the view exists. onViewCreated lists the image folders of
 * whichever of "com.whatsapp" and "com.whatsapp.w4b" is installed, keeps .jpg, .jpeg and .gif
 * files, inserts a "NativeAds" marker string after every nine entries, and hands that mixed list
 * to ImageAdapter. The span lookup and the adapter read the same list, so String entries become
 * two-span ad rows and File entries one-span image rows. onAttach must have stored the context
 * first, since the grid, the install checks and the adapter all use it. Ad rows load through
 * ReceivedImagesAdListener.
 */
package app.savedimages;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import app.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shows saved WhatsApp and WhatsApp Business images in a two-column grid, with full-width ad rows
 * mixed in.
 */
public class ReceivedImagesFragment extends Fragment {
    public ImageView emptyImageView ;
    public LinearLayout emptyLayout;
    public TextView emptyMessage;
    /**
     * Set in onAttach and null before it; passed on to the layout manager, the install checks and
     * the adapter.
     */
    public Context context ;
    /**
     * Holds File entries and "NativeAds" marker strings in display order; rebuilt on every
     * onViewCreated, so a recreated view starts from a fresh listing.
     */
    public List<Object> items;
/**
 * Public no-argument constructor, which the fragment framework calls when it recreates the
 * fragment.
 */
public ReceivedImagesFragment() {

}
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The empty-state views are found first because both outcomes of the listing below change
        // their visibility.
        this.emptyImageView = (ImageView) view.findViewById(R.id.oops_emoji);
        this.emptyLayout = (LinearLayout) view.findViewById(R.id.emoji_layout);
        this.emptyMessage = (TextView) view.findViewById(R.id.text_message_no_content);
        RecyclerView recyclerView = view.findViewById(R.id.rv_saved_images_list);
        // Stays null when neither package is installed, or when the single installed package's
        // folder cannot be listed.
        File[] files = null;
        recyclerView.setHasFixedSize(true);
        // Two spans per row; the lookup set below gives each image one span and each ad both.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context,2,RecyclerView.VERTICAL,false);
        // With both apps installed the two folders are merged, WhatsApp images first. listFiles
        // returns null for a missing or unreadable folder, so each array is checked before adding.
        // With neither app installed files stays null and the empty state is shown.
        if (AppActions.isAppInstalled("com.whatsapp", this.context) && AppActions.isAppInstalled("com.whatsapp.w4b", this.context)) {
            File wafiles = new File(FileUtils.buildPath(new StringBuilder(), "/WhatsApp/Media/WhatsApp Images"));
            File wbfile = new File(FileUtils.buildPath(new StringBuilder(), "/WhatsApp Business/Media/WhatsApp Business Images"));
            File[] wpfiles = wafiles.listFiles();
            File[] bwpfiles = wbfile.listFiles();
            List<File> statusesList = new ArrayList<>();
            if (wpfiles != null && wpfiles.length > 0) {
                statusesList.addAll(Arrays.asList(wpfiles));
            }
            if (bwpfiles != null && bwpfiles.length > 0) {
                statusesList.addAll(Arrays.asList(bwpfiles));
            }
            // A zero-length array makes toArray return a new array sized to the list.
            File[] joinedStatusList = new File[0];
            files = statusesList.toArray(joinedStatusList);
        } else if (AppActions.isAppInstalled("com.whatsapp", this.context)) {
            File folder = new File(FileUtils.buildPath(new StringBuilder(), "/WhatsApp/Media/WhatsApp Images"));
            files = folder.listFiles();
        } else if (AppActions.isAppInstalled("com.whatsapp.w4b", this.context)) {
            File folder = new File(FileUtils.buildPath(new StringBuilder(), "/WhatsApp Business/Media/WhatsApp Business Images"));
            files = folder.listFiles();
        }

        List<File> list = new ArrayList<>();
        // If files exist but none pass the extension test, the grid ends up empty while the
        // placeholder stays hidden.
        if (files != null && files.length > 0) {
            // Only VISIBLE is changed to INVISIBLE here, and below only INVISIBLE to VISIBLE, so a
            // layout that starts out GONE is never changed.
            if (this.emptyLayout.getVisibility() == View.VISIBLE) {
                this.emptyLayout.setVisibility(View.INVISIBLE);
            }
            Log.d("WhatsAppStatus", FileUtils.newBuilder("Whats app Images Folder Length").append(String.valueOf(files.length)).toString());
            int length = files.length;
            String extension;
            for(int i=0;i<length;i++){
                // A null entry would get an empty extension from getFileExtension and be skipped.
                File mFile = files[i];
                  extension = this.getFileExtension(mFile);
                  // The extension keeps its leading dot and matches is case-sensitive, so
                  // "photo.jpg" passes while "photo.JPG" is skipped.
                  if(extension.matches(".jpg") || extension.matches(".jpeg") || extension.matches(".gif")){
                    list.add(mFile);
                  }
            }
        } else if (this.emptyLayout.getVisibility() == View.INVISIBLE) {
            // The image and message are set only on this change from INVISIBLE; if the layout was
            // already VISIBLE, it keeps what the layout resource defines.
            this.emptyLayout.setVisibility(View.VISIBLE);
            Glide.with(this).load(Integer.valueOf(R.drawable.oops_emoji)).into(this.emptyImageView);
            this.emptyMessage.setText("No WhatsApp Images Found.");
        }

        // Each insert shifts later items. For 20 images, ads land at 9 and 18: nine images, an ad,
        // then eight images, then another ad. No ad follows the last image.
        this.items = new ArrayList<>(list);
        for (int i = 0; i < this.items.size(); i++) {
            if (i % 9 == 0 && i > 0) {
                this.items.add(i, "NativeAds");
            }
        }

        // Set up the span size lookup to account for the native ads
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Return a span size of 2 for native ads and 1 for images
                if (items.get(position) instanceof String) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });

        recyclerView.setLayoutManager(gridLayoutManager);
        // The adapter gets this same list instance, so removals made through the adapter are also
        // seen by the span lookup.
        recyclerView.setAdapter(new ImageAdapter(context,items));

    }

    /**
     * Returns the name from the last dot on, dot included: "a.b.jpg" gives ".jpg". With no dot,
     * substring(-1) throws and the result stays empty.
     */
    public final String getFileExtension(File file) {
        String name = file != null ? file.getName() : "";
        String extension = "";
        if (!name.matches("")) {
            // A name that starts with its only dot, such as ".nomedia", gives the whole name;
            // "clip.jpeg" gives ".jpeg".
            int i = name.lastIndexOf(".");
            try {
                extension = name.substring(i);
            } catch (StringIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
        return extension;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for onViewCreated, which runs after onAttach in the fragment lifecycle.
        this.context = context;

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached here; the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.saved_images_fragment, container, false);
    }


    /**
     * Inner class, so the click handler can call the fragment's startActivity. It works on the
     * fragment's items list itself, not a copy.
     */
    public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public Context context;
        public List<Object> items;

        public ImageAdapter(Context context, List<Object> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Layout ids double as view types, so onCreateViewHolder compares against the same
            // constants; an item that is neither the marker nor a File gets -1.
            Object item = this.items.get(position);
            if (item instanceof String && ((String) item).contains("NativeAds")) {
                return R.layout.native_ad_facebook_main_container;
            } else if (item instanceof File) {
                return R.layout.single_row_layout_for_saved_images_stories;
            } else {
                return -1;
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ImageViewHolder) {
                ImageViewHolder imgHolder = (ImageViewHolder) holder;
                // getAdapterPosition is used here and in the click handlers so lookups follow the
                // row's current place after earlier rows are removed.
                Object genericUrl = items.get(imgHolder.getAdapterPosition());

                // Glide loads directly from the File at the holder's current position;
                // thumbnail(0.1F) asks for a tenth-size preview while the center-cropped image
                // loads.
                RequestBuilder<Drawable> requestBuilder = Glide.with(this.context).load(genericUrl);
                requestBuilder.thumbnail(0.1F);
                requestBuilder.apply(new RequestOptions().centerCrop()).into(imgHolder.thumbnail);
                // Every bind attaches new listener objects, replacing those left from whatever
                // item the recycled row showed before.
                imgHolder.deleteIcon.setOnClickListener(new DeleteClickListener(this, imgHolder));
                imgHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, FullScreenGallerySavedVideoAndImage.class);
                        // Only File entries are passed on, so ad markers never reach the
                        // full-screen screen. "file_name" identifies the tapped image within that
                        // list.
                        List<File> mList = new ArrayList<>();
                        for (Object mObject : items) {
                            if (mObject instanceof File) {
                                File mFile = (File) mObject;
                                mList.add(mFile);
                            }
                        }

                        // Gson turns the file list into one JSON string, so the whole list travels
                        // as a single string extra.
                        intent.putExtra("files_list", new Gson().toJson(mList));
                        // The cast relies on image rows being bound only to File entries, which
                        // getItemViewType routes to this row layout.
                        intent.putExtra("file_name", ((File) items.get(imgHolder.getAdapterPosition())).getName());
                         intent.putExtra("first_time_play", true);
                        startActivity(intent);


                    }
                });


                imgHolder.shareIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppActions.shareFile(context, (File) items.get(imgHolder.getAdapterPosition()));
                    }
                });

            } else if (holder instanceof AdViewHolder) {
                // Load a native ad into the ad container
                AdViewHolder adHolder = (AdViewHolder) holder;
                NativeAdLayout adContainer = adHolder.adContainer;

                String placementId = "YOUR_PLACEMENT_ID";
                // A new NativeAd is created and loaded on every bind, so a recycled ad row fetches
                // a fresh ad each time.
                NativeAd nativeAd = new NativeAd(adContainer.getContext(), placementId);
                // The listener gets the same NativeAd it is registered on, which its onAdLoaded
                // uses to ignore callbacks for other ads.
                NativeAdListener nativeAdListener = new ReceivedImagesAdListener(this, nativeAd, adContainer);
                nativeAd.setAdListener(nativeAdListener);
                nativeAd.loadAd();
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == R.layout.single_row_layout_for_saved_images_stories) {
                View view = FileUtils.inflate(parent, R.layout.single_row_layout_for_saved_images_stories, parent, false);
                return new ImageViewHolder(view);
            } else if (viewType == R.layout.native_ad_facebook_main_container) {
                // Inflate native ad view
                View adView = FileUtils.inflate(parent, R.layout.native_ad_facebook_main_container, parent, false);
                return new AdViewHolder(adView);
            } else {
                // Items that got view type -1 fall back to an image row.
                View view = FileUtils.inflate(parent, R.layout.single_row_layout_for_saved_images_stories, parent, false);
                return new ImageViewHolder(view);
            }
        }

        /**
         * Looks up the share, delete and thumbnail views once per holder, so each bind reuses
         * them.
         */
        public class ImageViewHolder extends RecyclerView.ViewHolder {
            public ImageView shareIcon;
            public ImageView deleteIcon;
            public ImageView thumbnail;

            public ImageViewHolder(View itemView) {
                super(itemView);
                shareIcon = (ImageView) itemView.findViewById(R.id.icon_share);
                deleteIcon = (ImageView) itemView.findViewById(R.id.icon_delete);

                thumbnail = (ImageView) itemView.findViewById(R.id.img_);
            }
        }

        /**
         * Holds the container that ReceivedImagesAdListener fills when its ad loads; the same
         * container is reused when the row is rebound.
         */
        public class AdViewHolder extends RecyclerView.ViewHolder {
            public NativeAdLayout adContainer;

            public AdViewHolder(@NonNull View itemView) {
                super(itemView);
                adContainer = itemView.findViewById(R.id.native_ad_container);
            }
        }

    }
    
}
