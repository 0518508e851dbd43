/*
 * Binds MediaItem rows to grid cells, each showing a Glide-loaded thumbnail, the file size in
 * kilobytes and a selection overlay. The overlay follows the selected positions inherited from
 * SelectableAdapter. Holders pass taps and long presses, with the row's adapter position, to a
 * SelectionListener supplied by the owner. That listener decides how the selection changes; the
 * adapter only reads selection state when it binds a row.
 */
package app.gallery5;

import android.content.Context;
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

import app.util.FileUtils;

import java.util.ArrayList;

public class MediaAdapter extends SelectableAdapter {

    public ArrayList<MediaItem> items;
    public MediaViewHolder.SelectionListener listener;
    public Context context;

    public MediaAdapter(Context context, ArrayList<MediaItem> results,
                        MediaViewHolder.SelectionListener clickListener) {
        this.items = results;
        this.context=context;
        listener = clickListener;
        // getItemId returns the position, so each row's stable id equals its index in items.
        setHasStableIds(true);
    }

    public static class MediaViewHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener,
            View.OnLongClickListener{

        public ImageView thumbnail;
        public TextView sizeView;
        public TextView titleView;
        public final RelativeLayout selectedOverlay;
        public SelectionListener listener;

        public MediaViewHolder(View itemView,
                               SelectionListener listener) {
            super(itemView);
            this.listener = listener;
            thumbnail = itemView.findViewById(R.id.image);
            selectedOverlay = itemView.findViewById(R.id.selected_overlay);
            titleView=itemView.findViewById(R.id.text);
            sizeView = itemView.findViewById(R.id.file_size);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        public interface SelectionListener {
            void onItemClick(int position);
            boolean onItemLongClick(int position);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // With no listener, the long press is reported as unhandled.
            return listener != null && listener.onItemLongClick(getAdapterPosition());
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The same cell layout is inflated for every position.
        View view= FileUtils.inflate(parent,R.layout.listview_item,null);

        return new MediaViewHolder(view,listener);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MediaViewHolder viewHolder = (MediaViewHolder) holder;
        RequestOptions options=FileUtils.placeholderOptions(R.drawable.ic_loading);
        RequestManager requestManager=Glide.with(context);
        // The loading drawable is set as a default on this request manager, so it shows until each
        // thumbnail decodes.
        requestManager.applyDefaultRequestOptions(options);
        requestManager.load("file://" +items.get(position).path).into(viewHolder.thumbnail);
        // Integer division truncates: 1536 bytes shows as 1 KB, and anything under 1024 bytes
        // shows as 0 KB.
        long lengthInKb=items.get(position).size/1024;
        viewHolder.sizeView.setText(lengthInKb+" KB");
        // INVISIBLE rather than GONE keeps the overlay's space in the layout, so cells do not
        // resize when the selection changes.
        viewHolder.selectedOverlay.setVisibility(isSelected(position) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemViewType(int position) {
        // Each position reports its own view type, so a pooled holder is only reused for the same
        // position.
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
}
