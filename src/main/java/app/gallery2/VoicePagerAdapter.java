/*
 * Supplies pages to a fragment pager: position 0 creates a new VoiceGalleryFragment, every other
 * position yields null, and the page count is whatever the constructor receives.
 */
package app.gallery2;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class VoicePagerAdapter extends FragmentPagerAdapter {
    private Context context;
    private int count;
    public VoicePagerAdapter(Context context, FragmentManager fm, int count) {
        super(fm);
        this.context = context;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        this.count = count;
    }

    @Override
    public Fragment getItem(int i) {
        // FragmentPagerAdapter calls getItem only when it holds no fragment for that position yet,
        // so the gallery fragment is built on first need.
        switch (i) {
            case 0:
                VoiceGalleryFragment voiceGalleryFragment = new VoiceGalleryFragment();
                return voiceGalleryFragment;
            default:
                return null;
        }
    }


    @Override
    public int getCount() {
        return count;
    }
}
