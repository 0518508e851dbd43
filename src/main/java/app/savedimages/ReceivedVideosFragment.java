/*
 * Builds the saved-videos grid in onViewCreated: it checks which of the two packages is installed,
 * lists their video folders under external storage, keeps the .mp4 files, inserts "NativeAds"
 * marker strings and gives the mixed list to VideoAdapter. The fragment's items field, the span
 * lookup and the adapter all hold that one list, so a deletion made in ConfirmDeleteListener
 * changes what the lookup reads too. onAttach must store the context before onViewCreated runs.
 * Video rows open FullScreenGallerySavedVideoAndImage, share through a FileProvider or delete
 * after a dialog; ad rows load a NativeAd that ReceivedVideosAdListener binds.
 */
package app.savedimages;

import android.content.Context;
import android.content.DialogInterface;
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
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.security.AppActions;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.google.gson.Gson;
import com.talrezo.statusdownloader.statussaver.FullScreenGallerySavedVideoAndImage;
import com.talrezo.statusdownloader.statussaver.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the .mp4 files in the status video folders of whichever of the "com.whatsapp" and
 * "com.whatsapp.w4b" packages are installed. It shows them in a two-column grid, with a full-width
 * ad row placed among the videos.
 */
public class ReceivedVideosFragment extends Fragment {

    /**
     * Only the .mp4 files found, rebuilt on each onViewCreated; items is a copy of it, so a later
     * deletion changes items but not this list.
     */
    public List<File> videoFiles;
    /**
     * File entries mixed with "NativeAds" marker strings, in display order.
     */
    public List<Object> items;
    /**
     * Stored by onAttach and passed to the grid, the install checks and the adapter.
     */
    public Context context;
    /**
     * Placeholder shown when no folder could be listed; its visibility is only ever changed from
     * VISIBLE to INVISIBLE or back.
     */
    public LinearLayout emojiLayout;
    public ImageView oopsEmoji;
    public TextView messageText;
    final private IntentFilter intentFilter = new IntentFilter("com.update_videos_list");

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Not attached here; the fragment manager adds the returned view to the container itself.
        return  inflater.inflate(com.talrezo.statusdownloader.statussaver.R.layout.saved_videos_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Placeholder views are found first because both outcomes of the listing below change
        // them.
        oopsEmoji = view.findViewById(com.talrezo.statusdownloader.statussaver.R.id.oops_emoji);
        emojiLayout = view.findViewById(com.talrezo.statusdownloader.statussaver.R.id.emoji_layout);
        messageText = view.findViewById(com.talrezo.statusdownloader.statussaver.R.id.text_message_no_content);

        RecyclerView recyclerView = view.findViewById(com.talrezo.statusdownloader.statussaver.R.id.rv_saved_videos_list);
        recyclerView.setHasFixedSize(true);
        // The context field is set in onAttach, which runs before onViewCreated, so it is already
        // non-null here.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false);
        File directory;
        File directory_2;
        // Left null when no package is installed, or when the single installed package's folder
        // cannot be listed.
        File[] files = null;

        // Each check runs once here, and both results are reused by every branch below.
        boolean isWhatsAppInstalled = AppActions.isAppInstalled("com.whatsapp",context);
        boolean isWhatsAppBusinessInstalled = AppActions.isAppInstalled("com.whatsapp.w4b",context);

        if (isWhatsAppInstalled && isWhatsAppBusinessInstalled)
        {
            // The WhatsApp folder is added to the merged list before the Business one, so its
            // videos come first in the grid.
            directory = new File(Environment.getExternalStorageDirectory().getPath() + "/WhatsApp/Media/WhatsApp Video");
            directory_2 = new File(Environment.getExternalStorageDirectory().getPath() + "/WhatsApp Business/Media/WhatsApp Business Video");

            // listFiles() returns null when a folder is missing or unreadable, so each listing is
            // null-checked before being merged.
            File[] files1 = directory.listFiles();
            File[] files2 = directory_2.listFiles();

            List<File> temp = new ArrayList<>();
            if (files1 != null && files1.length > 0) {
                temp.addAll(Arrays.asList(files1));
            }
            if (files2 != null && files2.length > 0) {
                temp.addAll(Arrays.asList(files2));
            }

            // When both folders are missing, files becomes an empty array rather than null. The
            // check below treats both cases alike.
            files = temp.toArray(new File[0]);
        }
        else if (isWhatsAppInstalled) {
            directory = new File(Environment.getExternalStorageDirectory().getPath() + "/WhatsApp/Media/WhatsApp Video");
            // This may leave files null; only the non-empty branch below reads it.
            files = directory.listFiles();
        }
        else if (isWhatsAppBusinessInstalled) {
            directory_2 = new File(Environment.getExternalStorageDirectory().getPath() + "/WhatsApp Business/Media/WhatsApp Business Video");
            files = directory_2.listFiles();
        }
        else {
            // Only logs; files stays null, so the placeholder branch below runs.
            Log.d("xcxcxc","WhatsApp Not Installed");
        }

        // String.matches compares the whole string, case-sensitively, and the dot matches any
        // character. So ".mp4" is accepted and ".MP4" is not.
        final String REGEX = ".mp4";
        // A new list on each call, so a recreated view does not keep videos from an earlier
        // listing.
        videoFiles = new ArrayList<>();
        // If there are files but none ends in .mp4, the grid stays empty and the placeholder stays
        // hidden.
        if (files != null && files.length > 0) {

            // Hidden as soon as any entry is listed, before knowing whether any of them is an
            // .mp4.
            if(emojiLayout.getVisibility() == View.VISIBLE) {
                emojiLayout.setVisibility(View.INVISIBLE);
            }

            // Counts every entry in the folders, not only the .mp4 files kept below.
            Log.d("WhatsAppStatus", "Whats app Video Folder Length" + String.valueOf(files.length));

            for (File file : files)
            {
                String name_of_file = "";
                if (file != null) {
                    name_of_file = file.getName();
                }

                String ext = "";

                // Only a null File yields an empty name, and that entry is skipped.
                if (!name_of_file.matches("")) {
                    // For "clip.mp4" this gives ".mp4". With no dot, index is -1 and substring
                    // throws, so ext stays "" and the file is skipped.
                    int index = name_of_file.lastIndexOf(".");
                    try {
                        ext = name_of_file.substring(index);
                    } catch (StringIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }

                if (ext.matches(REGEX)) {
                    // listFiles gives no guaranteed order and nothing here sorts, so videos appear
                    // in the order the folders were listed.
                    videoFiles.add(file);
                }
            }
        }
        else
        {
            // The image and message are set only when the layout changes from INVISIBLE to
            // VISIBLE.
            if(emojiLayout.getVisibility() == View.INVISIBLE) {
                emojiLayout.setVisibility(View.VISIBLE);
                // Glide.with(this) ties this request to the fragment's lifecycle.
                RequestBuilder<Drawable> drawableTypeRequest = Glide.with(this).load(com.talrezo.statusdownloader.statussaver.R.drawable.oops_emoji);
                drawableTypeRequest.into(oopsEmoji);
                messageText.setText("No WhatsApp Video Found.");
            }
        }


        // This is the same list object the adapter receives, so deletions made in the adapter are
        // also seen by the span lookup below.
        items = new ArrayList<>(videoFiles);

        // insert an ad placeholder after every 9 entries
        for (int i = 0; i < items.size(); i++) {
            // The list grows as ads are inserted, and ads count as positions. With 20 videos, ads
            // land at 9 and 18, giving 9 videos, then 8, then 2. An ad never ends the list,
            // because the loop stops at the last index.
            if (i % 9 == 0 && i > 0) {
                items.add(i, "NativeAds");
            }
        }

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Ad rows are the only String items, and they take both of the grid's 2 spans.
                return (items.get(position) instanceof String) ? 2 : 1;
            }
        });

        recyclerView.setLayoutManager(gridLayoutManager);
        VideoAdapter videoAdapter = new VideoAdapter(context, items);
        recyclerView.setAdapter(videoAdapter);

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The adapter, its delete dialogs, toasts and share intents later use this same context.
        this.context = context;
    }

    /**
     * Inner class, so it can call the fragment's startActivity and getActivity.
     */
    public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * The fragment's context from onAttach; used for Glide, the viewer intent, the delete
         * dialog, toasts and FileProvider.
         */
        public Context context;
        /**
         * The fragment's items list itself, not a copy; the delete handler removes entries from it
         * directly.
         */
        public List<Object> items;

        public VideoAdapter(Context context, List<Object> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getItemViewType(int position) {
            // Layout ids double as view types, so onCreateViewHolder can compare against the same
            // constants; anything that is neither a File nor a string containing "NativeAds" gets
            // -1.
            Object item = items.get(position);
            if (item instanceof String && ((String) item).contains("NativeAds")) {
                return R.layout.native_ad_facebook_main_container;
            } else if (item instanceof File) {
                return com.talrezo.statusdownloader.statussaver.R.layout.single_row_layout_for_saved_videos_stories;
            }
            return -1;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == com.talrezo.statusdownloader.statussaver.R.layout.single_row_layout_for_saved_videos_stories) {
                View videoView = LayoutInflater.from(parent.getContext()).inflate(com.talrezo.statusdownloader.statussaver.R.layout.single_row_layout_for_saved_videos_stories, parent, false);
                return new VideoViewHolder(videoView);
            } else if (viewType == R.layout.native_ad_facebook_main_container) {
                View adView = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ad_facebook_main_container, parent, false);
                return new AdViewHolder(adView);
            } else {
                // Any other view type, including -1, falls back to a video row.
                View videoView = LayoutInflater.from(parent.getContext()).inflate(com.talrezo.statusdownloader.statussaver.R.layout.single_row_layout_for_saved_videos_stories, parent, false);
                return new VideoViewHolder(videoView);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof VideoViewHolder) {
                VideoViewHolder videoHolder = (VideoViewHolder) holder;
                // Reads through getAdapterPosition rather than the position argument, as the click
                // handlers do; Glide loads the File itself and shows a tenth-size preview first.
                RequestBuilder<Drawable> thumbnailRequest = Glide.with(context).load(this.items.get(holder.getAdapterPosition()));
                thumbnailRequest.thumbnail(0.1f);
                thumbnailRequest.apply(new RequestOptions().centerCrop()).into(videoHolder.thumbnail);

                // setting delete on click listener to delete_icon
                videoHolder.deleteIcon.setOnClickListener(new ConfirmDeleteListener(this, videoHolder));

                // setting on click listener on item view
                videoHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The viewer gets three extras: the file list as JSON, the tapped file's
                        // name and a first_time_play flag.
                        Intent intent = new Intent(context, FullScreenGallerySavedVideoAndImage.class);
                        List<File> videoFiles = new ArrayList<>();
                        // Ad placeholders are left out, so the viewer gets only files. The clicked
                        // file is identified by name, not by position.
                        for (Object object : items) {
                            if (object instanceof File) {
                                videoFiles.add((File) object);
                            }
                        }
                        // Gson turns the file list into one JSON string, so the whole list travels
                        // as a single string extra.
                        String json = new Gson().toJson(videoFiles);
                        intent.putExtra("files_list", json);
                        // The position is read at click time, not bind time, so it reflects
                        // earlier deletions.
                        intent.putExtra("file_name", ((File) items.get(videoHolder.getAdapterPosition())).getName());
                        intent.putExtra("first_time_play", true);
                        startActivity(intent);
                    }
                });

                // setting share on click listener to share icon
                videoHolder.shareIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A single-item ACTION_SEND, with the video as EXTRA_STREAM and a fixed
                        // EXTRA_TEXT.
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("video/*");
                        // getUriForFile turns the File into a content URI under the given
                        // authority; it throws IllegalArgumentException if the file lies outside
                        // the paths that provider exposes.
                        sharingIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "com.talrezo.statusdownloader.statussaver.provider", (File) items.get(videoHolder.getAdapterPosition())));
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, "Video Shared by \"Status Downloader for WhatsApp\" Application. You can also try this app by following link https://play.google.com/store/apps/details?id=" + context.getPackageName());
                        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // grant read permission on the shared file
                        if (sharingIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                            // The chooser asks the user to pick an app on every share rather than
                            // using a default.
                            startActivity(Intent.createChooser(sharingIntent, "Share images using..."));
                        } else
                            Toast.makeText(context, "No Application Found to Handle this Intent", Toast.LENGTH_SHORT).show();
                    }

                });
            } else if (holder instanceof AdViewHolder) {
                    AdViewHolder adHolder = (AdViewHolder) holder;
                    // load a native ad into the container of this row
                    NativeAdLayout nativeAdLayout = adHolder.adLayout;
                    // A fresh ad is created and loaded on every bind, so an ad row that is
                    // scrolled back into view loads again.
                    NativeAd nativeAd = new NativeAd(nativeAdLayout.getContext(), "YOUR_PLACEMENT_ID");
                    // The listener keeps this row's container so it can fill it when the load
                    // completes.
                    nativeAd.setAdListener(new ReceivedVideosAdListener(this, nativeAd, nativeAdLayout));

                    // Load the ad
                    nativeAd.loadAd();
            }
        }

        @Override
        public int getItemCount() {
            // Counts ad markers too, so with 20 videos this returns 22.
            return items.size();
        }

        /**
         * Custom implementation of View.OnClickListener for getting confirm from
         * user before deleting the file.
         */
        class ConfirmDeleteListener implements View.OnClickListener {
            /**
             * The holder, not a position, is kept, so the dialog reads the row's position only
             * when DELETE is tapped.
             */
            final private VideoViewHolder holder;
            final private VideoAdapter adapter;

            ConfirmDeleteListener(VideoAdapter adapter, VideoViewHolder holder) {
                this.adapter = adapter;
                this.holder = holder;
            }

            @Override
            public void onClick(View view) {
                // create alert dialog builder instance with provided context
                AlertDialog.Builder Builder = new AlertDialog.Builder(adapter.context);
                // set title of dialog
                Builder.setTitle("Confirm Delete");
                // set message of dialog
                Builder.setMessage("Do you want to delete this Video Permanently ?");
                // set positive button of dialog
                Builder.setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The position is looked up when DELETE is tapped, after any earlier
                        // removals.
                        File deleteFile = (File) adapter.items.get(holder.getAdapterPosition());
                        // delete() returns false rather than throwing when the file cannot be
                        // removed, and the file then stays on disk.
                        boolean deleted = deleteFile.delete();
                        if (deleted) {
                            // This context is the adapter's field, which holds the fragment's
                            // context.
                            Toast.makeText(context, "File Deleted Successfully", Toast.LENGTH_SHORT).show();
                        }
                        // The entry leaves the list whether or not delete() succeeded; only the
                        // toast depends on it. remove(Object) drops the first File with an equal
                        // path.
                        adapter.items.remove(deleteFile);
                        // The position is read before notifyItemRemoved, so it is still the
                        // removed row's place, e.g. 3 when the fourth row is deleted.
                        adapter.notifyItemRemoved(holder.getAdapterPosition());
                        // Later items shift up by one, and ad rows are not repositioned. After a
                        // deletion, ads no longer sit at every ninth position.
                        adapter.notifyItemRangeChanged(holder.getAdapterPosition(), adapter.items.size());
                        dialog.dismiss();
                    }
                });

                // set negative button of dialog
                Builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // if user click on cancel than simply
                        // close the dialog
                        dialog.dismiss();
                    }
                });

                // display
                Builder.create();
                // show() creates the dialog from the builder and displays it.
                Builder.show();
            }
        }

        /**
         * Row with the thumbnail plus the share and delete icons; the click handlers are attached
         * in onBindViewHolder.
         */
        public class VideoViewHolder extends RecyclerView.ViewHolder {
            /**
             * Found once when the holder is created, so each bind reuses the same views.
             */
            public ImageView thumbnail, shareIcon, deleteIcon;

            public VideoViewHolder(View view) {
                super(view);
                shareIcon = view.findViewById(com.talrezo.statusdownloader.statussaver.R.id.icon_share);
                deleteIcon = view.findViewById(com.talrezo.statusdownloader.statussaver.R.id.icon_delete);
                thumbnail = view.findViewById(com.talrezo.statusdownloader.statussaver.R.id.img_);
            }
        }

        /**
         * Holds the container that ReceivedVideosAdListener fills once the ad loads.
         */
        public class AdViewHolder extends RecyclerView.ViewHolder {
            /**
             * Reused across binds; ReceivedVideosAdListener removes the previous ad layout before
             * adding a new one.
             */
            public NativeAdLayout adLayout;

            public AdViewHolder(@NonNull View itemView) {
                super(itemView);
                adLayout = itemView.findViewById(R.id.native_ad_container);
            }
        }

    }
    }
