package app.savedimages;

import android.content.DialogInterface;
import android.widget.Toast;

import java.io.File;

/**
 * Deletes the confirmed row's file and drops its entry from the adapter's list.
 */
public class ConfirmDeleteListener implements DialogInterface.OnClickListener {

        public final DeleteClickListener deleteListener;

        public ConfirmDeleteListener(DeleteClickListener deleteListener) {
            this.deleteListener = deleteListener;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
                    // The position is read at confirm time, after any earlier removals.
                    File file = (File)deleteListener.adapter.items.get(deleteListener.holder.getAdapterPosition());
                    boolean deleted = file.delete();


                    if (deleted) {
                        Toast.makeText(deleteListener.adapter.context, "File Deleted Successfully", Toast.LENGTH_SHORT).show();
                    }

                    // The entry is removed even when delete() returned false; only the toast
                    // depends on it. Ad markers stay where they are.
                    deleteListener.adapter.items.remove(file);
                    deleteListener.adapter.notifyItemRemoved(deleteListener.holder.getAdapterPosition());
                    deleteListener.adapter.notifyItemRangeChanged(deleteListener.holder.getAdapterPosition(), deleteListener.adapter.items.size());
                    dialogInterface.dismiss();



        }


    }
