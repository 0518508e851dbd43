/*
 * Backs an AdapterView list of category cards, each row showing a FileItem's title and size, an
 * icon from a parallel resource array and a selection checkbox. Tapping a card launches the screen
 * matching its row position; ticking a checkbox records the position in a static selection list,
 * and MainActivity's floating button is visible whenever that list is non-empty. Item data and
 * selection are static, so every instance shares them.
 */
package app.savedimages;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.talrezo.statusdownloader.statussaver.Audio_tab.Audios_Category_Main;
import com.talrezo.statusdownloader.statussaver.Document_tab.Documents_Category_Main;
import com.talrezo.statusdownloader.statussaver.Gif_tab.GIFs_Category_Main;
import com.talrezo.statusdownloader.statussaver.Image_tab.Image_Category_Main;
import com.talrezo.statusdownloader.statussaver.MainActivity;
import com.talrezo.statusdownloader.statussaver.R;
import com.talrezo.statusdownloader.statussaver.Status.Status_Category_Main;
import com.talrezo.statusdownloader.statussaver.Stickers_tab.Sticker_Category_Main;
import com.talrezo.statusdownloader.statussaver.Video_tab.Video_Category_Main;
import com.talrezo.statusdownloader.statussaver.Voice_tab.Voices_Category_Main;
import com.talrezo.statusdownloader.statussaver.Wallpaper_tab.Wallpaper_Category_Main;
import com.talrezo.statusdownloader.statussaver.profile.profile_Category_Main;

import java.util.ArrayList;

public class StatusCategoryAdapter extends BaseAdapter {

    /**
     * Static, so the constructor's assignment replaces the list for every instance; getCount and
     * getView read it at call time.
     */
    public static ArrayList<FileItem> items = null;
    public LayoutInflater inflater;
    // one holder instance shared by every row
    public ViewHolder holder = new ViewHolder();
    /**
     * One icon per row, indexed by position, so it needs at least as many entries as items.
     */
    public int[] imageResIds;

    /**
     * Boxed positions of ticked rows in tick order; static, so selections stay across adapter
     * instances until unticked.
     */
    public static ArrayList<Integer> selectedPositions = new ArrayList<>();

    public Context context;
    public MainActivity activity = new MainActivity();

    public static class ViewHolder {
        public TextView title;
        public TextView size;
        public ImageView thumbnail;
        public CheckBox checkBox;
    }

    public StatusCategoryAdapter(Context context, ArrayList<FileItem> items, int[] res) {
        this.items = items;
        this.imageResIds = res;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so each row gets its
        // own views and listeners.
        View rowView = inflater.inflate(R.layout.custom_main, null);

        holder.title = (TextView) rowView.findViewById(R.id.txtName);
        holder.size = (TextView) rowView.findViewById(R.id.txtSize);

        holder.thumbnail = (ImageView) rowView.findViewById(R.id.txtImage);
        holder.thumbnail.setImageResource(imageResIds[position]);

        holder.checkBox = (CheckBox) rowView.findViewById(R.id.checkbox_star);

        CardView cardView = (CardView) rowView.findViewById(R.id.card_view);


        // The card's view id becomes its position so the click logic below can tell cards apart;
        // position 8 gives id 8, read back as "8".
        cardView.setId(position);

        // Restored before the checkbox listener is attached, so restoring the tick fires no change
        // event and adds no duplicate position.
        if (selectedPositions.contains(position)) holder.checkBox.setChecked(true);

        // Reads the static fabButton, so the button must exist before any row is drawn.
        if (selectedPositions.size() == 0) {
            MainActivity.fabButton.setVisibility(View.INVISIBLE);
        } else {
            MainActivity.fabButton.setVisibility(View.VISIBLE);
        }

        cardView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i;

                // The id is compared as decimal text: 0 opens Video_Category_Main, 1
                // Image_Category_Main, 3 to 10 the screens below; ids with no matching branch
                // start nothing.
                if (String.valueOf(v.getId()).equals("1")) {
                    i = new Intent(context, Image_Category_Main.class);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the adapter was built
                    // with a non-Activity context.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                } else if (String.valueOf(v.getId()).equals("0")) {
                    i = new Intent(context, Video_Category_Main.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                } else if (String.valueOf(v.getId()).equals("3")) {
                    i = new Intent(context, Audios_Category_Main.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                } else if (String.valueOf(v.getId()).equals("4")) {
                    i = new Intent(context, Voices_Category_Main.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                } else if (String.valueOf(v.getId()).equals("5")) {
                    i = new Intent(context, Documents_Category_Main.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                } else if (String.valueOf(v.getId()).equals("6")) {
                    i = new Intent(context, Wallpaper_Category_Main.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                } else if (String.valueOf(v.getId()).equals("7")) {
                    i = new Intent(context, profile_Category_Main.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                } else if (String.valueOf(v.getId()).equals("8")) {
                    i = new Intent(context, Status_Category_Main.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }  else if (String.valueOf(v.getId()).equals("9")) {
                    i = new Intent(context, GIFs_Category_Main.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                } else if (String.valueOf(v.getId()).equals("10")) {
                    i = new Intent(context, Sticker_Category_Main.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }
            }
        });

        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // position is this row's captured final parameter, so each checkbox adds its
                    // own row's position.
                    selectedPositions.add(position);
                } else {
                    // indexOf finds the boxed position and remove(int) drops the entry at that
                    // index; with [5, 2] selected, unticking row 2 finds index 1 and leaves [5].
                    selectedPositions.remove(selectedPositions.indexOf(position));

                    // Clearing the last tick hides the button and returns; every other change ends
                    // with it visible.
                    if (selectedPositions.isEmpty()) {
                        activity.fabButton.setVisibility(View.INVISIBLE);
                        return;
                    }
                }

                activity.fabButton.setVisibility(View.VISIBLE);
            }
        });

        rowView.setTag(holder);

        // Read from the static list at draw time, so the list must hold at least position + 1
        // entries.
        holder.title.setText(items.get(position).title);
        holder.size.setText(items.get(position).size);

        return rowView;
    }
}
