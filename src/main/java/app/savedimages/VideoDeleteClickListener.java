/*
 * Handles a tap on a video row's delete icon by showing a confirmation dialog built on the
 * adapter's context. DELETE hands this listener, with its adapter and row holder, to
 * VideoDeleteConfirmListener, which does the removal. CANCEL only dismisses the dialog, so the
 * file and list stay untouched.
 */
package app.savedimages;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

public class VideoDeleteClickListener implements View.OnClickListener {
    public final SavedStoriesFragment.SavedVideosFragment.VideoAdapter adapter;
    public final SavedStoriesFragment.SavedVideosFragment.VideoAdapter.VideoViewHolder holder;

    public VideoDeleteClickListener(SavedStoriesFragment.SavedVideosFragment.VideoAdapter adapter, SavedStoriesFragment.SavedVideosFragment.VideoAdapter.VideoViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
        builder.setTitle("Confirm Delete");
        builder.setMessage("Do you want to delete this Video Permanently ?");
        // The confirm listener reads the adapter and holder through this object when pressed, so
        // the row position is taken at confirm time.
        builder.setPositiveButton("DELETE", new VideoDeleteConfirmListener(this));
        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.create();
        builder.show();
    }
}
