package app.gallery3;

import com.talrezo.statusdownloader.statussaver.Wallpaper_tab.Wallpaper_Category_Main;

import g.d.b.b.a.b;

public class CategoryAdListener extends b {
  public final Wallpaper_Category_Main activity;

  public CategoryAdListener(Wallpaper_Category_Main activity) {
    this.activity = activity;
  }

  /**
   * Completes the activity's back press through invokeSuperBackPressed when a() is called.
   */
  @Override
  public void a() {
    Wallpaper_Category_Main.invokeSuperBackPressed(activity);
  }
}
