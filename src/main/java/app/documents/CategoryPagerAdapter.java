/*
 * Supplies document tabs to a pager: positions 0, 1 and 2 create the documents, received and
 * duplicate fragments, while the number of pages is the count passed by the caller rather than
 * fixed.
 */
package app.documents;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class CategoryPagerAdapter extends FragmentPagerAdapter
{

	public Context context;
	public int count;

	public CategoryPagerAdapter(Context ctx, FragmentManager fm, int count)
	{
		super(fm);
		this.context = ctx;
		LayoutInflater inflater = LayoutInflater.from(ctx);
		this.count = count;
	}

	@Override
	public Fragment getItem(int position)
	{

		switch (position)
		{
			case 0:
				return new DocumentsFragment();
			case 1:
				return new ReceivedDocumentsFragment();
			case 2:
				return new DuplicateDocumentsFragment();

			default:
				return null;
		}
	}

	@Override
	public int getCount()
	{
		return count;
	}
}
