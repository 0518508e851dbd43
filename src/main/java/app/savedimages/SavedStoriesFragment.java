/*
 * Shows saved media as a two-tab pager, videos then images, each tab a two-column grid of the
 * saved directory's files that match its extensions. Each page fragment lists the directory when
 * its view is created and builds one list of Files with "NativeAds" placeholders. Its adapter, its
 * span lookup and the delete listeners all share that list. A broadcast reporting a different file
 * count makes the page re-list and set a new adapter. File rows load thumbnails with Glide, open a
 * full-screen gallery, share through FileProvider and hand deletes to the separate click
 * listeners. Ad rows request a native ad on every bind.
 */
package app.savedimages;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.talrezo.statusdownloader.statussaver.FullScreenGallerySavedVideoAndImage;
import com.talrezo.statusdownloader.statussaver.R;

import app.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class SavedStoriesFragment extends Fragment {


    /**
     * Only creates the ad, attaches SimpleNativeAdListener with the ad and the target layout, and
     * starts the request. It draws nothing itself, and each call issues a fresh request.
     */
    public static void loadNativeAd(final NativeAdLayout adLayout) {
        NativeAd nativeAd = new NativeAd(adLayout.getContext(), "YOUR_PLACEMENT_ID");
        nativeAd.setAdListener(new SimpleNativeAdListener(nativeAd, adLayout));

        nativeAd.loadAd();
    }

    /**
     * Fills adLayout with a newly inflated ad view populated from a loaded ad. unregisterView runs
     * first to release views from any earlier registration before the ad is registered again
     * below. Old content is cleared only when the container already holds a view with id ad_unit.
     */
    public static void bindNativeAd(final NativeAdLayout adLayout, final NativeAd nativeAd) {
        nativeAd.unregisterView();
        LayoutInflater inflater = LayoutInflater.from(adLayout.getContext());

        // Inflate the Ad view and add it into the ad container.
        LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.native_ad_dacebook_layout, adLayout, false);
        if (adLayout.findViewById(R.id.ad_unit) != null) {
            adLayout.removeAllViews();
        }
        adLayout.addView(adView);
        // Add the AdChoices icon
        LinearLayout adChoicesContainer = adLayout.findViewById(R.id.ad_choices_container);
        // The options container is found through adLayout, so this must follow addView above.
        // Emptying it before adding at index 0 leaves a single options view on a rebind.
        AdOptionsView adOptionsView = new AdOptionsView(adLayout.getContext(), nativeAd, adLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        //Facebook Ad Icon View
        AdIconView mAdIcon = adView.findViewById(R.id.native_ad_icon);
        //Ad Title Text View
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        // Facebook's media view
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        //Social context text view
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        // Call-to-action button
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space when the ad has no call to action.
        // Its text is set either way.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // Only the title, media and call-to-action views are clickable. The body, social context
        // and sponsored label are left out of this list.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdMedia);
        clickableViews.add(nativeAdCallToAction);
        // Register the title, media and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                mAdIcon,
                clickableViews
        );
    }


    public SavedStoriesFragment() {
        // Required empty public constructor
    }



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_saved_stories_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ViewPager viewPager = view.findViewById(R.id.view_pager_saved_stories);
        TabLayout tabLayout = view.findViewById(R.id.images_videos_tab_layout);
        // This runs before the adapter is set. TabLayout follows the pager's adapter changes and
        // builds its tabs from getPageTitle once the adapter arrives.
        tabLayout.setupWithViewPager(viewPager);
        // The pager is populated only while the fragment is attached to an activity. The child
        // fragment manager makes the two pages belong to this fragment rather than to the
        // activity.
        if (getActivity() != null) {
            viewPager.setAdapter(new StoriesPagerAdapter(getChildFragmentManager()));
            Log.d("WhatsAppStatus", "Saved Stories set view pager adapter called");
        }

    }


    /**
     * Supplies the two tabs: position 0 is saved videos and every other position is saved images,
     * with matching titles. A new page fragment is built on each getItem call, and
     * FragmentStatePagerAdapter decides when to call it.
     */
    public static class StoriesPagerAdapter extends FragmentStatePagerAdapter {

        public StoriesPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Must agree with getItem and getPageTitle, which treat every non-zero position as the
            // images page.
            return 2;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            if (position == 0) {
                //Saved Videos Fragment
                fragment = new SavedVideosFragment();
                Log.d("WhatsAppStatus", "Saved Videos Fragment Created");
            } else {
                //Saved Images Fragment
                fragment = new SavedImagesFragment();
                Log.d("WhatsAppStatus", "Saved Images Fragment Created");
            }
            return fragment;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return "Saved Videos";
            } else {
                return "Saved Images";
            }

        }
    }


    /**
     * Image tab: lists .jpg, .gif and .png files from the saved directory into a two-column grid
     * with full-width ad rows, and rebuilds it on the com.update_image_list broadcast. onAttach
     * sets context, onViewCreated sets the views and layoutManager, and loadImages relies on both
     * having run.
     */
    public static class SavedImagesFragment extends Fragment {
        public RecyclerView recyclerView;
        public Context context;
        public BroadcastReceiver receiver;
        /**
         * Filtered image files only, without ad placeholders. Its size is what the broadcast's
         * file_count is compared against.
         */
        public List<File> files;
        /**
         * Files with "NativeAds" strings inserted. The same list object is handed to ImageAdapter,
         * so the adapter, the delete listeners and the span lookup all see one list.
         */
        public List<Object> items;
        public GridLayoutManager layoutManager;
        public IntentFilter filter = new IntentFilter("com.update_image_list");
        public ImageView emojiImage;
        public LinearLayout emojiLayout;
        public TextView messageText;


        /**
         * Rebuilds files and items from the directory listing and reinstalls the span lookup. It
         * must run after onViewCreated has set emojiLayout, emojiImage, messageText and
         * layoutManager. The empty state is toggled on the raw listing, before filtering, so a
         * directory holding only non-image files hides it yet yields no image rows.
         */
        public final List<Object> loadImages() {
            String dir = "/WhatsAppDownloader";
            String path = FileUtils.buildPath(new StringBuilder(), dir);
            File targetDirectory = new File(path);
            // listFiles returns null when the path is not a readable directory. That case and an
            // empty directory both take the empty-state branch below.
            File[] files = targetDirectory.listFiles();
            this.files = new ArrayList<>();
            if (files != null && files.length > 0) {
                if (emojiLayout.getVisibility() == View.VISIBLE) {
                    emojiLayout.setVisibility(View.INVISIBLE);
                }
                Log.d("WhatsAppStatus", FileUtils.newBuilder("Whats app Saved Status Folder Length").append(String.valueOf(files.length)).toString());
                for (File file : files) {

                    // matches takes a regex and needs a whole-string match. The leading dot
                    // matches any character, but a found extension always starts with a dot, so
                    // only .jpg, .gif and .png pass, case-sensitively. For example, "a.JPG" is
                    // skipped.
                    if (getExtension(file).matches(".jpg") || getExtension(file).matches(".gif") || getExtension(file).matches(".png")) {
                        this.files.add(file);
                    }
                }
            } else if (emojiLayout.getVisibility() == View.INVISIBLE) {
                emojiLayout.setVisibility(View.VISIBLE);
                Glide.with(this).load(Integer.valueOf(R.drawable.oops_emoji)).into(emojiImage);
                messageText.setText("No WhatsApp Saved Status Images Found.");
            }


            // Insert an ad placeholder at every ninth position
            items = new ArrayList<>(this.files);
            for (int i = 0; i < items.size(); i++) {
                if (i % 9 == 0) {
                    items.add(i, "NativeAds");
                }
            }
            // In the two-column grid, a String (ad) row spans both columns and a File row spans
            // one. The lookup reads the items field on every call and is replaced on each
            // loadImages call.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (items.get(position) instanceof String) {
                        return 2;
                    } else {
                        return 1;
                    }
                }
            });
            return items;
        }

        /**
         * Returns the name from its last dot onward, so "clip.tar.jpg" gives ".jpg" and "name."
         * gives ".". With no dot, lastIndexOf gives -1, substring(-1) throws, and the catch leaves
         * the result as "". A null file or empty name also yields "".
         */
        public final String getExtension(File file) {

            String path = "";
            String extension = "";
            if (file != null) {

                path = file.getName();
            }
            if (!path.matches("")) {
                int i = path.lastIndexOf(".");


                try {
                    extension = path.substring(i);
                } catch (StringIndexOutOfBoundsException exception) {
                    exception.printStackTrace();
                }
            }


            return extension;

        }


        @Override
        public void onAttach(@NonNull Context context) {
            super.onAttach(context);
            // onViewCreated uses this context for the layout manager, the adapter and the receiver
            // registration. onDestroyView's unregister must use the same context.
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
            emojiImage = view.findViewById(R.id.oops_emoji);
            emojiLayout = view.findViewById(R.id.emoji_layout);
            messageText = view.findViewById(R.id.text_message_no_content);
            recyclerView = view.findViewById(R.id.rv_saved_images_list);
            // Tells the RecyclerView that its own size does not depend on the adapter's contents.
            recyclerView.setHasFixedSize(true);
            // Two columns, matching the span sizes 2 and 1 that loadImages assigns.
            this.layoutManager = new GridLayoutManager(this.context, 2, RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(this.layoutManager);
            // loadImages runs after layoutManager is assigned because it installs its span lookup
            // there.
            recyclerView.setAdapter(new ImageAdapter(this.context, this.loadImages()));
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context receiverContext, Intent intent) {
                    if (intent.getAction() != null && intent.getAction().matches("com.update_image_list")) {
                        int file_count = intent.getIntExtra("file_count", -1);
                        // A refresh needs file_count to be present and to differ from the current
                        // number of image files. A missing extra defaults to -1 and is ignored,
                        // and an equal count is ignored even if the files themselves changed.
                        if (file_count != -1 && file_count != files.size()) {
                            if (emojiLayout.getVisibility() == View.VISIBLE) {
                                emojiLayout.setVisibility(View.INVISIBLE);
                            }
                            // Sets a new adapter over a freshly listed items list instead of
                            // notifying the old one. Here, context is the fragment field, not
                            // receiverContext.
                            recyclerView.setAdapter(new ImageAdapter(context, loadImages()));
                            Toast.makeText(context, "Images List Updated", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            };
            // A new receiver is registered each time the view is created, and unregistered when it
            // is destroyed. It receives only the "com.update_image_list" action.
            context.registerReceiver(receiver, filter);
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            context.unregisterReceiver(receiver);
        }


        /**
         * Binds the shared items list into image rows and ad rows. ImageDeleteConfirmListener
         * mutates the list in place and then calls the notify methods. Positions are read with
         * getAdapterPosition at click time so they follow such removals.
         */
        public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
            /**
             * The delete listeners read this for their dialog and toast.
             */
            public Context context;
            public List<Object> items;

            public ImageAdapter(Context context, List<Object> items) {
                this.context = context;
                this.items = items;
            }


            @Override
            public int getItemCount() {
                return items.size();
            }

            /**
             * View types are layout resource IDs, so onCreateViewHolder can compare them directly.
             * Any item that is neither an ad placeholder nor a File gets -1.
             */
            @Override
            public int getItemViewType(int position) {
                if (items.get(position) instanceof String && ((String) items.get(position)).contains("NativeAds")) {
                    return R.layout.native_ad_facebook_main_container;
                } else if (items.get(position) instanceof File) {
                    return R.layout.single_row_layout_for_saved_images_stories;
                }
                return -1;
            }

            /**
             * Holds the native ad container of an ad row, which loadNativeAd targets on each bind.
             */
            public class AdViewHolder extends RecyclerView.ViewHolder {
                public NativeAdLayout adLayout;

                public AdViewHolder(@NonNull View itemView) {
                    super(itemView);
                    adLayout = itemView.findViewById(R.id.native_ad_container);
                }
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // Dispatches on the holder class that onCreateViewHolder chose for the row's view
                // type.
                if (holder instanceof ImageViewHolder) {
                    ImageViewHolder viewHolder = (ImageViewHolder) holder;
                    // The item is fetched by the holder's adapter position rather than the
                    // position parameter. Glide loads the File directly and center-crops it into
                    // the thumbnail view.
                    RequestBuilder<Drawable> builder = Glide.with(context).load(items.get(viewHolder.getAdapterPosition()));
                    builder.thumbnail(0.1f);
                    builder.apply(new RequestOptions().centerCrop()).into(viewHolder.thumbnail);
                    // A new delete listener replaces the previous one on every bind, so it always
                    // refers to this adapter and this holder.
                    viewHolder.deleteIcon.setOnClickListener(new ImageDeleteClickListener(this, viewHolder));
                    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, FullScreenGallerySavedVideoAndImage.class);
                            // Positions in this filtered list differ from adapter positions by the
                            // interleaved ads; for example, adapter position 1 is index 0 here. So
                            // the tapped file is passed by name rather than by index.
                            List<File> sendingList = new ArrayList<>();
                            for (Object o : items) {
                                if (o instanceof File) {
                                    sendingList.add((File) o);
                                }
                            }
                            intent.putExtra("files_list", new Gson().toJson(sendingList));
                            intent.putExtra("file_name", ((File) items.get(viewHolder.getAdapterPosition())).getName());
                            intent.putExtra("first_time_play", true);
                            // This is the fragment's startActivity, reached from the inner adapter
                            // class.
                            startActivity(intent);
                        }
                    });

                    viewHolder.shareIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_SEND);
                            intent.setType("image/*");
                            // FileProvider turns the file into a content URI under this authority,
                            // which must match the provider declared for the app. The
                            // read-permission flag below lets the receiving app open it.
                            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "com.talrezo.statusdownloader.statussaver.provider", (File) items.get(viewHolder.getAdapterPosition())));
                            intent.putExtra(Intent.EXTRA_TEXT, "Image Shared by \"Status Downloader for WhatsApp\" Application. You can also try this app by following link https://play.google.com/store/apps/details?id=" + context.getPackageName());
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            if (intent.resolveActivity(context.getPackageManager()) != null) {
                                context.startActivity(Intent.createChooser(intent, "Share images using..."));
                            } else {
                                Toast.makeText(context, "No Application Found to Handle this Intent", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                } else if (holder instanceof AdViewHolder) {
                    AdViewHolder viewHolder = (AdViewHolder) holder;
                    // Every bind of an ad row starts a new ad request, including when a recycled
                    // row scrolls back into view.
                    loadNativeAd(viewHolder.adLayout);
                }

            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
                if (viewType == R.layout.single_row_layout_for_saved_images_stories) {
                    View view = FileUtils.inflate(viewGroup, R.layout.single_row_layout_for_saved_images_stories, viewGroup, false);
                    return new ImageViewHolder(view);
                } else if (viewType == R.layout.native_ad_facebook_main_container) {
                    View view = FileUtils.inflate(viewGroup, R.layout.native_ad_facebook_main_container, viewGroup, false);
                    return new AdViewHolder(view);
                }
                // Unknown view types, such as the -1 from getItemViewType, fall back to an image
                // row.
                View view = FileUtils.inflate(viewGroup, R.layout.single_row_layout_for_saved_images_stories, viewGroup, false);
                return new ImageViewHolder(view);
            }

            /**
             * Caches the thumbnail, share and delete views of one image row.
             */
            public class ImageViewHolder extends RecyclerView.ViewHolder {
                public ImageView thumbnail, shareIcon, deleteIcon;

                public ImageViewHolder(@NonNull View view) {
                    super(view);
                    thumbnail = view.findViewById(R.id.img_);
                    shareIcon = view.findViewById(R.id.icon_share);
                    deleteIcon = view.findViewById(R.id.icon_delete);
                }
            }
        }


    }


    /**
     * Video tab: the same flow as the image tab but filtered to .mp4, driven by the
     * com.update_videos_list broadcast and its videos_file_count extra. Listing, placeholder
     * insertion and the span lookup are written inline in onViewCreated and again in the receiver,
     * so a change to the listing rules applies only where it is made.
     */
    public static class SavedVideosFragment extends Fragment {
        public RecyclerView recyclerView;
        public Context context;
        public BroadcastReceiver receiver;
        public List<File> files;
        public List<Object> items;
        public GridLayoutManager layoutManager;
        public IntentFilter filter = new IntentFilter("com.update_videos_list");
        public ImageView emojiImage;
        public LinearLayout emojiLayout;
        public TextView messageText;


        /**
         * Same extension rule as in SavedImagesFragment: the text from the last dot, or "" when
         * there is none.
         */
        public final String getExtension(File file) {

            String path = "";
            String extension = "";
            if (file != null) {

                path = file.getName();
            }
            if (!path.matches("")) {
                int i = path.lastIndexOf(".");


                try {
                    extension = path.substring(i);
                } catch (StringIndexOutOfBoundsException exception) {
                    exception.printStackTrace();
                }
            }


            return extension;

        }


        @Override
        public void onAttach(@NonNull Context context) {
            super.onAttach(context);
            this.context = context;
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.saved_videos_fragment, container, false);
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            emojiImage = view.findViewById(R.id.oops_emoji);
            emojiLayout = view.findViewById(R.id.emoji_layout);
            messageText = view.findViewById(R.id.text_message_no_content);
            recyclerView = view.findViewById(R.id.rv_saved_videos_list);
            recyclerView.setHasFixedSize(true);
            // The span lookup is installed below before the layout manager is attached and the
            // adapter is set.
            this.layoutManager = new GridLayoutManager(this.context, 2, RecyclerView.VERTICAL, false);

            String dir = "/WhatsAppDownloader";
            String path = FileUtils.buildPath(new StringBuilder(), dir);
            File targetDirectory = new File(path);
            // A null result (no readable directory) and an empty directory both take the
            // empty-state branch.
            File[] files = targetDirectory.listFiles();
            this.files = new ArrayList<>();
            if (files != null && files.length > 0) {
                if (emojiLayout.getVisibility() == View.VISIBLE) {
                    emojiLayout.setVisibility(View.INVISIBLE);
                }
                Log.d("WhatsAppStatus", FileUtils.newBuilder("Whats app Saved Folder Length").append(String.valueOf(files.length)).toString());
                for (File file : files) {

                    // Only .mp4, case-sensitively. As in the image tab, the empty state depends on
                    // the unfiltered listing.
                    if (getExtension(file).matches(".mp4")) {
                        this.files.add(file);
                    }
                }
            } else if (emojiLayout.getVisibility() == View.INVISIBLE) {
                emojiLayout.setVisibility(View.VISIBLE);
                Glide.with(this).load(Integer.valueOf(R.drawable.oops_emoji)).into(emojiImage);
                messageText.setText("No WhatsApp Saved Status Video Found.");
            }

            // Insert an ad placeholder at every ninth position
            items = new ArrayList<>(this.files);
            // Same placement as the image tab: ads at 0, 9, 18 and so on. A single video gives
            // [ad, video].
            for (int i = 0; i < items.size(); i++) {
                if (i % 9 == 0) {
                    items.add(i, "NativeAds");
                }
            }
            // Reads the items field at call time, so it still matches after the receiver reassigns
            // items without installing a new lookup.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (items.get(position) instanceof String) {
                        return 2;
                    } else {
                        return 1;
                    }
                }
            });
            recyclerView.setLayoutManager(this.layoutManager);
            recyclerView.setAdapter(new VideoAdapter(this.context, items));
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context receiverContext, Intent intent) {
                    if (intent.getAction() != null && intent.getAction().matches("com.update_videos_list")) {
                        int file_count = intent.getIntExtra("videos_file_count", -1);
                        // A refresh needs videos_file_count to be present and to differ from the
                        // current .mp4 count. The re-listing below can hide the empty state but
                        // never shows it.
                        if (file_count != -1 && file_count != SavedVideosFragment.this.files.size()) {
                            if (emojiLayout.getVisibility() == View.VISIBLE) {
                                emojiLayout.setVisibility(View.INVISIBLE);
                            }
                            String dir = "/WhatsAppDownloader";
                            String path = FileUtils.buildPath(new StringBuilder(), dir);
                            File targetDirectory = new File(path);
                            File[] files = targetDirectory.listFiles();
                            // SavedVideosFragment.this is needed because the local array named
                            // files shadows the field.
                            SavedVideosFragment.this.files = new ArrayList<>();
                            if (files != null && files.length > 0) {
                                for (File file : files) {

                                    if (getExtension(file).matches(".mp4")) {
                                        SavedVideosFragment.this.files.add(file);
                                    }
                                }
                            }
                            items = new ArrayList<>(SavedVideosFragment.this.files);
                            for (int i = 0; i < items.size(); i++) {
                                if (i % 9 == 0) {
                                    items.add(i, "NativeAds");
                                }
                            }
                            // A new adapter over the new list; the layout manager and its span
                            // lookup are kept.
                            recyclerView.setAdapter(new VideoAdapter(context, items));
                            Toast.makeText(context, "Video List Updated", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            };
            context.registerReceiver(receiver, filter);
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            context.unregisterReceiver(receiver);
        }


        /**
         * Same structure as ImageAdapter, but with video rows and VideoDeleteClickListener. Its
         * items list is the fragment's items object at creation time.
         */
        public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
            public Context context;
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
                if (items.get(position) instanceof String && ((String) items.get(position)).contains("NativeAds")) {
                    return R.layout.native_ad_facebook_main_container;
                } else if (items.get(position) instanceof File) {
                    return R.layout.single_row_layout_for_saved_videos_stories;
                }
                return -1;
            }

            public class AdViewHolder extends RecyclerView.ViewHolder {
                public NativeAdLayout adLayout;

                public AdViewHolder(@NonNull View itemView) {
                    super(itemView);
                    adLayout = itemView.findViewById(R.id.native_ad_container);
                }
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                if (holder instanceof VideoViewHolder) {
                    VideoViewHolder viewHolder = (VideoViewHolder) holder;
                    // Glide is given the local video File and decodes a still from it for the
                    // thumbnail.
                    RequestBuilder<Drawable> builder = Glide.with(context).load(items.get(viewHolder.getAdapterPosition()));
                    builder.thumbnail(0.1f);
                    builder.apply(new RequestOptions().centerCrop()).into(viewHolder.thumbnail);
                    viewHolder.deleteIcon.setOnClickListener(new VideoDeleteClickListener(this, viewHolder));
                    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, FullScreenGallerySavedVideoAndImage.class);
                            List<File> sendingList = new ArrayList<>();
                            for (Object o : items) {
                                if (o instanceof File) {
                                    sendingList.add((File) o);
                                }
                            }
                            intent.putExtra("files_list", new Gson().toJson(sendingList));
                            intent.putExtra("file_name", ((File) items.get(viewHolder.getAdapterPosition())).getName());
                            intent.putExtra("first_time_play", true);
                            startActivity(intent);
                        }
                    });

                    viewHolder.shareIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_SEND);
                            intent.setType("video/*");
                            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "com.talrezo.statusdownloader.statussaver.provider", (File) items.get(viewHolder.getAdapterPosition())));
                            intent.putExtra(Intent.EXTRA_TEXT, "Video Shared by \"Status Downloader for WhatsApp\" Application. You can also try this app by following link https://play.google.com/store/apps/details?id=" + context.getPackageName());
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            // Unlike the image tab, this resolves against the host activity's
                            // package manager and starts the chooser from the fragment.
                            // getActivity is non-null only while the fragment is attached.
                            FragmentActivity activity = getActivity();
                            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                                startActivity(Intent.createChooser(intent, "Share images using..."));
                            } else {
                                Toast.makeText(context, "No Application Found to Handle this Intent", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else if (holder instanceof AdViewHolder) {
                    AdViewHolder viewHolder = (AdViewHolder) holder;
                    loadNativeAd(viewHolder.adLayout);
                }

            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
                if (viewType == R.layout.single_row_layout_for_saved_videos_stories) {
                    View view = FileUtils.inflate(viewGroup, R.layout.single_row_layout_for_saved_videos_stories, viewGroup, false);

                    return new VideoViewHolder(view);
                } else if (viewType == R.layout.native_ad_facebook_main_container) {
                    View view = FileUtils.inflate(viewGroup, R.layout.native_ad_facebook_main_container, viewGroup, false);
                    return new AdViewHolder(view);
                }
                // Unknown view types fall back to a video row.
                View view = FileUtils.inflate(viewGroup, R.layout.single_row_layout_for_saved_videos_stories, viewGroup, false);
                return new VideoViewHolder(view);
            }

            public class VideoViewHolder extends RecyclerView.ViewHolder {
                public ImageView thumbnail, shareIcon, deleteIcon;

                public VideoViewHolder(View view) {
                    super(view);
                    shareIcon = view.findViewById(R.id.icon_share);
                    deleteIcon = view.findViewById(R.id.icon_delete);
                    thumbnail = view.findViewById(R.id.img_);
                }
            }
        }


    }

}
