/*
 * Serves audio fragments to a pager by position, building a new one each time one is requested,
 * and reports the page count passed to the constructor rather than the number of fragments it can
 * build.
 */
package app.audio;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class AudioPagerAdapter extends FragmentPagerAdapter {
    public Context context;
    public int pageCount;

    public AudioPagerAdapter(Context context, FragmentManager fm, int pageCount) {
        super(fm);
        this.context = context;
        LayoutInflater.from(context);
        this.pageCount = pageCount;
    }

    @Override
    public int getCount() {
        return this.pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0, 1 and 2 map to the gallery, received and duplicate fragments; any other
        // position returns null.
        switch (position) {
            case 0:
                return new AudioGalleryFragment();
            case 1:
                return new ReceivedAudioFragment();
            case 2:
                return new DuplicateAudioFragment();
            default:
                return null;
        }
    }
}
