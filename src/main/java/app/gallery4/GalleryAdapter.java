/*
 * Feeds a grid of media files to a RecyclerView. Each cell gets a thumbnail loaded by Glide from
 * the item's file path, the file size in kilobytes, and a selection overlay driven by isSelected.
 * The item list is held by reference, so the listener can map a clicked position back to
 * items.get(position). Cell views come from listview_item, and each ItemViewHolder forwards taps
 * and long presses, with the adapter position, to the ItemActionListener given at construction; in
 * this package that listener is MediaFragment.
 */
package app.gallery4;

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

import java.io.File;
import java.util.ArrayList;

public class GalleryAdapter extends SelectableAdapter {
    public Context context;
    public ItemViewHolder.ItemActionListener listener;
    /**
     * Kept as the caller's own list, not a copy; the positions passed to the listener index into
     * it.
     */
    public ArrayList<MediaItem>items;

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
         return position;
    }

    @Override
    public int getItemViewType(int position)
    {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        ItemViewHolder viewHolder=(ItemViewHolder)holder;
        RequestOptions options = FileUtils.placeholderOptions(R.drawable.ic_loading);
        RequestManager requestManager=Glide.with(context);
        requestManager.applyDefaultRequestOptions(options);
        String url = "file://" + items.get(position).path;
        requestManager.load(url).into(viewHolder.thumbnail);
        long size = items.get(position).size;
        // Integer division truncates: 1536 bytes shows as "1 KB", and anything under 1024 bytes
        // shows as "0 KB".
        viewHolder.sizeText.setText(size / 1024 + " KB");
        // Set on every bind, because a recycled holder still carries the overlay state of the item
        // it showed before.
        viewHolder.selectedOverlay.setVisibility(isSelected(position) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = FileUtils.inflate(parent, R.layout.listview_item,null);
        ItemViewHolder viewHolder=new ItemViewHolder(convertView,listener);
        return viewHolder;
    }

    public GalleryAdapter(Context context, ArrayList<MediaItem> arrayList, ItemViewHolder.ItemActionListener listener,File[] files)
    {
        this.items = arrayList;
        this.context = context;
        this.listener = listener;
        this.setHasStableIds(true);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public ImageView thumbnail;
        public TextView sizeText;
        public final RelativeLayout selectedOverlay;
        public ItemViewHolder.ItemActionListener listener;
        public TextView nameText;

        public ItemViewHolder(View convertView, ItemActionListener listener) {
            super(convertView);
            this.listener = listener;
            thumbnail = (ImageView) convertView.findViewById(R.id.image);
            sizeText = (TextView) convertView.findViewById(R.id.file_size);
            selectedOverlay = (RelativeLayout) itemView.findViewById(R.id.selected_overlay);
            nameText = (TextView) itemView.findViewById(R.id.text);
            convertView.setOnClickListener(this);
            convertView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition() can be RecyclerView.NO_POSITION (-1) while a layout is pending;
            // the value is passed on as is.
            if (listener != null)
                listener.onItemClick(getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View view) {
            // Returning true consumes the long press, so the view does not also deliver a click;
            // with no listener the press is left unconsumed.
            return listener != null && listener.onItemLongClick(getAdapterPosition());
        }

        /**
         * Implemented by MediaFragment: a click opens or toggles an item, and a long press starts
         * or changes the selection.
         */
        public interface ItemActionListener {
            void onItemClick(int position);

            boolean onItemLongClick(int position);
        }
    }

}
