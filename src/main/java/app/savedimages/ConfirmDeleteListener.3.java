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
    public void onClick(DialogInterface dialogInterface, int i) {
        // The position is read when DELETE is tapped. The cast holds because only video rows carry
        // this listener.
        File file = (File) listener.adapter.items.get(listener.holder.getAdapterPosition());
        if (file.delete()) {
            Toast.makeText(listener.adapter.context, "File Deleted Successfully", Toast.LENGTH_SHORT).show();
        }

        // The entry leaves the list even when delete() returns false. In that case the row
        // disappears and no toast is shown.
        listener.adapter.items.remove(file);
        listener.adapter.notifyItemRemoved(listener.holder.getAdapterPosition());
        listener.adapter.notifyItemRangeChanged(listener.holder.getAdapterPosition(), listener.adapter.items.size());
        dialogInterface.dismiss();
    }
}
