/*
 * Links an ad's close event to one sticker category activity, kept in a final field and handed to
 * the static callSuperBack; all other ad events are left to AdListener.
 */
package app.gallery.adapter;

import com.google.android.gms.ads.AdListener;
import com.talrezo.statusdownloader.statussaver.Stickers_tab.Sticker_Category_Main;

public class CategoryAdListener extends AdListener {
  public final Sticker_Category_Main activity;

  public CategoryAdListener(Sticker_Category_Main activity) {
    this.activity = activity;
  }

  /**
   * Completes the activity's back press through callSuperBack when the ad is closed.
   */
  @Override
  public void onAdClosed() {
    Sticker_Category_Main.callSuperBack(activity);
  }
}
