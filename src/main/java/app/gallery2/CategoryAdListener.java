package app.gallery2;

import com.talrezo.statusdownloader.statussaver.Voice_tab.Voices_Category_Main;

/**
 * The override of a() lets main's back press go ahead through invokeSuperBackPressed.
 */
class CategoryAdListener extends g.d.b.b.a.b {
    private final Voices_Category_Main main;

    CategoryAdListener(Voices_Category_Main main) {
        this.main = main;
    }

    @Override
    public void a() {
        Voices_Category_Main.invokeSuperBackPressed(main);
    }
}
