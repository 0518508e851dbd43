/*
 * Maps a tap on a navigation drawer row to an action chosen by the row's adapter position. Rows 0
 * to 11 and 15 start a screen from the adapter's firstActivity, building the intent with the
 * adapter's context; rows 12 to 14 and 16 hand that context to AppActions. The owning adapter's
 * firstActivity and context, and that activity's drawerLayout, must be set before any row is
 * tapped. Only some branches close the drawer afterwards.
 */
package app.savedimages;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.talrezo.statusdownloader.statussaver.ActivityHowToUse;
import com.talrezo.statusdownloader.statussaver.Audio_tab.Audios_Category_Main;
import com.talrezo.statusdownloader.statussaver.Document_tab.Documents_Category_Main;
import com.talrezo.statusdownloader.statussaver.First_Activity;
import com.talrezo.statusdownloader.statussaver.Gif_tab.GIFs_Category_Main;
import com.talrezo.statusdownloader.statussaver.Image_tab.Image_Category_Main;
import com.talrezo.statusdownloader.statussaver.Settings_main_panel;
import com.talrezo.statusdownloader.statussaver.Status.Status_Category_Main;
import com.talrezo.statusdownloader.statussaver.Stickers_tab.Sticker_Category_Main;
import com.talrezo.statusdownloader.statussaver.Video_tab.Video_Category_Main;
import com.talrezo.statusdownloader.statussaver.Voice_tab.Voices_Category_Main;
import com.talrezo.statusdownloader.statussaver.Wallpaper_tab.Wallpaper_Category_Main;
import com.talrezo.statusdownloader.statussaver.pp.NavigationDrawerPrivacyPolicyListActivity;
import com.talrezo.statusdownloader.statussaver.profile.profile_Category_Main;

import app.security.AppActions;

public class DrawerItemClickListener implements View.OnClickListener {
    /**
     * Supplies the activity to launch from and the context used for intents and AppActions calls.
     */
    public final First_Activity.NavigationMenuAdapter owner;
    /**
     * Its adapter position is read when tapped, not when the listener is made, so a row that has
     * moved still routes by where it now sits.
     */
    public final First_Activity.NavigationMenuAdapter.MenuItemViewHolder holder;

    public DrawerItemClickListener(First_Activity.NavigationMenuAdapter adapter, First_Activity.NavigationMenuAdapter.MenuItemViewHolder holder) {
        this.owner = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        Activity activity;
        Intent intent;
        // getAdapterPosition gives RecyclerView.NO_POSITION (-1) while the row has no settled
        // position; that, like any value of 17 or more, falls to default and does nothing.
        switch (this.holder.getAdapterPosition()) {
            // Cases that end in break (0 and 12 to 16) go on to closeDrawers below.
            case 0:
                activity = this.owner.firstActivity;
                intent = new Intent(this.owner.context, ActivityHowToUse.class);
                activity.startActivity(intent);
                break;
            // Cases 1 to 11 return straight after startActivity, so closeDrawers is never reached
            // for them.
            case 1:
                intent = new Intent(this.owner.context, Video_Category_Main.class);
                this.owner.firstActivity.startActivity(intent);
                return;
            case 2:
                intent = new Intent(this.owner.context, Image_Category_Main.class);
                this.owner.firstActivity.startActivity(intent);
                return;
            case 3:
                intent = new Intent(this.owner.context, Audios_Category_Main.class);
                this.owner.firstActivity.startActivity(intent);
                return;
            case 4:
                intent = new Intent(this.owner.context, Voices_Category_Main.class);
                this.owner.firstActivity.startActivity(intent);
                return;
            case 5:
                intent = new Intent(this.owner.context, Documents_Category_Main.class);
                this.owner.firstActivity.startActivity(intent);
                return;
            case 6:
                intent = new Intent(this.owner.context, Wallpaper_Category_Main.class);
                this.owner.firstActivity.startActivity(intent);
                return;
            case 7:
                intent = new Intent(this.owner.context, profile_Category_Main.class);
                this.owner.firstActivity.startActivity(intent);
                return;
            case 8:
                intent = new Intent(this.owner.context, Status_Category_Main.class);
                this.owner.firstActivity.startActivity(intent);
                return;
            case 9:
                intent = new Intent(this.owner.context, GIFs_Category_Main.class);
                this.owner.firstActivity.startActivity(intent);
                return;
            case 10:
                intent = new Intent(this.owner.context, Sticker_Category_Main.class);
                this.owner.firstActivity.startActivity(intent);
                return;
            case 11:
                intent = new Intent(this.owner.context, Settings_main_panel.class);
                this.owner.firstActivity.startActivity(intent);
                return;
            case 12:
                // These calls pass only the context; what each one does is decided inside
                // AppActions.
                AppActions.rateApp(this.owner.context);
                break;
            case 13:
                AppActions.showMoreApps(this.owner.context);
                break;
            case 14:
                AppActions.sendFeedback(this.owner.context);
                break;
            case 15:
                activity = this.owner.firstActivity;
                intent = new Intent(this.owner.context, NavigationDrawerPrivacyPolicyListActivity.class);
                activity.startActivity(intent);
                break;
            case 16:
                AppActions.shareApp(this.owner.context);
                break;
            default:
                return;
        }
        // Reached only by cases 0 and 12 to 16; closes every open drawer of the activity's
        // DrawerLayout.
        this.owner.firstActivity.drawerLayout.closeDrawers();
    }
}
