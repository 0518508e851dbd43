/*
 * Binds a list of MediaItem entries to grid cells: Glide loads each thumbnail from its file path,
 * the size is shown in KB, and an overlay reflects the selection state kept by SelectableAdapter.
 * The view holders forward taps and long presses, with the adapter position, to one
 * SelectionListener.
 */
package app.gallery.adapter;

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

public class GalleryAdapter extends SelectableAdapter {

    /**
     * The constructor stores the caller's list itself, so the caller's later changes show up after
     * a notify call.
     */
    public ArrayList<MediaItem> items;
    public Context context;
    public ItemViewHolder.SelectionListener listener;


    public GalleryAdapter(Context context, ArrayList<MediaItem> items, ItemViewHolder.SelectionListener listener){
        super();
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = FileUtils.inflate(parent, R.layout.listview_item, null);
        return new ItemViewHolder(v, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ItemViewHolder viewHolder = (ItemViewHolder) holder;

        // The loading drawable is set as the default option before the load, so it shows until the
        // thumbnail is ready.
        RequestOptions options = FileUtils.placeholderOptions(R.drawable.ic_loading);
        RequestManager glide = Glide.with(context);
        glide.applyDefaultRequestOptions(options);
        glide.load("file://" + items.get(position).path).into(viewHolder.thumbnail);//the image onto the ImageView
        // Integer division truncates, e.g. 1536 bytes shows "1 KB" and 1000 bytes shows "0 KB".
        final int size_in_KB = items.get(position).size / 1024;
        viewHolder.sizeText.setText(size_in_KB + " KB");

        // INVISIBLE rather than GONE keeps the overlay's layout space, so the cell does not shift
        // when selected.
        viewHolder.selectedOverlay.setVisibility(isSelected(position)?View.VISIBLE:View.INVISIBLE);
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is never reused for a different
        // position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they change when items are inserted or removed.
        return position;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }


    public static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public ImageView thumbnail;
        public TextView sizeText;
        public TextView nameText;
        public SelectionListener listener;
        public final RelativeLayout selectedOverlay;

        public interface SelectionListener {
            boolean onItemLongClick(int position);
            void onItemClick(int position);
        }

        public ItemViewHolder(View itemView, SelectionListener listener) {
            super(itemView);
            this.listener = listener;
            thumbnail = itemView.findViewById(R.id.image);
            sizeText = itemView.findViewById(R.id.file_size);
            selectedOverlay = itemView.findViewById(R.id.selected_overlay);
            nameText = itemView.findViewById(R.id.text);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be RecyclerView.NO_POSITION while a change is pending, and
            // that value is passed on unchanged.
            if (listener != null) { listener.onItemClick(getAdapterPosition()); }
        }

        @Override
        public boolean onLongClick(View view) {
            // With no listener, false is returned and the long press is not consumed.
            if (listener != null) { return listener.onItemLongClick(getAdapterPosition()); }
            return false;
        }
    }
}
