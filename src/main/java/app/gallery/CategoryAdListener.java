/*
 * Ties an ad's close event to one category screen instance, stored at construction and passed to
 * the static callSuperBack; other ad events keep the default AdListener behavior.
 */
package app.gallery;

import com.google.android.gms.ads.AdListener;
import com.talrezo.statusdownloader.statussaver.Status.Status_Category_Main;

/**
 * When the ad closes, this callback has the category screen do its back-press handling.
 */
public class CategoryAdListener extends AdListener
{
	
	public final Status_Category_Main category;
	
	public CategoryAdListener(Status_Category_Main category)
	{
		super();
		this.category=category;
	}
	
	@Override
	public void onAdClosed()
	{
		Status_Category_Main.callSuperBack(category);
	}

}
