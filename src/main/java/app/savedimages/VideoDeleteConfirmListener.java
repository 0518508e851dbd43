/*
 * Deletes the file behind a confirmed video row and drops that row from the grid, reading it at
 * the holder's current adapter position and toasting only when the delete succeeds.
 */
package app.savedimages;

import android.content.DialogInterface;
import android.widget.Toast;

import java.io.File;

public class VideoDeleteConfirmListener implements DialogInterface.OnClickListener {
    public final VideoDeleteClickListener clickListener;

    public VideoDeleteConfirmListener(VideoDeleteClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        File currentFile = (File) clickListener.adapter.items.get(clickListener.holder.getAdapterPosition());
        boolean deleted = false;
        deleted = currentFile.delete();
        if (deleted) {
            Toast.makeText(clickListener.adapter.context, "File Deleted Successfully", Toast.LENGTH_SHORT).show();
        }
        // The row leaves the shared list even when delete() returns false.
        clickListener.adapter.items.remove(currentFile);
        // The holder still reports the removed index here because the adapter has not been
        // notified yet.
        clickListener.adapter.notifyItemRemoved(clickListener.holder.getAdapterPosition());
        clickListener.adapter.notifyItemRangeChanged(clickListener.holder.getAdapterPosition(), clickListener.adapter.items.size());
        dialogInterface.dismiss();

    }
}
