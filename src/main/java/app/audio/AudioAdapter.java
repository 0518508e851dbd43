/*
 * Shows a grid of audio rows. Each row gets a fixed voice icon, its file size in whole kilobytes
 * and a selection overlay driven by the inherited selection state. Taps and long presses go from
 * the holder straight to the ItemClickListener passed in, with the adapter position, and that
 * listener decides what they mean. The item list is kept by reference, so callers build a new
 * adapter rather than changing it in place.
 */
package app.audio;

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

import app.util.FileUtils;

import java.io.File;
import java.util.ArrayList;

public class AudioAdapter extends SelectableAdapter {

    // Declare Variables
    public Context context;
    public ArrayList<AudioItem> items;
    public AudioViewHolder.ItemClickListener clickListener;

    public AudioAdapter(Context context, ArrayList<AudioItem> items,
                        AudioViewHolder.ItemClickListener clickListener, File[] files) {
        this.items = items;
        this.context = context;
        this.clickListener = clickListener;
        // Stable ids are the positions themselves (see getItemId), so an id only stays with an
        // item while the list is not reordered.
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so RecyclerView only hands a pooled holder back to
        // the position it was made for.
        return position;
    }

    @Override
    public AudioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the row item layout and create the holder
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_item_audios, null);
        AudioViewHolder holder = new AudioViewHolder(view, clickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Bind the data efficiently with the holder.
        final AudioViewHolder audioViewHolder = (AudioViewHolder) holder;
        // Every row loads the same bundled drawable, with the loading drawable shown until it is
        // ready.
        RequestOptions options = FileUtils.placeholderOptions(R.drawable.ic_loading);
        RequestManager requestManager = Glide.with(context);
        requestManager.applyDefaultRequestOptions(options);
        requestManager.load(Integer.valueOf(R.drawable.default_voice_icon)).into(audioViewHolder.thumbnail);
        // Integer division gives whole kilobytes: 5000 bytes shows as 4 KB, and any file under
        // 1024 bytes shows as 0 KB.
        audioViewHolder.sizeText.setText(items.get(position).size / 1024 + " KB");
        final boolean isSelected = isSelected(position);
        // INVISIBLE keeps the overlay's space in the layout, so selecting a row does not change
        // its size.
        audioViewHolder.overlay.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class AudioViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public ImageView thumbnail;
        public TextView nameText, sizeText;
        public final RelativeLayout overlay;
        public ItemClickListener listener;

        public AudioViewHolder(View itemView, ItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            thumbnail = (ImageView) itemView.findViewById(R.id.image);
            sizeText = (TextView) itemView.findViewById(R.id.file_size);
            overlay = (RelativeLayout) itemView.findViewById(R.id.selected_overlay);
            nameText = (TextView) itemView.findViewById(R.id.text);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) listener.onItemClick(getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            if (listener != null) {
                // The listener's answer decides whether the long press is consumed; with no
                // listener it is left unconsumed.
                return listener.onItemLongClick(getAdapterPosition());
            }
            return false;
        }

        /**
         * Implemented by AudioListFragment, which turns these positions into opening or selecting
         * files.
         */
        public interface ItemClickListener {
            void onItemClick(int position);
            boolean onItemLongClick(int position);
        }
    }
}
