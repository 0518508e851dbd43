package app.savedimages;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * Asks for confirmation before deleting the file shown in this holder's row. The DELETE button
 * hands off to ConfirmDeleteListener.
 */
public class DeleteClickListener implements View.OnClickListener {
    public final SavedVideosFragment.SavedVideosAdapter adapter;
    public final SavedVideosFragment.SavedVideosAdapter.VideoViewHolder holder;

    public DeleteClickListener(SavedVideosFragment.SavedVideosAdapter adapter, SavedVideosFragment.SavedVideosAdapter.VideoViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);

        builder.setTitle("Confirm Delete");
        builder.setMessage("Do you want to delete this Video Permanently ?");

        builder.setPositiveButton("DELETE", new ConfirmDeleteListener(this));

        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        // show() builds and shows its own dialog, so the result of create() is not used.
        builder.create();
        builder.show();
    }
}
