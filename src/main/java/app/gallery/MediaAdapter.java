/*
 * Binds MediaItem paths and sizes to grid cells: each cell loads its thumbnail from the file path
 * through Glide, shows the size in kilobytes and shows an overlay when the inherited selection map
 * holds its position. Taps and long presses on a cell go, with the cell's adapter position, to the
 * ItemClickListener given at construction, which decides what selecting means.
 */
package app.gallery;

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

public class MediaAdapter extends SelectableAdapter {

    public ArrayList<MediaItem> items;
    public Context context;

    /**
     * Holds one cell's views and forwards clicks; with a null listener taps do nothing and long
     * presses report unhandled.
     */
    public static class MediaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public final RelativeLayout selectedOverlay;
        public ImageView thumbnail;
        public TextView sizeText;
        public TextView titleText;
        public MediaViewHolder.ItemClickListener listener;

        public MediaViewHolder(View v, MediaViewHolder.ItemClickListener listener) {
            super(v);

            this.listener=listener;

            thumbnail = v.findViewById(R.id.image);
            sizeText = v.findViewById(R.id.file_size);
            selectedOverlay = (RelativeLayout) itemView.findViewById(R.id.selected_overlay);
            titleText = itemView.findViewById(R.id.text);

            v.setOnClickListener(this);
            v.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(listener!=null)
                listener.onItemClick(getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            if(listener!=null)
                return listener.onItemLongClick(getAdapterPosition());
            return false;
        }

        public interface ItemClickListener {
            void onItemClick(int position);
            boolean onItemLongClick(int position);
        }

    }

    public MediaAdapter(Context context, ArrayList<MediaItem> items, MediaViewHolder.ItemClickListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
        // Ids equal positions (see getItemId), so an id identifies the same item only while the
        // list is not reordered or resized.
        setHasStableIds(true);
    }

    /**
     * Set in the constructor and handed to every holder made in onCreateViewHolder.
     */
    public MediaViewHolder.ItemClickListener listener;

    @Override
    public MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = FileUtils.inflate(parent, R.layout.listview_item, null);

        return new MediaViewHolder(view, listener);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Size uses integer division, so 5000 bytes shows as 4 KB and anything under 1024 bytes as 0
     * KB; the overlay is visible only for positions the selection map holds.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        final RequestOptions options = FileUtils.placeholderOptions(R.drawable.ic_loading);
        RequestManager glide = Glide.with(context);
        glide.applyDefaultRequestOptions(options);

        glide
                .load("file://" + items.get(position).path)
                .into(((MediaViewHolder) viewHolder).thumbnail);

        ((MediaViewHolder) viewHolder).sizeText.setText(items.get(position).size / 1024 + " KB");

        ((MediaViewHolder) viewHolder).selectedOverlay.setVisibility(isSelected(position) ?
                View.VISIBLE : View.INVISIBLE);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
