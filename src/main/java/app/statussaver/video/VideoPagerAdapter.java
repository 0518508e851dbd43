/*
 * Supplies the video pager's pages: getCount reports the count given at construction and getItem
 * creates a fresh host fragment per position. FragmentPagerAdapter keeps created pages in the
 * FragmentManager, so getItem runs only when a page is first needed.
 */
package app.statussaver.video;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Positions 0 to 2 map to the Sent, Received and Duplicate video hosts. Any other position yields
 * null.
 */
public class VideoPagerAdapter extends FragmentPagerAdapter {

    public Context context;
    /**
     * Taken as passed; a count above 3 lets the pager ask for a position whose getItem returns
     * null.
     */
    public int count;

    public VideoPagerAdapter(Context context, FragmentManager fm, int count) {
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
                return new VideoGalleryFragment();
            case 1:
                return new ReceivedGalleryFragment();
            case 2:
                return new DuplicateGalleryFragment();
            default:
                return null;
        }
    }
}
