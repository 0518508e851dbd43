/*
 * Pager adapter whose page count is set by the caller; position 0 yields a new GalleryFragment
 * each time getItem is called and every other position yields null, so counts above 1 give null
 * pages.
 */
package app.gallery;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class GalleryPagerAdapter extends FragmentPagerAdapter {

    public Context context;
    public int count;

    public GalleryPagerAdapter(Context c, FragmentManager fm, int count) {
        super(fm);
        context = c;
        LayoutInflater.from(c);
        this.count = count;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Fragment getItem(int position) {

        if (position == 0) {
            return new GalleryFragment();
        } else {
            return null;
        }

    }

}
