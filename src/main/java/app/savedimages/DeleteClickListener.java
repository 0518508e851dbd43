/*
 * Opens a confirmation dialog from a row's delete button and passes itself to
 * ConfirmDeleteListener, which reads the adapter, holder, context and item list kept here. Each
 * public constructor takes one fragment's adapter and holder, reads context and items from that
 * adapter, and forwards to the private constructor, so all three row types share one dialog flow.
 */
package app.savedimages;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Asks before deleting. Only DELETE removes the file, through ConfirmDeleteListener; CANCEL closes
 * the dialog and leaves the list and the file untouched. Serves the rows of ReceivedImagesFragment,
 * SentImagesFragment and SentVideosFragment.
 */
public class DeleteClickListener implements View.OnClickListener {
    /**
     * These fields are public so ConfirmDeleteListener can read them. items holds the same list
     * object as the adapter's items field, not a copy, so its removal changes that list.
     */
    public final RecyclerView.Adapter<?> adapter;
    public final RecyclerView.ViewHolder holder;
    public final Context context;
    public final List<Object> items;

    public DeleteClickListener(ReceivedImagesFragment.ImageAdapter adapter, ReceivedImagesFragment.ImageAdapter.ImageViewHolder holder) {
        this(adapter, holder, adapter.context, adapter.items);
    }

    public DeleteClickListener(SentImagesFragment.ImageAdapter adapter, SentImagesFragment.ImageAdapter.ImageViewHolder holder) {
        this(adapter, holder, adapter.context, adapter.items);
    }

    public DeleteClickListener(SentVideosFragment.VideoAdapter adapter, SentVideosFragment.VideoAdapter.VideoViewHolder holder) {
        this(adapter, holder, adapter.context, adapter.items);
    }

    private DeleteClickListener(RecyclerView.Adapter<?> adapter, RecyclerView.ViewHolder holder, Context context, List<Object> items) {
        this.adapter = adapter;
        this.holder = holder;
        this.context = context;
        this.items = items;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Confirm Delete");
        builder.setMessage("Do you want to delete this Video Permanently ?");

        // The row's position is not fixed here; ConfirmDeleteListener reads it from the holder
        // only when DELETE is pressed.
        builder.setPositiveButton("DELETE", new ConfirmDeleteListener(this));
        builder.setNegativeButton("CANCEL", DismissClickListener.INSTANCE);

        builder.create();
        builder.show();
    }
}
