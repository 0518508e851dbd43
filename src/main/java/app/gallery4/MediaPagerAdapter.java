/*
 * Supplies a fragment pager with its pages, building a new gallery fragment for positions 0, 1 and
 * 2 and reporting the page count passed to the constructor.
 */
package app.gallery4;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class MediaPagerAdapter extends FragmentPagerAdapter {

    public Context context;
    /**
     * Page count reported to the pager; set once here and returned unchanged by getCount.
     */
    public int count;

    public MediaPagerAdapter(Context context, FragmentManager fm, int count) {
        super(fm);
        this.context = context;
        LayoutInflater.from(context);
        this.count = count;
    }

    public int getCount() {
        return this.count;
    }

    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new GalleryFragment();
            case 1:
                return new ReceivedGalleryFragment();
            case 2:
                return new DownloadedGalleryFragment();
            default:
                return null;
        }
    }
}
