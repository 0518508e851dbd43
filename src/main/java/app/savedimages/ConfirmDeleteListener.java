/*
 * Deletes the file behind one confirmed row. It finds the row by the holder's adapter position,
 * deletes the file, removes the entry from the shared list and tells the adapter.
 */
package app.savedimages;

import android.content.DialogInterface;
import android.widget.Toast;

import java.io.File;

public class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    public final DeleteClickListener listener;

    public ConfirmDeleteListener(DeleteClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        File delf = (File) listener.items.get(listener.holder.getAdapterPosition());
        // The toast shows only when delete returns true, but the list entry and row are removed
        // either way.
        if (delf.delete()) {
            Toast.makeText(listener.context, "File Deleted Successfully", Toast.LENGTH_SHORT).show();
        }
        listener.items.remove(delf);
        listener.adapter.notifyItemRemoved(listener.holder.getAdapterPosition());
        listener.adapter.notifyItemRangeChanged(listener.holder.getAdapterPosition(), listener.items.size());
        dialog.dismiss();
    }
}
