/*
 * Binds ImageItem entries to grid cells, each showing a Glide-loaded thumbnail, the file size in
 * kilobytes and a selection overlay. The overlay follows the positions stored in
 * SelectableAdapter, so the cell shows whatever the owner has toggled there. Each holder passes
 * taps and long presses, with the adapter position, to the ItemClickListener given to the
 * constructor. In ImageListFragment that listener decides whether to open or select the image.
 */
package app.gallery3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talrezo.statusdownloader.statussaver.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import app.util.FileUtils;

import java.util.ArrayList;

/**
 * Adapter for the image grid in ImageListFragment
 */
public class ImageGridAdapter extends SelectableAdapter {

    public ArrayList<ImageItem> items;
    public Context context;
    public ImageViewHolder.ItemClickListener listener;

    public ImageGridAdapter(Context context, ArrayList<ImageItem> objects,
                            ImageViewHolder.ItemClickListener listener) {
        super();
        items = objects;
        this.context = context;
        this.listener = listener;
        // Ids come from getItemId, which returns the position, so an item's id is tied to its
        // place in the list and not to its file.
        setHasStableIds(true);
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {
        public ImageView thumbnail;
        public TextView titleView;
        public TextView fileSizeView;
        public final RelativeLayout selectedOverlay;
        public ItemClickListener listener;

        /**
         * Interface for a listener, so that clicks in the RecyclerView can be communicated
         * back to the listener
         */
        public interface ItemClickListener {
            void onItemClick(int position);

            boolean onItemLongClick(int position);
        }

        public ImageViewHolder(View view, ItemClickListener listener) {
            super(view);
            this.listener = listener;
            thumbnail = view.findViewById(R.id.image);
            selectedOverlay = itemView.findViewById(R.id.selected_overlay);
            titleView = itemView.findViewById(R.id.text);
            fileSizeView = itemView.findViewById(R.id.file_size);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A holder built with a null listener ignores taps, and its long presses report false.
            if (listener != null) {
                listener.onItemClick(getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (listener != null) {
                return listener.onItemLongClick(getAdapterPosition());
            }
            return false;
        }
    }

    /**
     * Each position is its own view type, so RecyclerView never rebinds a holder made for one
     * position at another position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = FileUtils.inflate(viewGroup, R.layout.listview_item, null);
        return new ImageViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
       ImageViewHolder viewHolder = (ImageViewHolder) holder;

        // Load the thumbnail image
        RequestOptions options = FileUtils.placeholderOptions(R.drawable.ic_loading);

        RequestManager requestManager = Glide.with(context);
        requestManager.applyDefaultRequestOptions(options);
        requestManager
                .load("file://" + items.get(position).path)
                .into(viewHolder.thumbnail);
       // Integer division truncates: 1500 bytes shows "1 KB", and any file under 1024 bytes shows
       // "0 KB".
       viewHolder.fileSizeView.setText(items.get(position).size / 1024 + " KB");

        // INVISIBLE keeps the overlay's space in the layout; the overlay shows only for positions
        // stored in selectedPositions.
        viewHolder.selectedOverlay.setVisibility(isSelected(position) ? View.VISIBLE : View.INVISIBLE);
    }
}
