/*
 * Supplies the top-level tabs: position 0 gives a new GalleryFragment, 1 a ReceivedFragment, 2 a
 * DuplicateFragment and any other position null. The tab count is fixed by the constructor.
 */
package app.gallery6;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class TabPagerAdapter extends FragmentStatePagerAdapter {
    public Context context;
    /**
     * Any count above 3 makes getItem return null for the extra positions.
     */
    public int     count;

    public TabPagerAdapter(Context context, FragmentManager fragmentManager, int count) {
        super(fragmentManager);
        this.context = context;
        LayoutInflater.from(context);
        this.count = count;
    }

    @Override
    public Fragment getItem(int i) {
        if (i == 0) {
            return new GalleryFragment();
        }
        if (i == 1) {
            return new ReceivedFragment();
        }
        if (i != 2) {
            return null;
        }
        return new DuplicateFragment();
    }

    @Override
    public int getCount() {
        return this.count;
    }
}
