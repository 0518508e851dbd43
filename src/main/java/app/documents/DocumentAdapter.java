/*
 * Binds a list of DocumentItem records to RecyclerView rows. Each row shows the file name, the
 * size in kilobytes with a creation label, an icon picked from the name's extension, and a
 * selection overlay driven by the base adapter's selection state. DocumentViewHolder finds the row
 * views once and forwards taps and long presses, by adapter position, to the ItemClickListener the
 * adapter was given. Item ids and view types both equal the position, and the constructor declares
 * the ids stable.
 */
package app.documents;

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

public class DocumentAdapter extends BaseSelectionAdapter {
    public ArrayList<DocumentItem> items;
    public Context context;
    public DocumentViewHolder.ItemClickListener listener;
    /**
     * Shared across binds: each bind overwrites it with the bound item's creation text.
     */
    public String createdDate;
    /**
     * Static, so every holder that is created overwrites it with its own row's view. It ends up
     * pointing at the most recently created row.
     */
    public static TextView headerText;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemLayout = FileUtils.inflate(parent, R.layout.listview_item_documents, null);

        return new DocumentViewHolder(itemLayout, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final DocumentViewHolder h = ((DocumentViewHolder) holder);
        // Rows are read through getAdapterPosition. A null creation time is replaced by an empty
        // string so the label reads "Created- " rather than "Created- null".
        try {
            createdDate = items.get(h.getAdapterPosition()).createdTime;
            if (createdDate == null) {
                createdDate = "";
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        h.nameText.setText(items.get(h.getAdapterPosition()).fileName);
        // Integer division truncates, so 2560 bytes shows as "2 KB" and anything under 1024 bytes
        // shows as "0 KB".
        h.sizeText.setText(items.get(h.getAdapterPosition()).sizeBytes / 1024 + " KB" +"  Created- "+createdDate);
        // Pick an icon by file extension; loaded with a loading placeholder
        RequestManager requestManager;
        int icon;
        // Tests are substring matches anywhere in the name, and the first match wins. For example,
        // "notes.docx" fails the .pdf, .ppt, .pptx and .txt tests, then matches ".docx" before the
        // ".doc" test, which it would also match. Names with none of these extensions fall to the
        // final else.
        if((items.get(h.getAdapterPosition()).fileName).contains(".pdf")){
            // Every branch sets the same loading placeholder as the default options of a Glide
            // request manager for the context; only the drawable id differs.
            RequestOptions options = FileUtils.placeholderOptions(R.drawable.ic_loading);
            requestManager = Glide.with(context);
            requestManager.applyDefaultRequestOptions(options);
            icon = R.drawable.pdf;
        }
        else if((items.get(h.getAdapterPosition()).fileName).contains(".ppt")){
            RequestOptions options = FileUtils.placeholderOptions(R.drawable.ic_loading);
            requestManager = Glide.with(context);
            requestManager.applyDefaultRequestOptions(options);
            icon = R.drawable.ppt;
        }
        else if((items.get(h.getAdapterPosition()).fileName).contains(".pptx")){
            RequestOptions options = FileUtils.placeholderOptions(R.drawable.ic_loading);
            requestManager = Glide.with(context);
            requestManager.applyDefaultRequestOptions(options);
            icon = R.drawable.pptx;
        }
        else if((items.get(h.getAdapterPosition()).fileName).contains(".txt")){
            RequestOptions options = FileUtils.placeholderOptions(R.drawable.ic_loading);
            requestManager = Glide.with(context);
            requestManager.applyDefaultRequestOptions(options);
            icon = R.drawable.txt;
        }
        else if((items.get(h.getAdapterPosition()).fileName).contains(".docx")){
            RequestOptions options = FileUtils.placeholderOptions(R.drawable.ic_loading);
            requestManager = Glide.with(context);
            requestManager.applyDefaultRequestOptions(options);
            icon = R.drawable.docx;
        }
        else if((items.get(h.getAdapterPosition()).fileName).contains(".doc")){
            RequestOptions options = FileUtils.placeholderOptions(R.drawable.ic_loading);
            requestManager = Glide.with(context);
            requestManager.applyDefaultRequestOptions(options);
            icon = R.drawable.doc;
        }
        else if((items.get(h.getAdapterPosition()).fileName).contains(".jpg") || (items.get(h.getAdapterPosition()).fileName).contains(".png")){
            RequestOptions options = FileUtils.placeholderOptions(R.drawable.ic_loading);
            requestManager = Glide.with(context);
            requestManager.applyDefaultRequestOptions(options);
            icon = R.drawable.document_type_image;
        }
        else {
            RequestOptions options = FileUtils.placeholderOptions(R.drawable.ic_loading);
            requestManager = Glide.with(context);
            requestManager.applyDefaultRequestOptions(options);
            icon = R.drawable.unkown;
        }
        // The icon is a drawable resource id, loaded by Glide into the thumbnail with the
        // placeholder shown until it is ready.
        requestManager.load(icon).into(h.thumbnail);

        // The selection is looked up by the position argument. INVISIBLE hides the overlay but
        // keeps its layout space.
        h.selectedOverlay.setVisibility(this.isSelected(position) ? View.VISIBLE : View.INVISIBLE);


    }


    /**
     * Returning the position gives every row its own view type, so RecyclerView reuses a row view
     * only for the same position.
     */
    @Override
    public int getItemViewType (int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * The position doubles as the stable id declared in the constructor, so an id belongs to a
     * slot rather than to a file.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    // inner classes
    public static class DocumentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        /**
         * The constructor looks up these views once. The holder is its own click and long-click
         * listener, so events carry its current adapter position.
         */
        public ImageView thumbnail;
        public TextView nameText;
        public TextView sizeText;
        public ItemClickListener listener;
        public final RelativeLayout selectedOverlay;

        public DocumentViewHolder(View itemView, ItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            this.thumbnail = (ImageView) itemView.findViewById(R.id.image);
            this.nameText = (TextView) itemView.findViewById(R.id.file_name);
            this.sizeText = (TextView) itemView.findViewById(R.id.file_size);
            this.selectedOverlay = (RelativeLayout) itemView.findViewById(R.id.selected_overlay);
            DocumentAdapter.headerText = (TextView) itemView.findViewById(R.id.text);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being
            // removed or before layout; that value is passed on unchanged.
            if (listener != null) listener.onItemClick(getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            // The listener's result decides whether the long press is consumed. With no listener,
            // false leaves it unconsumed.
            if (listener != null) return listener.onItemLongClick(getAdapterPosition());
            return false;
        }

        /**
         * Callback contract for row events; positions are the adapter positions reported by the
         * holder.
         */
        public static interface ItemClickListener {
            public void onItemClick(int position);

            public boolean onItemLongClick(int position);
        }
    }




    /**
     * Keeps the caller's list itself, so later changes to it are seen by getItemCount and binding.
     * setHasStableIds must run before the adapter is attached to a RecyclerView, which is why it
     * is called here.
     */
    public DocumentAdapter(Context context, ArrayList<DocumentItem> items, DocumentViewHolder.ItemClickListener listener, File[] files) {
        this.items = items;
        this.context = context;
        this.listener = listener;

        this.setHasStableIds(true);
    }
}
