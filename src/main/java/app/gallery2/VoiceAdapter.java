/*
 * Binds a list of voice files into grid cells, building on the inherited selection set: each bind
 * shows a fixed icon, the size in whole kilobytes, and an overlay when that position is selected.
 * Each holder passes its clicks and long clicks, as adapter positions, to the ClickListener it was
 * built with, which the fragment implements to play or select files.
 */
package app.gallery2;

import android.annotation.SuppressLint;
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

public class VoiceAdapter extends SelectableAdapter<RecyclerView.ViewHolder> {
    /**
     * Public so the fragment can read each item's path by adapter position when a row is clicked.
     */
    public ArrayList<VoiceItem> voiceItems;
    private VoiceViewHolder.ClickListener listener;
    private Context context;

    VoiceAdapter(Context context, ArrayList<VoiceItem> voiceItems, VoiceViewHolder.ClickListener listener, File[] voiceDirs) {
        this.voiceItems = voiceItems;
        this.context = context;
        this.listener = listener;
        setHasStableIds(true);
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type, so RecyclerView only hands a
        // recycled holder to a row at the same position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public VoiceAdapter.VoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        @SuppressLint("InflateParams") View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_item_voices, null);
        return new VoiceAdapter.VoiceViewHolder(v, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VoiceAdapter.VoiceViewHolder current = (VoiceAdapter.VoiceViewHolder) holder;

        RequestOptions options = new RequestOptions().placeholder(R.drawable.ic_loading);
        RequestManager requestManager = Glide.with(context);
        requestManager.applyDefaultRequestOptions(options);

        // Every row gets the same default icon; the options set above only supply the loading
        // placeholder.
        requestManager.load(R.drawable.default_voice_icon).into(current.thumbnail);
        VoiceItem item = voiceItems.get(position);
        // Integer division rounds down, e.g. 5000 bytes shows as "4 KB" and anything under 1024
        // bytes as "0 KB".
        current.sizeText.setText(item.size / 1024 + " KB");
        // isSelected rebuilds the list of selected positions on each call, so this check grows
        // with the number of selected rows.
        current.selectedOverlay.setVisibility(isSelected(position) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return voiceItems.size();
    }


    static class VoiceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ImageView thumbnail;
        private final RelativeLayout selectedOverlay;
        private ClickListener listener;
        TextView sizeText;
        TextView nameText;

        VoiceViewHolder(View itemView, ClickListener listener) {
            super(itemView);
            this.listener = listener;
            thumbnail = itemView.findViewById(R.id.image);
            selectedOverlay = itemView.findViewById(R.id.selected_overlay);
            sizeText = itemView.findViewById(R.id.file_size);
            nameText = itemView.findViewById(R.id.text);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // The listener's result tells the view whether the long press was consumed; with no
            // listener it is reported as not handled.
            if (listener != null) {
                return listener.onItemLongClick(getAdapterPosition());
            }
            return false;
        }

        interface ClickListener {
            void onItemClick(int position);

            boolean onItemLongClick(int position);
        }
    }


}
