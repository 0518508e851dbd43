/*
 * Routes a tap on one of six icon rows to an action by the row's adapter position. Row 0 opens
 * Status_Saver_All_Fragments_View_Pager_Main, putting the activity's Facebook interstitial in
 * front of it when one is ready; row 1 opens MainActivity; rows 2 to 5 pass the adapter's context
 * to AppActions.
 */
package app.savedimages;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.talrezo.statusdownloader.statussaver.First_Activity;
import com.talrezo.statusdownloader.statussaver.MainActivity;
import com.talrezo.statusdownloader.statussaver.Status_Saver_All_Fragments_View_Pager_Main;

import app.security.AppActions;

public class MenuItemClickListener implements View.OnClickListener {
    public final First_Activity.IconListAdapter owner;
    public final First_Activity.IconListAdapter.IconViewHolder holder;

    public MenuItemClickListener(First_Activity.IconListAdapter adapter, First_Activity.IconListAdapter.IconViewHolder holder) {
        this.owner = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        Context context;
        Intent intent;
        // A missing position (-1) or one above 5 reaches default and does nothing.
        switch (this.holder.getAdapterPosition()) {
            case 0:
                // With a loaded interstitial, the ad is shown and the screen opens only once the
                // ad is dismissed; otherwise the screen opens at once below.
                if (owner.firstActivity.statusCleanerAd.isAdLoaded()) {
                    owner.firstActivity.statusCleanerAd.show();
                    // On dismissal this listener opens the screen and starts loading the next ad,
                    // so the isAdLoaded check can pass again on a later tap.
                    owner.firstActivity.statusCleanerAd.setAdListener(new AbstractAdListener() {
                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            super.onInterstitialDismissed(ad);
                            owner.context.startActivity(new Intent(owner.context, Status_Saver_All_Fragments_View_Pager_Main.class));
                            owner.firstActivity.statusCleanerAd.loadAd();
                        }
                    });
                    return;
                }
                context = owner.context;
                intent = new Intent(owner.context, Status_Saver_All_Fragments_View_Pager_Main.class);
                context.startActivity(intent);
                return;
            case 1:
                context = owner.context;
                intent = new Intent(owner.context, MainActivity.class);
                context.startActivity(intent);
                return;
            case 2:
                AppActions.rateApp(owner.context);
                return;
            case 3:
                AppActions.shareApp(owner.context);
                return;
            case 4:
                AppActions.sendFeedback(owner.context);
                return;
            case 5:
                AppActions.showMoreApps(owner.context);
                return;
            default:
                return;
        }
    }
}
