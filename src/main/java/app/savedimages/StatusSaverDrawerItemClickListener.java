/*
 * Handles taps on one navigation drawer row by opening the screen or running the action for that
 * row's position. The adapter builds one listener per bound holder and keeps the holder. onClick
 * reads the holder's current position, maps it through a switch and starts activities through the
 * adapter's mainActivity, using the adapter's context. Some cases then close the drawer and others
 * leave it open.
 */
package app.savedimages;

import android.content.Intent;
import android.view.View;

import com.talrezo.statusdownloader.statussaver.ActivityHowToUse;
import com.talrezo.statusdownloader.statussaver.Audio_tab.Audios_Category_Main;
import com.talrezo.statusdownloader.statussaver.Coming_Soon_Activity;
import com.talrezo.statusdownloader.statussaver.Document_tab.Documents_Category_Main;
import com.talrezo.statusdownloader.statussaver.Gif_tab.GIFs_Category_Main;
import com.talrezo.statusdownloader.statussaver.Image_tab.Image_Category_Main;
import com.talrezo.statusdownloader.statussaver.Settings_main_panel;
import com.talrezo.statusdownloader.statussaver.Status.Status_Category_Main;
import com.talrezo.statusdownloader.statussaver.Status_Saver_All_Fragments_View_Pager_Main;
import com.talrezo.statusdownloader.statussaver.Stickers_tab.Sticker_Category_Main;
import com.talrezo.statusdownloader.statussaver.Video_tab.Video_Category_Main;
import com.talrezo.statusdownloader.statussaver.Voice_tab.Voices_Category_Main;
import com.talrezo.statusdownloader.statussaver.Wallpaper_tab.Wallpaper_Category_Main;
import com.talrezo.statusdownloader.statussaver.pp.NavigationDrawerPrivacyPolicyListActivity;
import com.talrezo.statusdownloader.statussaver.profile.profile_Category_Main;

import app.security.AppActions;

/**
 * Maps a drawer row position to its action. The case numbers must follow the row order of the
 * navigation list.
 */
public class StatusSaverDrawerItemClickListener implements View.OnClickListener {


    /**
     * The holder is kept instead of a fixed position, so a rebound or moved row reports its
     * current index when tapped.
     */
    public final Status_Saver_All_Fragments_View_Pager_Main.NavigationAdapter.NavigationViewHolder holder;

    /**
     * Supplies the context for each Intent, the mainActivity that starts it and the drawerLayout
     * that is closed at the end.
     */
    public final Status_Saver_All_Fragments_View_Pager_Main.NavigationAdapter adapter;

    public StatusSaverDrawerItemClickListener(Status_Saver_All_Fragments_View_Pager_Main.NavigationAdapter adapter, Status_Saver_All_Fragments_View_Pager_Main.NavigationAdapter.NavigationViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // Used only by cases 1 to 11. The other cases build their Intent inline or start none.
        Intent intent=null;
        // Read at click time so the current row position is used. -1 or anything above 17 falls to
        // default and does nothing.
        int adapterPosition = this.holder.getAdapterPosition();
        switch (adapterPosition) {
            // Cases that break (0 and 12 to 17) close the drawer afterwards. Cases 1 to 11 return
            // and leave it open.
            case 0:
                // adapter.context only supplies the package for the explicit Intent. mainActivity
                // is what actually starts it.
                adapter.mainActivity.startActivity(new Intent(adapter.context, ActivityHowToUse.class));
                break;
            case 1:
                // Cases 1 to 11 each open one category or settings screen with a plain explicit
                // Intent and no extras.
                intent = new Intent(adapter.context, Video_Category_Main.class);
                adapter.mainActivity.startActivity(intent);
                return;
            case 2:
                intent = new Intent(adapter.context, Image_Category_Main.class);
                adapter.mainActivity.startActivity(intent);
                return;
            case 3:
                intent = new Intent(adapter.context, Audios_Category_Main.class);
                adapter.mainActivity.startActivity(intent);
                return;
            case 4:
                intent = new Intent(adapter.context, Voices_Category_Main.class);
                adapter.mainActivity.startActivity(intent);
                return;
            case 5:
                intent = new Intent(adapter.context, Documents_Category_Main.class);
                adapter.mainActivity.startActivity(intent);
                return;
            case 6:
                intent = new Intent(adapter.context, Wallpaper_Category_Main.class);
                adapter.mainActivity.startActivity(intent);
                return;
            case 7:
                intent = new Intent(adapter.context, profile_Category_Main.class);
                adapter.mainActivity.startActivity(intent);
                return;
            case 8:
                intent = new Intent(adapter.context, Status_Category_Main.class);
                adapter.mainActivity.startActivity(intent);
                return;
            case 9:
                intent = new Intent(adapter.context, GIFs_Category_Main.class);
                adapter.mainActivity.startActivity(intent);
                return;
            case 10:
                intent = new Intent(adapter.context, Sticker_Category_Main.class);
                adapter.mainActivity.startActivity(intent);
                return;
            case 11:
                intent = new Intent(adapter.context, Settings_main_panel.class);
                adapter.mainActivity.startActivity(intent);
                return;
            case 12:
                // Positions 12, 13, 14 and 16 pass the adapter context to AppActions and start no
                // activity here.
                AppActions.rateApp(adapter.context);
                break;
            case 13:
                AppActions.showMoreApps(adapter.context);
                break;
            case 14:
                AppActions.sendFeedback(adapter.context);
                break;
            case 15:
                // Unlike 12 to 14 and 16, this opens an activity of this app directly.
                adapter.mainActivity.startActivity(new Intent(adapter.context, NavigationDrawerPrivacyPolicyListActivity.class));
                break;
            case 16:
                AppActions.shareApp(adapter.context);
                break;
            case 17:
                // The same pattern as case 0, using a local Intent.
                Intent mIntent = new Intent(adapter.context, Coming_Soon_Activity.class);
                adapter.mainActivity.startActivity(mIntent);
                break;
            default:
                return;
        }

        // Reached only after a break, never after a return.
        adapter.mainActivity.drawerLayout.closeDrawers();
    }
}
