package app.gallery;

import com.talrezo.statusdownloader.statussaver.Status.Status_Category_Main;

/**
 * When a() runs, this callback has the category screen do its back-press handling.
 */
public class CategoryRefresher extends g.d.b.b.a.b
{
	
	public final Status_Category_Main category;
	
	public CategoryRefresher(Status_Category_Main category)
	{
		super();
		this.category=category;
	}
	
	@Override
	public void a()
	{
		Status_Category_Main.callSuperOnBackPressed(category);
	}

}
