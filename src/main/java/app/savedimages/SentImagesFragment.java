/*
 * Shows a two-column grid of sent images, read from the sent-images folders of whichever of two
 * messaging packages is installed, with full-width native ad rows mixed in. onAttach keeps the
 * Context and onCreateView inflates the layout. onViewCreated then does the work: it chooses
 * folders by the installed packages, filters their entries by extension through getFileExtension,
 * and shows a placeholder when nothing was found. It next builds items from the files plus
 * "NativeAds" markers. The span lookup and ImageAdapter share that same items list, so positions
 * mean the same to both. ImageAdapter binds File entries to image rows with open, share and delete
 * handlers, and binds markers to ad rows whose ads SentImagesAdListener fills in.
 */
package app.savedimages;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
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

/**
 * Lists sent images from the WhatsApp and WhatsApp Business media folders in a two-column grid,
 * with full-width ad rows mixed into the same list.
 */
public class SentImagesFragment extends Fragment {

    public Context context;
    public RecyclerView recyclerView;
    public GridLayoutManager layoutManager;

    public LinearLayout emojiLayout;
    public ImageView emojiHolder;
    public TextView textHolder;
    /**
     * Mixed list of File entries and "NativeAds" marker Strings. Its order is the order of the
     * rows on screen.
     */
    public List<Object> items;
    /**
     * Only the filtered files, in the order listFiles returned them. When both packages are
     * installed, the first folder's entries come before the second's.
     */
    public List<File> imageFiles;


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept from onAttach because onViewCreated uses it for the app checks, the layout manager
        // and the adapter.
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.saved_images_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // connecting all the ui elements
        emojiHolder = view.findViewById(R.id.oops_emoji);
        emojiLayout = view.findViewById(R.id.emoji_layout);
        textHolder = view.findViewById(R.id.text_message_no_content);

        recyclerView = view.findViewById(R.id.rv_saved_images_list);
        // The grid's own size does not depend on how many items the adapter holds.
        recyclerView.setHasFixedSize(true);
        // Vertical and not reversed. The span lookup set below makes ad rows fill both columns.
        layoutManager = new GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false);

        //defining the AppDirectory
        File[] statusesWhatsApp;
        File mainDirForWhatsApp;
        File mainDirForBusinessWhatsApp;
        File[] statusesBusinessWhatsApp;
        // Stays null when neither app is installed, which leads to the empty-state branch below.
        File[] statuses = null;


        // if both Whatsapps are installed
        if (AppActions.isAppInstalled("com.whatsapp", context) && AppActions.isAppInstalled("com.whatsapp.w4b", context)) {

            // Both paths are fixed locations under the external storage root. The single-package
            // branches below rebuild the same strings.
            mainDirForWhatsApp = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Images/Sent");
            mainDirForBusinessWhatsApp = new File(Environment.getExternalStorageDirectory() + "/WhatsApp Business/Media/WhatsApp Business Images/Sent");

            // listFiles() returns null for a missing or unreadable folder. Such a folder is
            // skipped and the other one is still listed.
            statusesWhatsApp = mainDirForWhatsApp.listFiles();
            statusesBusinessWhatsApp = mainDirForBusinessWhatsApp.listFiles();

            ArrayList<File> both = new ArrayList<>();
            if (statusesWhatsApp != null && statusesWhatsApp.length > 0)
                both.addAll(Arrays.asList(statusesWhatsApp));

            if (statusesBusinessWhatsApp != null && statusesBusinessWhatsApp.length > 0)
                both.addAll(Arrays.asList(statusesBusinessWhatsApp));

            // Never null here. When both folders are empty this is a zero-length array, so the
            // empty state is shown.
            statuses = both.toArray(new File[0]);

        } else if (AppActions.isAppInstalled("com.whatsapp", context)) {
            mainDirForWhatsApp = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Images/Sent");
            // Unlike the branch above, this listFiles result can be null. The null check below
            // treats that like an empty folder and shows the placeholder.
            statuses = mainDirForWhatsApp.listFiles();

        } else if (AppActions.isAppInstalled("com.whatsapp.w4b", context)) {
            mainDirForBusinessWhatsApp = new File(Environment.getExternalStorageDirectory() + "/WhatsApp Business/Media/WhatsApp Business Images/Sent");
            statuses = mainDirForBusinessWhatsApp.listFiles();

        }

        // Rebuilt from scratch each time the view is created, so the grid reflects the folders as
        // they are at that moment.
        imageFiles = new ArrayList<>();

        if (statuses != null && statuses.length > 0) {
            // Only a VISIBLE placeholder is hidden; a GONE one is left as it is.
            if (emojiLayout.getVisibility() == View.VISIBLE)
                emojiLayout.setVisibility(View.INVISIBLE);
            // statuses.length counts every entry, including non-image files and subfolders. The
            // filter below decides what is actually listed.
            Log.d("WhatsAppStatus", "Whats app Images Folder Length" + statuses.length);
            for (File file : statuses) {
                // The extension keeps its dot and must match whole and case-sensitively, so
                // "a.JPG" and "a.png" are not listed.
                if (getFileExtension(file).matches(".jpg") || getFileExtension(file).matches(".jpeg") || getFileExtension(file).matches(".gif")) {

                    imageFiles.add(file);
                }
            }



        } else {
            // The emoji and message are only set when the placeholder switches from INVISIBLE to
            // VISIBLE.
            if (emojiLayout.getVisibility() == View.INVISIBLE) {
                emojiLayout.setVisibility(View.VISIBLE);
                // Glide is tied to this fragment here, so the emoji load follows the fragment's
                // lifecycle, not the Context's.
                Glide.with(this).load(R.drawable.oops_emoji).into(emojiHolder);
                textHolder.setText("No WhatsApp Sent Images Found.");
            }
        }


    // A copy, so the ad markers added below go into items and imageFiles holds only files.
    items = new ArrayList<>(imageFiles);

    // a full-width ad row before every ninth entry
    for (int i = 0; i<items.size(); i++){

        // The list grows while it is walked, so markers land at 0, 9, 18 and so on. Each marker is
        // followed by up to eight images. With 10 images the result is ad, 8 images, ad, 2 images.
        // With no images, no ad row is added.
        if (i % 9 == 0) {
            items.add(i, "NativeAds");
        }
    }

        // Set before the layout manager goes to the RecyclerView, so the very first layout already
        // gives ad rows the full width.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            // Ad markers are the only Strings, so they take both columns. This 2 has to match the
            // span count given to the GridLayoutManager.
            if (items.get(position) instanceof String)
                return 2;
            else
                return 1;
        }
    });

        // The layout manager is attached before the adapter, so the first pass lays items out as a
        // grid using the span lookup.
        recyclerView.setLayoutManager(layoutManager);
        ImageAdapter adapter = new ImageAdapter(context, items);
        recyclerView.setAdapter(adapter);


}

    /**
     * Returns the name from its last dot on, so "a.b.jpg" gives ".jpg". A name with no dot makes
     * lastIndexOf return -1 and substring throw, so "" is returned. A null file also gives "".
     */
    public final String getFileExtension(File file) {
        String name = file != null ? file.getName() : "";
        String extension = "";
        // Only an empty name, which includes the null-file case, skips the dot search.
        if (!name.matches("")) {
            int i = name.lastIndexOf(".");
            try {
                extension = name.substring(i);
            } catch (StringIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
        return extension;
    }

    /**
     * Binds the mixed list: File entries become image rows and "NativeAds" strings become ad rows.
     */
    public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * The fragment's attached Context. It is used for the Glide loads, for starting the viewer
         * and for sharing.
         */
        public Context context;
        public List<Object> items;

        public ImageAdapter(Context context, List<Object> items) {
            this.context = context;
            // Holds the fragment's list itself, so removals made through the adapter are also seen
            // by the span lookup.
            this.items = items;
        }


        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {

            // The layout id doubles as the view type.
            Object item = items.get(position);

            if (item instanceof String) {
                String str = (String) item;

                    // This is a contains check rather than equals, so any String holding
                    // "NativeAds" becomes an ad row. Other Strings fall through to -1.
                    if (str.contains("NativeAds")) {
                        return R.layout.native_ad_facebook_main_container;
                    }
            }
            else if (item instanceof File) {
                    return R.layout.single_row_layout_for_saved_images_stories;
            }

                // Anything else gets -1, which onCreateViewHolder turns into an image row.
                return -1;
    }


        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            // viewType is the layout id returned by getItemViewType, so each branch compares
            // against the same R.layout constant it then inflates.
            if (viewType == R.layout.single_row_layout_for_saved_images_stories) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_row_layout_for_saved_images_stories, parent, false);
                return new ImageViewHolder(v);

            } else if (viewType == R.layout.native_ad_facebook_main_container) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ad_facebook_main_container, parent, false);
                return new NativeAdViewHolder(v);
            }
            else {
                // Covers the -1 type, so every position still gets a holder.
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_row_layout_for_saved_images_stories, parent, false);
                return new ImageViewHolder(v);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

            if (holder instanceof ImageViewHolder) {

                ImageViewHolder imageViewHolder = (ImageViewHolder) holder;

                // Loads the entry at the holder's current adapter position. thumbnail(0.1f) first
                // shows a copy at a tenth of the size while the full image loads.
                Glide.with(context)
                        .load(items.get(imageViewHolder.getAdapterPosition()))
                        .thumbnail(0.1f)
                        .apply(new RequestOptions().centerCrop()).into(imageViewHolder.imageView);


                // All handlers are replaced on every bind, so a recycled holder never keeps the
                // listeners of the entry it showed before.
                imageViewHolder.deleteButton.setOnClickListener(new DeleteClickListener(this, imageViewHolder));

                // The handlers read the holder's position at click time. This keeps them pointing
                // at the right entry after earlier rows are removed without a rebind.
                imageViewHolder.itemView.setOnClickListener(view -> {
                    Intent intent = new Intent(context, FullScreenGallerySavedVideoAndImage.class);
                    ArrayList<File> fileList = new ArrayList<>();

                    // Ad markers are dropped, so the viewer gets only files and finds the tapped
                    // one by its name.
                    for (Object fl : items) {
                        if (fl instanceof File)
                            fileList.add((File) fl);
                    }

                    // Gson turns the file list into one JSON string, so the whole list travels as
                    // a single String extra.
                    String fileListInString = new Gson().toJson(fileList);
                    intent.putExtra("files_list", fileListInString);
                    // The cast relies on items holding only File entries and ad markers, and on
                    // only image rows reaching this handler.
                    intent.putExtra("file_name", ((File) items.get(imageViewHolder.getAdapterPosition())).getName());
                    intent.putExtra("first_time_play", true);

                    // This is Fragment.startActivity, which needs the fragment to still be
                    // attached to its host.
                    startActivity(intent);
                });
                imageViewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Shares the File at the position read when the button is tapped.
                        AppActions.shareFile(context, ((File) items.get(imageViewHolder.getAdapterPosition())));
                    }
                });

            }
            else if (holder instanceof NativeAdViewHolder) {
                NativeAdViewHolder ad = (NativeAdViewHolder) holder;
                // The container belongs to the holder. A recycled ad row loads a new ad into the
                // same container, and SentImagesAdListener removes the old ad unit before adding
                // the new one.
                NativeAdLayout adLayout = ad.adContainer;
                // Every bind of an ad row creates and loads a new NativeAd. The listener fills
                // this container when it arrives.
                NativeAd nativeAd = new NativeAd(adLayout.getContext(), "YOUR_FACEBOOK_NATIVE_PLACEMENT_ID");
                nativeAd.setAdListener(new SentImagesAdListener(this, nativeAd, adLayout));
                // loadAd returns before the ad arrives. Until SentImagesAdListener.onAdLoaded
                // runs, the row shows only its empty container.
                nativeAd.loadAd();

            }
        }



        /**
         * Holds the three views an image row binds, looked up once when the row is inflated.
         */
        public class ImageViewHolder extends RecyclerView.ViewHolder {

            public ImageView shareButton;
            public ImageView deleteButton;
            public ImageView imageView;

            public ImageViewHolder(View view) {
                super(view);

                shareButton = view.findViewById(R.id.icon_share);
                deleteButton = view.findViewById(R.id.icon_delete);
                imageView = view.findViewById(R.id.img_);

            }
        }

        /**
         * Keeps only the NativeAdLayout. The ad's own views are inflated into it later by
         * SentImagesAdListener.
         */
        public class NativeAdViewHolder extends RecyclerView.ViewHolder {

            public NativeAdLayout adContainer;

            public NativeAdViewHolder(@NonNull View itemView) {
                super(itemView);

                adContainer = itemView.findViewById(R.id.native_ad_container);
            }
        }

    }

}
