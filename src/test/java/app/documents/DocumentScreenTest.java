/*
 * Runs the shared tabbed list tests on the Documents screen, mapping tabs 0, 1 and 2 to its Sent,
 * Received and Duplicate fragments through their static fields, as the Audio tests do. Items here
 * carry their path in a uri field and hold their own fileName, so name is overridden rather than
 * derived from the path. The screen's own tests check which document types each tab lists, the
 * size and date text of a row, size matching on the Duplicate tab, the MIME type picked for a zip,
 * and that sorting clears a selection.
 */
package app.documents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.talrezo.statusdownloader.statussaver.Document_tab.Documents_Category_Main;
import com.talrezo.statusdownloader.statussaver.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.TabbedListScreenTest;

public class DocumentScreenTest extends TabbedListScreenTest<Documents_Category_Main> {

    static final String DIR = "WhatsApp/Media/WhatsApp Documents/";

    protected Class<Documents_Category_Main> screen() { return Documents_Category_Main.class; }

    protected String folder() { return DIR; }

    protected String extension() { return "pdf"; }

    protected TabLayout tabLayout() { return activity.tabLayout; }

    static DocumentAdapter adapter(int tab) {
        // Any tab other than 0 or 1 reads the Duplicate adapter.
        return tab == 0 ? SentDocumentsFragment.adapter : tab == 1 ? ReceivedDocumentListFragment.adapter : DuplicateDocumentListFragment.adapter;
    }

    protected RecyclerView list(int tab) {
        // Sent's list comes from a listFragment field, while the other two tabs use
        // galleryFragment fields.
        return tab == 0 ? ((SentDocumentsFragment) DocumentsFragment.listFragment).recyclerView
                : tab == 1 ? ((ReceivedDocumentListFragment) ReceivedDocumentsFragment.galleryFragment).recyclerView
                : ((DuplicateDocumentListFragment) DuplicateDocumentsFragment.galleryFragment).recyclerView;
    }

    protected int count(int tab) { return adapter(tab).items.size(); }

    protected String path(int tab, int position) { return adapter(tab).items.get(position).uri; }

    @Override
    protected String name(int tab, int position) { return adapter(tab).items.get(position).fileName; }

    protected boolean isSelected(int tab, int position) { return adapter(tab).isSelected(position); }

    protected int selectedCount(int tab) { return adapter(tab).getSelectedCount(); }

    protected List<String> selected(int tab) {
        // The three tabs keep their selected paths under different field names, pathStack or
        // selectedPaths.
        return tab == 0 ? SentDocumentsFragment.pathStack : tab == 1 ? ReceivedDocumentListFragment.selectedPaths : DuplicateDocumentListFragment.pathStack;
    }

    protected MenuItem moveItem(int tab) {
        return tab == 0 ? DocumentsFragment.moveItem : tab == 1 ? ReceivedDocumentsFragment.moveItem : DuplicateDocumentsFragment.moveItem;
    }

    protected MenuItem sortingItem(int tab) {
        return tab == 0 ? DocumentsFragment.sortingItem : tab == 1 ? ReceivedDocumentsFragment.sortingItem : DuplicateDocumentsFragment.sortingItem;
    }

    protected MenuItem deleteItem(int tab) {
        return tab == 0 ? DocumentsFragment.deleteItem : tab == 1 ? ReceivedDocumentsFragment.deleteItem : DuplicateDocumentsFragment.deleteItem;
    }

    protected MenuItem shareItem(int tab) {
        return tab == 0 ? DocumentsFragment.shareItem : tab == 1 ? ReceivedDocumentsFragment.shareItem : DuplicateDocumentsFragment.shareItem;
    }

    protected String shareType() { return "*/*"; }

    /**
     * oneFilePerTab puts a .docx alone on tab 2 and .pdf files on tabs 0 and 1, so the expected
     * type follows the tab.
     */
    protected String viewerType(int tab) { return tab == 2 ? "application/msword" : "application/pdf"; }

    /** Sent/s.pdf on the Sent tab, r.pdf first on the Received tab, d2.docx alone on the Duplicate tab. */
    protected void oneFilePerTab() throws IOException {
        // r.pdf is the newest file, so it shows first on Received; d1.docx and d2.docx share 30
        // bytes, so the later d2.docx stands alone on Duplicate.
        file(DIR + "Sent/s.pdf", 10, 1000);
        file(DIR + "r.pdf", 20, 3000);
        file(DIR + "d1.docx", 30, 2000);
        file(DIR + "d2.docx", 30, 1000);
    }

    @Test
    public void eachTabListsItsFolderWithSizesAndFileDatesAndLoadingCloses() throws IOException {
        // Sent takes pdf and docx but not txt, and the main folder takes pdf but not xls; all
        // sizes differ, so Duplicate is empty, and the 2048-byte a.pdf shows as 2 KB.
        file(DIR + "Sent/a.pdf", 2048, 1000);
        file(DIR + "Sent/b.docx", 20, 1000);
        file(DIR + "Sent/notes.txt", 30, 1000);
        file(DIR + "r.pdf", 40, 1000);
        file(DIR + "r.xls", 50, 1000);
        launch();

        assertFalse(Documents_Category_Main.progressDialog.isShowing());
        assertEquals(Arrays.asList("a.pdf", "b.docx"), sorted(names(0)));
        assertEquals(Arrays.asList("r.pdf"), names(1));
        assertEquals(new ArrayList<String>(), names(2));
        // Looked up by name because both Sent files share a time, so their order is not fixed.
        int row = names(0).indexOf("a.pdf");
        // 1000 * 1000L is the files' 1000-second time in milliseconds; the long literal keeps the
        // product in long arithmetic.
        String date = new SimpleDateFormat("MM-dd-yyyy").format(1000 * 1000L);
        assertEquals("2 KB  Created- " + date, ((TextView) row(0, row).findViewById(R.id.file_size)).getText().toString());
        // Received items keep the formatted date on its own in createdTime.
        assertEquals(date, adapter(1).items.get(0).createdTime);
    }

    @Test
    public void duplicateTabListsOnlyLaterFilesOfASizeSeenBefore() throws IOException {
        // Newest first, copy.pdf repeats the 100 bytes of first.pdf and sent/copy-of-single.zip
        // repeats the 200 bytes of single.doc; the file type plays no part in the match.
        file(DIR + "first.pdf", 100, 3000);
        file(DIR + "copy.pdf", 100, 2000);
        file(DIR + "single.doc", 200, 1000);
        file(DIR + "sent/copy-of-single.zip", 200, 1000);
        file(DIR + "sent/other.txt", 300, 1000);
        launch();

        assertEquals(Arrays.asList("copy.pdf", "copy-of-single.zip"), names(2));
    }

    @Test
    public void tapOpensAZipAsAnArchive() throws IOException {
        // b.zip repeats the 100 bytes of a.zip, so it is the only row on the Duplicate tab.
        file(DIR + "a.zip", 100, 2000);
        file(DIR + "b.zip", 100, 1000);
        launch();

        showTab(2);
        row(2, 0).performClick();
        Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A zip gets application/zip, not the application/msword that viewerType gives for
        // Duplicate rows.
        assertEquals("application/zip", viewer.getType());
    }

    @Test
    public void sortReordersTheReceivedAndDuplicateTabs() throws IOException {
        twoSizePairs();
        launch();

        showTab(1);
        // A row is selected before sorting so the next check can show that the sort ended the
        // selection.
        row(1, 0).performLongClick();
        sortBy("small");
        // The move item is hidden once the sort has cleared the selection.
        assertFalse(ReceivedDocumentsFragment.moveItem.isVisible());
        assertEquals(Arrays.asList("a.pdf", "c.pdf"), sorted(names(1).subList(0, 2)));
        assertEquals(Arrays.asList("b.pdf", "d.pdf"), sorted(names(1).subList(2, 4)));
        showTab(2);
        sortBy("oldest");
        // Oldest first the order is c, b, a, d, which leaves a and d as the later file of each
        // size.
        assertEquals(Arrays.asList("a.pdf", "d.pdf"), names(2));
    }
}
