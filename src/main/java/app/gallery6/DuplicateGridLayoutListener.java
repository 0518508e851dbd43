/*
 * Sets the column count of DuplicateImagesFragment's grid by dividing the list's first measured
 * width by a column-width dimension, then installs a new GridLayoutManager with that count.
 * DuplicateImagesFragment registers it in onCreateView right after assigning recyclerView, which
 * this listener reads.
 */
package app.gallery6;

import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.GridLayoutManager;

import com.talrezo.statusdownloader.statussaver.R;

public class DuplicateGridLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
  {
  /**
   * Kept so the listener can reach the fragment's recyclerView, resources and activity once layout
   * happens.
   */
  public final DuplicateImagesFragment fragment;

  public DuplicateGridLayoutListener(DuplicateImagesFragment fragment)
  {
  this.fragment = fragment;
  }

  
    @Override
    public void onGlobalLayout()
  {
  // Removed first so the span count is set once, from the first layout pass that gives the view a
  // measured width.
  this.fragment.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener (this);

  // For example, a width of 1080 px over a 340 px column gives 3.17, floored to 3 columns.
  int columnNum = (int)Math.floor (fragment.recyclerView.getMeasuredWidth () / fragment.getResources ().getDimension (R.dimen.column_width_category));
  
  // A width below one column floors to 0. GridLayoutManager rejects a span count below 1, so 3 is
  // used instead.
  if (columnNum == 0){
  fragment.recyclerView.setLayoutManager(new GridLayoutManager(fragment.getActivity(), 3));
  }else{
  fragment.recyclerView.setLayoutManager(new GridLayoutManager(fragment.getActivity(), columnNum));
  }
  
  }
  
  }
