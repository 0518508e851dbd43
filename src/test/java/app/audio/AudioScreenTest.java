/*
 * Runs the shared tabbed list tests on the Audio screen by mapping tabs 0, 1 and 2 to its Sent,
 * Received and Duplicate fragments. Apart from tabLayout, which comes from the activity, every
 * accessor reads static fields of the fragment and adapter classes, so each value is whatever
 * those fields hold after launch. The screen's own tests check which audio files each tab takes
 * from the WhatsApp Audio folder, how the Duplicate tab matches sizes, and sorting on the Received
 * and Duplicate tabs.
 */
package app.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.MenuItem;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.talrezo.statusdownloader.statussaver.Audio_tab.Audios_Category_Main;

import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.TabbedListScreenTest;

public class AudioScreenTest extends TabbedListScreenTest<Audios_Category_Main> {

    static final String DIR = "WhatsApp/Media/WhatsApp Audio/";

    protected Class<Audios_Category_Main> screen() { return Audios_Category_Main.class; }

    protected String folder() { return DIR; }

    protected String extension() { return "mp3"; }

    protected TabLayout tabLayout() { return activity.tabLayout; }

    static AudioAdapter adapter(int tab) {
        // Any tab other than 0 or 1 falls through to the Duplicate adapter.
        return tab == 0 ? AudioListFragment.adapter : tab == 1 ? ReceivedAudioListFragment.adapter : DuplicateAudioListFragment.adapter;
    }

    protected RecyclerView list(int tab) {
        // Each list fragment is cast from its parent fragment's listFragment field to reach
        // recyclerView.
        return tab == 0 ? ((AudioListFragment) AudioGalleryFragment.listFragment).recyclerView
                : tab == 1 ? ((ReceivedAudioListFragment) ReceivedAudioFragment.listFragment).recyclerView
                : ((DuplicateAudioListFragment) DuplicateAudioFragment.listFragment).recyclerView;
    }

    protected int count(int tab) { return adapter(tab).items.size(); }

    protected String path(int tab, int position) { return adapter(tab).items.get(position).path; }

    protected boolean isSelected(int tab, int position) { return adapter(tab).isSelected(position); }

    protected int selectedCount(int tab) { return adapter(tab).getSelectedCount(); }

    protected List<String> selected(int tab) {
        // Each tab keeps its selection in a static list with a different name.
        return tab == 0 ? AudioListFragment.selectedPaths : tab == 1 ? ReceivedAudioListFragment.selectedFiles : DuplicateAudioListFragment.selectedFiles;
    }

    protected MenuItem moveItem(int tab) {
        return tab == 0 ? AudioGalleryFragment.moveItem : tab == 1 ? ReceivedAudioFragment.moveItem : DuplicateAudioFragment.moveItem;
    }

    protected MenuItem sortingItem(int tab) {
        return tab == 0 ? AudioGalleryFragment.sortingItem : tab == 1 ? ReceivedAudioFragment.sortingItem : DuplicateAudioFragment.sortingItem;
    }

    protected MenuItem deleteItem(int tab) {
        return tab == 0 ? AudioGalleryFragment.deleteItem : tab == 1 ? ReceivedAudioFragment.deleteItem : DuplicateAudioFragment.deleteItem;
    }

    protected MenuItem shareItem(int tab) {
        return tab == 0 ? AudioGalleryFragment.shareItem : tab == 1 ? ReceivedAudioFragment.shareItem : DuplicateAudioFragment.shareItem;
    }

    protected String shareType() { return "audio/*"; }

    protected String viewerType(int tab) { return "audio/*"; }

    /** Sent/s.mp3 on the Sent tab, r.opus first on the Received tab, d2.aac alone on the Duplicate tab. */
    protected void oneFilePerTab() throws IOException {
        // r.opus is the newest file, so it shows first on Received; d1 and d2 share 30 bytes, so
        // the later d2 stands alone on Duplicate.
        file(DIR + "Sent/s.mp3", 10, 1000);
        file(DIR + "r.opus", 20, 3000);
        file(DIR + "d1.aac", 30, 2000);
        file(DIR + "d2.aac", 30, 1000);
    }

    @Test
    public void eachTabListsItsFolderAndLoadingCloses() throws IOException {
        // Sent takes mp3 and opus but not txt, and the main folder takes m4a but not jpg; no two
        // listed files share a size, so Duplicate is empty.
        file(DIR + "Sent/a.mp3", 10, 1000);
        file(DIR + "Sent/b.opus", 20, 1000);
        file(DIR + "Sent/notes.txt", 30, 1000);
        file(DIR + "r.m4a", 40, 1000);
        file(DIR + "r.jpg", 50, 1000);
        launch();

        assertFalse(Audios_Category_Main.progressDialog.isShowing());
        // Both Sent files have the same time, so their order is not checked.
        assertEquals(Arrays.asList("a.mp3", "b.opus"), sorted(names(0)));
        assertEquals(Arrays.asList("r.m4a"), names(1));
        assertEquals(new ArrayList<String>(), names(2));
    }

    @Test
    public void duplicateTabListsOnlyLaterFilesOfASizeSeenBefore() throws IOException {
        // Newest first: copy (100) repeats first (100); sent/copy-of-single (200) repeats single
        // (200); other (300) is unique.
        file(DIR + "first.mp3", 100, 3000);
        file(DIR + "copy.mp3", 100, 2000);
        file(DIR + "single.mp3", 200, 1000);
        file(DIR + "sent/copy-of-single.opus", 200, 1000);
        file(DIR + "sent/other.opus", 300, 1000);
        launch();

        assertEquals(Arrays.asList("copy.mp3", "copy-of-single.opus"), names(2));
    }

    @Test
    public void sortReordersTheReceivedAndDuplicateTabs() throws IOException {
        twoSizePairs();
        launch();

        showTab(1);
        // Smallest first puts the two 100-byte files ahead of the two 300-byte ones; the order
        // within each size is left unchecked.
        sortBy("small");
        assertEquals(Arrays.asList("a.mp3", "c.mp3"), sorted(names(1).subList(0, 2)));
        assertEquals(Arrays.asList("b.mp3", "d.mp3"), sorted(names(1).subList(2, 4)));
        showTab(2);
        // Oldest first the order is c, b, a, d; a repeats c's 100 bytes and d repeats b's 300, the
        // reverse of the newest-first result b, c.
        sortBy("oldest");
        assertEquals(Arrays.asList("a.mp3", "d.mp3"), names(2));
    }
}
