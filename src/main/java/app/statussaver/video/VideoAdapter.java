/*
 * Shows video files as RecyclerView cells. Each cell gets a Glide thumbnail loaded from the item's
 * path, a size label, and a selection overlay driven by the selection state the adapter inherits.
 * Cells are built as VideoViewHolder, which forwards taps and long presses, as adapter positions,
 * to the ItemClickListener passed in at construction. The adapter keeps the caller's item list
 * object itself, so positions seen by the listener index that same list.
 */
package app.statussaver.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.talrezo.statusdownloader.statussaver.R;

import java.io.File;
import java.util.ArrayList;

public class VideoAdapter extends SelectableAdapter {

    /**
     * The same list object the caller passed in; its indexes are the positions used by isSelected,
     * getItemId and the click listener.
     */
    public ArrayList<VideoItem> items;
    public Context context;
    public VideoViewHolder.ItemClickListener listener;


    public VideoAdapter(Context context, ArrayList<VideoItem> items, VideoViewHolder.ItemClickListener listener, File[] listFile){
        this.items = items;
        this.context = context;
        this.listener = listener;
        // Stable ids pair with getItemId below, which returns the position itself as the id.
        setHasStableIds(true);
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with a null parent, so the root's layout params are not resolved against the
        // RecyclerView.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listview_item_videos, null);
        return new VideoViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        VideoViewHolder holder = (VideoViewHolder)viewHolder;

        // Loading placeholder, center crop and a fixed 110 x 100 pixel request size, applied as
        // defaults on the context's RequestManager before the load below.
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.ic_loading);
        options.centerCrop();
        options.override(110, 100);
        RequestManager requestManager = Glide.with(context);

        requestManager.applyDefaultRequestOptions(options);
        requestManager.load("file://"+items.get(position).path).into(holder.thumbnail);

        String sizeLabel;
        // Size is in bytes; integer division gives whole KB, and 1000 KB or more is divided by
        // 1000 again. Example: 2,500,000 bytes gives 2441 KB, then 2 MB; 512,000 bytes gives 500
        // KB.
        int fileSize =  items.get(position).size / 1024;
        if(fileSize >= 1000) {
            fileSize = fileSize / 1000;
            sizeLabel = new StringBuilder().append(fileSize).append(" MB").toString();
        } else if (fileSize<1000) {
            sizeLabel = new StringBuilder().append(fileSize).append(" KB").toString();
        } else {
            fileSize = fileSize / 1000000;
            sizeLabel = new StringBuilder().append(fileSize).append(" GB").toString();
        }
        holder.sizeText.setText(sizeLabel);
        // INVISIBLE rather than GONE keeps the overlay's layout space, so the cell does not change
        // size when selected.
        holder.selectedOverlay.setVisibility(isSelected(position) ? View.VISIBLE : View.INVISIBLE);

    }


    @Override
    public int getItemViewType(int i) {
        // Each position is its own view type, so the RecyclerView reuses a recycled holder only
        // for the same position.
        return i;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the stable id, so ids follow list order and change when the list
        // is re-sorted.
        return (long)position;
    }


    /**
     * Looks up the cell views by id and registers itself as both click and long-click listener on
     * the whole cell.
     */
    public static class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnLongClickListener {
        public ImageView thumbnail;
        public TextView sizeText, nameText;
        public ItemClickListener listener;
        public final RelativeLayout selectedOverlay;

        public VideoViewHolder(View itemView, ItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            sizeText = itemView.findViewById(R.id.file_size);
            thumbnail =  itemView.findViewById(R.id.image);
            selectedOverlay=itemView.findViewById(R.id.selected_overlay);
            nameText=itemView.findViewById(R.id.text);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

        }
        @Override
        public void onClick(View v) {
            if(listener != null){
                // getAdapterPosition reports the cell's current position, which can be NO_POSITION
                // (-1) while a layout is pending.
                listener.onItemClick(getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if(listener != null){
                // The listener's return value tells Android whether the long press was consumed;
                // with no listener it is reported as not consumed.
                return listener.onItemLongClick(getAdapterPosition());
            }
            return false;
        }

        /**
         * Positions passed here index the adapter's items list.
         */
        public interface ItemClickListener{
            void onItemClick(int position);
            boolean onItemLongClick(int position);
        }
    }
}
