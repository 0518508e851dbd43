package app.gallery3;

import com.google.android.gms.ads.AdListener;
import com.talrezo.statusdownloader.statussaver.Wallpaper_tab.Wallpaper_Category_Main;

public class CategoryAdListener extends AdListener {
  public final Wallpaper_Category_Main activity;

  public CategoryAdListener(Wallpaper_Category_Main activity) {
    this.activity = activity;
  }

  /**
   * Completes the activity's back press through callSuperOnBackPressed when the ad is closed.
   */
  @Override
  public void onAdClosed() {
    Wallpaper_Category_Main.callSuperOnBackPressed(activity);
  }
}
