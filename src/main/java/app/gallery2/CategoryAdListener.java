package app.gallery2;

import com.google.android.gms.ads.AdListener;
import com.talrezo.statusdownloader.statussaver.Voice_tab.Voices_Category_Main;

/**
 * The override of onAdClosed() lets main's back press go ahead through callSuperOnBackPressed.
 */
public class CategoryAdListener extends AdListener {
    private final Voices_Category_Main main;

    public CategoryAdListener(Voices_Category_Main main) {
        this.main = main;
    }

    @Override
    public void onAdClosed() {
        Voices_Category_Main.callSuperOnBackPressed(main);
    }
}
