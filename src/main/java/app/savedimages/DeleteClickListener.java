package app.savedimages;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.savedimages.SavedImagesFragment.SavedImagesAdapter;

/**
 * Asks before deleting. Only DELETE removes the file, through ConfirmDeleteListener; CANCEL closes
 * the dialog and leaves the list and the file untouched.
 */
public class DeleteClickListener implements View.OnClickListener {
    public final SavedImagesAdapter adapter;
    public final SavedImagesAdapter.ImageViewHolder holder;

    public DeleteClickListener(SavedImagesAdapter adapter, SavedImagesAdapter.ImageViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
        builder.setTitle("Confirm Delete");
        builder.setMessage("Do you want to delete this Video Permanently ?");

        builder.setPositiveButton("DELETE", new ConfirmDeleteListener(this));
        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create();
        builder.show();
    }
}
