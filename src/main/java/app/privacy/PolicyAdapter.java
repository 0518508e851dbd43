/*
 * Feeds a RecyclerView with privacy policy sections from a list of PolicyItem. The first row uses
 * a layout with body text only, and every later row shows a heading and a body. The layout
 * resource id serves as the view type, so onCreateViewHolder picks the holder class from it, and
 * onBindViewHolder chooses what to fill by checking the holder's class.
 */
package app.privacy;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talrezo.statusdownloader.statussaver.R;

import java.util.List;

public class PolicyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<PolicyItem> items;

    public PolicyAdapter(List<PolicyItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * With three items, row 0 shows only its body, while rows 1 and 2 show both title and body.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return R.layout.privacy_policy_recycler_view_single_row_layout_without_heading;
        else
            return R.layout.privacy_policy_recycler_view_single_row_layout;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than the headingless layout id gets a heading holder.
        if (viewType == R.layout.privacy_policy_recycler_view_single_row_layout_without_heading) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.privacy_policy_recycler_view_single_row_layout_without_heading, parent, false);
            return new HeadinglessViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.privacy_policy_recycler_view_single_row_layout, parent, false);
            return new HeadingViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Reads the item at getAdapterPosition() rather than the position argument; the
        // headingless row never shows its title.
        if (holder instanceof HeadinglessViewHolder)
            ((HeadinglessViewHolder) holder).textView.setText(items.get(holder.getAdapterPosition()).body);
        else if (holder instanceof HeadingViewHolder) {
            ((HeadingViewHolder) holder).headingView.setText(items.get(holder.getAdapterPosition()).title);
            ((HeadingViewHolder) holder).bodyView.setText(items.get(holder.getAdapterPosition()).body);
        }
    }

    public class HeadingViewHolder extends RecyclerView.ViewHolder {
        public TextView headingView, bodyView;

        public HeadingViewHolder(View itemView) {
            super(itemView);
            headingView = itemView.findViewById(R.id.pp_heading);
            bodyView = itemView.findViewById(R.id.pp_text);
        }
    }

    public class HeadinglessViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public HeadinglessViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.pp_text_without_heading);
        }
    }
}
