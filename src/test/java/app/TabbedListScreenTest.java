/*
 * Adds checks for tabbed screens in which every tab is a RecyclerView. Rows are produced by
 * measuring and laying out the list on a fixed 1080x1920 page. A tap must open a FileProvider
 * content URI, or show a toast when no app can take the intent, and back must clear a tab's
 * selection before it leaves. Subclasses still supply each tab's list, the adapter state and the
 * viewer MIME type for each tab.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The jobs the Audio and Documents screens share beyond the Video screen's: a list on every tab,
 * files opened through the app's FileProvider, and back, selection and sorting on every tab.
 */
public abstract class TabbedListScreenTest<A extends Activity> extends TabbedMediaScreenTest<A> {

    /** The MIME type the viewer of a tab's first item gets. */
    protected abstract String viewerType(int tab);

    @Override
    protected boolean rowsShowASelectedOverlay() {
        // Selected rows on these screens always show R.id.selected_overlay, so the long-press test
        // checks its visibility.
        return true;
    }

    /** The row view of a position, laid out as the list shows it on a 1080x1920 page. */
    @Override
    protected View row(int tab, int position) {
        RecyclerView list = list(tab);
        idle();
        // RecyclerView creates view holders only during layout, and a test never draws, so without
        // this measure and layout findViewHolderForAdapterPosition could return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Only positions that fit on the 1920-pixel page get a holder, so callers use rows near
        // the top of the list.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Lays out a screen's window on a 1080x1920 page, as a device shows it. */
    public static void layOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Measuring and laying out the decor view sizes the whole window, so the heights of views
        // inside it can be checked afterwards.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    protected static List<String> sorted(List<String> names) {
        // Sorts a copy and leaves the caller's list as it was; tests use it where the screen's
        // order among equal keys is not part of the check.
        List<String> copy = new ArrayList<>(names);
        Collections.sort(copy);
        return copy;
    }

    @Test
    public void tapOpensTheFileInAViewerOrSaysApplicationNotFound() throws IOException {
        oneFilePerTab();
        launch();

        for (int tab = 0; tab < 3; tab++) {
            showTab(tab);
            row(tab, 0).performClick();
            // The first pass runs with Robolectric's default of not checking activities, so every
            // start is recorded whether or not anything resolves it.
            Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, viewer.getAction());
            assertEquals(viewerType(tab), viewer.getType());
            assertEquals("com.talrezo.statusdownloader.statussaver.provider", viewer.getData().getAuthority());
            assertEquals(name(tab, 0), viewer.getData().getLastPathSegment());
        }
        // From here on, startActivity throws ActivityNotFoundException when nothing resolves the
        // intent, and the screen must turn that into a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (int tab = 0; tab < 3; tab++) {
            showTab(tab);
            // Cleared on each tab so the toast text read below belongs to this tap.
            ShadowToast.reset();
            row(tab, 0).performClick();
            assertEquals("Application not found", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void theBannerWithNoAdLeavesTheListTheScreen() throws IOException {
        oneFilePerTab();
        launch();

        layOut(activity);
        // More than 1000 of the 1920 pixels means the list takes most of the page, and a child
        // count above zero means rows were laid out.
        assertTrue(list(0).getHeight() > 1000);
        assertTrue(list(0).getChildCount() > 0);
    }

    @Test
    public void backClearsTheSelectionFirstThenLeaves() throws IOException {
        oneFilePerTab();
        launch();

        for (int tab = 0; tab < 3; tab++) {
            showTab(tab);
            row(tab, 0).performLongClick();
            activity.onBackPressed();
            assertFalse(activity.isFinishing());
            assertEquals(0, selectedCount(tab));
            assertFalse(moveItem(tab).isVisible());
        }
        // Tab 2 is still showing with nothing selected, so this back has nothing to clear and
        // finishes the screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

}
