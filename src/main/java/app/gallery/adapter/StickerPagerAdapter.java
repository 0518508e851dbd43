/*
 * Pager adapter whose page count comes from the caller but which builds a page only at position 0,
 * a new GalleryFragment each time the pager asks for one. The context is kept for the adapter's
 * lifetime, but getItem never uses it.
 */
package app.gallery.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class StickerPagerAdapter extends FragmentPagerAdapter {

  public Context context;

  public int pageCount;

  public StickerPagerAdapter(Context context, FragmentManager fm, int pageCount) {
    super(fm);
    this.context = context;
    LayoutInflater.from(context);
    this.pageCount = pageCount;
  }

  @Override
  public int getCount() {
    return pageCount;
  }

  @Override
  public Fragment getItem(int position) {
    // Only position 0 yields a fragment, the sticker host; every other position returns null.
    switch (position) {
      case 0:
        return new GalleryFragment();
      default:
        return null;
    }
  }
}
