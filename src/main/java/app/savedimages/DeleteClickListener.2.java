package app.savedimages;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.savedimages.SavedImagesFragment2.ImageAdapter;
import app.savedimages.SavedImagesFragment2.ImageAdapter.ImageViewHolder;

/**
 * Asks for confirmation before deleting one row's file. It keeps the holder, not a position, so
 * the row is looked up only when DELETE is pressed.
 */
public class DeleteClickListener implements View.OnClickListener {

        public final ImageAdapter adapter;
        public final ImageViewHolder holder;

        public DeleteClickListener(ImageAdapter adapter, ImageViewHolder holder) {
            this.adapter = adapter;
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
            builder.setTitle("Confirm Delete");
            builder.setMessage("Do you want to delete this Video Permanently ?");
            builder.setPositiveButton("DELETE", new ConfirmDeleteListener(this));
            builder.setNegativeButton("CANCEL", DismissClickListener.INSTANCE);
            builder.create();
            builder.show();
        }


    }
