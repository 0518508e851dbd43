package com.talrezo.statusdownloader.statussaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.talrezo.statusdownloader.statussaver.Video_tab.Video_Category_Main;
import com.talrezo.statusdownloader.statussaver.pp.NavigationDrawerPrivacyPolicyListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import app.TabbedListScreenTest;
import app.savedimages.AllStoriesFragment;
import app.savedimages.SavedStoriesFragment;

@RunWith(RobolectricTestRunner.class)
public class StatusSaverTest {

    private static File file(String path) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(path.getBytes());
        }
        return file;
    }

    private static <T extends Fragment> T fragment(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps delete on a saved list's first file (position 0 holds the ad row) and confirms. */
    private static void deleteFirstFile(RecyclerView list) {
        row(list, 1).findViewById(R.id.icon_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Status_Saver_All_Fragments_View_Pager_Main launch(ActivityController<Status_Saver_All_Fragments_View_Pager_Main> controller) {
        controller.setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static AllStoriesFragment recent(Status_Saver_All_Fragments_View_Pager_Main activity) {
        return fragment(activity.getSupportFragmentManager(), AllStoriesFragment.class);
    }

    /** Selects the saved tab and, inside it, the page at {@code page} (0 videos, 1 images). */
    private static Fragment savedPage(Status_Saver_All_Fragments_View_Pager_Main activity, int page) {
        activity.viewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        SavedStoriesFragment saved = fragment(activity.getSupportFragmentManager(), SavedStoriesFragment.class);
        ((ViewPager) saved.getView().findViewById(R.id.view_pager_saved_stories)).setCurrentItem(page);
        shadowOf(Looper.getMainLooper()).idle();
        Class<? extends Fragment> type = page == 0 ? SavedStoriesFragment.SavedVideosFragment.class : SavedStoriesFragment.SavedImagesFragment.class;
        return fragment(saved.getChildFragmentManager(), type);
    }

    @Test
    public void recentTabListsTheStatusImagesAndVideos() throws IOException {
        file("WhatsApp/Media/.Statuses/a.jpg");
        file("WhatsApp/Media/.Statuses/b.mp4");
        file("WhatsApp/Media/.Statuses/.nomedia");

        AllStoriesFragment recent = recent(launch(Robolectric.buildActivity(Status_Saver_All_Fragments_View_Pager_Main.class)));

        assertEquals(2, recent.recyclerView.getAdapter().getItemCount());
        assertEquals(View.INVISIBLE, recent.emptyLayout.getVisibility());
    }

    @Test
    public void emptyStatusFolderShowsTheEmptyState() {
        new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses").mkdirs();

        AllStoriesFragment recent = recent(launch(Robolectric.buildActivity(Status_Saver_All_Fragments_View_Pager_Main.class)));

        assertEquals(View.VISIBLE, recent.emptyLayout.getVisibility());
        assertEquals(0, recent.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void restartShowsStatusesAddedMeanwhile() throws IOException {
        file("WhatsApp/Media/.Statuses/a.jpg");
        ActivityController<Status_Saver_All_Fragments_View_Pager_Main> controller = Robolectric.buildActivity(Status_Saver_All_Fragments_View_Pager_Main.class);
        AllStoriesFragment recent = recent(launch(controller));
        file("WhatsApp/Media/.Statuses/c.jpg");

        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, recent.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void saveCopiesTheStatusAndTheSavedImagesTabListsIt() throws IOException {
        file("WhatsApp/Media/.Statuses/a.jpg");
        Status_Saver_All_Fragments_View_Pager_Main activity = launch(Robolectric.buildActivity(Status_Saver_All_Fragments_View_Pager_Main.class));
        SavedStoriesFragment.SavedImagesFragment images = (SavedStoriesFragment.SavedImagesFragment) savedPage(activity, 1);
        assertTrue(images.files.isEmpty());
        activity.viewPager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();

        row(recent(activity).recyclerView, 0).findViewById(R.id.icon_save).performClick();

        File saved = new File(Environment.getExternalStorageDirectory(), "WhatsAppDownloader/a.jpg");
        assertEquals("WhatsApp/Media/.Statuses/a.jpg", new String(java.nio.file.Files.readAllBytes(saved.toPath())));
        assertEquals("File Downloaded Successfully", ShadowToast.getTextOfLatestToast());
        savedPage(activity, 1);
        assertEquals(List.of(saved), images.files);
        assertEquals("Images List Updated", ShadowToast.getTextOfLatestToast());

        deleteFirstFile(images.recyclerView);
        assertFalse(saved.exists());
    }

    @Test
    public void deleteOnTheSavedVideosTabRemovesTheFile() throws IOException {
        File video = file("WhatsAppDownloader/v.mp4");
        Status_Saver_All_Fragments_View_Pager_Main activity = launch(Robolectric.buildActivity(Status_Saver_All_Fragments_View_Pager_Main.class));
        SavedStoriesFragment.SavedVideosFragment videos = (SavedStoriesFragment.SavedVideosFragment) savedPage(activity, 0);

        deleteFirstFile(videos.recyclerView);

        assertFalse(video.exists());
        assertEquals("File Deleted Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(1, videos.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void tappedStatusOpensInTheViewerWhichSharesIt() throws IOException {
        file("WhatsApp/Media/.Statuses/a.jpg");
        file("WhatsApp/Media/.Statuses/b.jpg");
        file("WhatsApp/Media/.Statuses/c.jpg");
        Status_Saver_All_Fragments_View_Pager_Main activity = launch(Robolectric.buildActivity(Status_Saver_All_Fragments_View_Pager_Main.class));
        AllStoriesFragment recent = recent(activity);
        File tapped = (File) recent.items.get(1);

        row(recent.recyclerView, 1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullScreenGallerySavedVideoAndImage.class.getName(), intent.getComponent().getClassName());
        FullScreenGallerySavedVideoAndImage viewer = Robolectric.buildActivity(FullScreenGallerySavedVideoAndImage.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, viewer.viewPager.getCurrentItem());
        TabbedListScreenTest.layOut(viewer);
        assertTrue(viewer.viewPager.getHeight() > 1000);
        assertEquals(tapped, viewer.files.get(1));
        for (Fragment page : viewer.getSupportFragmentManager().getFragments()) {
            if (page.getArguments() != null && tapped.equals(page.getArguments().getSerializable("file"))) {
                page.getView().findViewById(R.id.icon_share).performClick();
            }
        }
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(tapped.getPath(), ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    @Test
    public void drawerRowsOpenTheirScreens() {
        Status_Saver_All_Fragments_View_Pager_Main activity = launch(Robolectric.buildActivity(Status_Saver_All_Fragments_View_Pager_Main.class));
        RecyclerView drawer = activity.findViewById(R.id.rv_navigation_menu);
        assertEquals(18, drawer.getAdapter().getItemCount());

        Object[][] rows = {{0, ActivityHowToUse.class}, {1, Video_Category_Main.class}, {11, Settings_main_panel.class},
                {15, NavigationDrawerPrivacyPolicyListActivity.class}, {17, Coming_Soon_Activity.class}};
        for (Object[] expected : rows) {
            row(drawer, (Integer) expected[0]).performClick();
            assertEquals(((Class<?>) expected[1]).getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        row(drawer, 12).performClick();
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
