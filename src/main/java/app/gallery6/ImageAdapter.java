/*
 * Feeds a RecyclerView grid with ImageItem rows. Each cell loads its file's thumbnail through
 * Glide, shows the size in kilobytes and shows the selection overlay when SelectableAdapter marks
 * its position. Taps and long presses on a cell go through ImageViewHolder to the ItemListener,
 * which is SentImagesFragment in the shown code.
 */
package app.gallery6;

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

/**
 * Binds ImageItem rows to grid cells. Selection marks come from SelectableAdapter, keyed by
 * position.
 */
public class ImageAdapter extends SelectableAdapter {
	public Context context;
	public ImageViewHolder.ItemListener listener;
	/**
	 * Read directly by SentImagesFragment and GalleryFragment to map a clicked position back to
	 * its file path.
	 */
	public ArrayList<ImageItem> data;

	public ImageAdapter(Context context, ArrayList<ImageItem> data, ImageViewHolder.ItemListener listener, File[] files) {
		// The caller's list is stored by reference, not copied. The files argument is not kept.
		this.data = data;
		this.context = context;
		this.listener = listener;
		setHasStableIds(true);
	}

	@Override
	public int getItemCount() {
		return data.size();
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself. The shown callers build a new adapter after each reload
		// rather than changing this list.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Giving each position its own view type keeps RecyclerView from reusing a holder across
		// positions, because its recycled views are pooled per type.
		return position;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = FileUtils.inflate(parent, R.layout.listview_item, null);
		return new ImageViewHolder(view, listener);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		ImageViewHolder viewHolder = (ImageViewHolder) holder;
		RequestOptions options = FileUtils.placeholderOptions(R.drawable.ic_loading);
		RequestManager requestManager = Glide.with(context);
		// The placeholder options are applied as defaults before the load, so a cell shows the
		// loading drawable until its image is ready.
		requestManager.applyDefaultRequestOptions(options);
		// ImageItem holds a plain absolute path, so the scheme is prefixed here.
		requestManager.load("file://" + data.get(position).path).into(viewHolder.thumbnail);
		long size = data.get(position).size;
		// Integer division rounds down: 1536 bytes shows "1 KB", and anything under 1024 bytes
		// shows "0 KB".
		viewHolder.sizeText.setText(size / 1024 + " KB");
		viewHolder.selectedOverlay.setVisibility(isSelected(position) ? View.VISIBLE : View.INVISIBLE);
	}

	public static class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
		public ImageView thumbnail;
		public TextView sizeText;
		public final RelativeLayout selectedOverlay;
		public ItemListener listener;

		public ImageViewHolder(View view, ItemListener listener) {
			super(view);
			this.listener = listener;
			thumbnail = (ImageView) view.findViewById(R.id.image);
			sizeText = (TextView) view.findViewById(R.id.file_size);
			selectedOverlay = (RelativeLayout) view.findViewById(R.id.selected_overlay);
			view.setOnClickListener(this);
			view.setOnLongClickListener(this);
		}

		@Override
		public void onClick(View view) {
			if (listener != null) {
				// The position is read at click time, so it reflects the adapter's current layout,
				// not the one at bind time.
				listener.onItemClick(getAdapterPosition());
			}
		}

		@Override
		public boolean onLongClick(View view) {
			return listener != null && listener.onItemLongClick(getAdapterPosition());
		}

		public interface ItemListener {
			void onItemClick(int position);

			boolean onItemLongClick(int position);
		}
	}
}
