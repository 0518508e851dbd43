/*
 * Supplies the pager's pages: the page count is fixed by the constructor, position 0 gets a new
 * GalleryFragment, and every other position gets null.
 */
package app.gallery5;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class TabPagerAdapter extends FragmentPagerAdapter {
    /**
     * Set once by the constructor and reported unchanged by getCount.
     */
    public int count=0;
    public Context context;

    public TabPagerAdapter(Context context, FragmentManager fm, int count){
        super(fm);
        this.context=context;

        LayoutInflater.from(context);
        this.count=count;
    }

    @Override
    public int getCount(){
        return count;
    }

    @Override
    public Fragment getItem(int position) {
        switch(position){
            case 0: return new GalleryFragment();
            default: return null;
        }

    }

}
