/*
 * These Robolectric tests drive the tabbed main screen and its two full-screen viewers against
 * files placed on the shadowed external storage. The recent tab lists the status folder. The saved
 * tab holds video and image pages listing the saved folder, with an ad row at position 0. Helpers
 * create files whose content is their own relative path, find fragments by type, bind list rows,
 * and fire surface callbacks that Robolectric never fires by itself. Other helpers count
 * registered receivers and build viewer intents carrying a Gson list of files. Each test runs the
 * main looper after every step that posts work, before it asserts.
 */
package com.talrezo.statusdownloader.statussaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.talrezo.statusdownloader.statussaver.Video_tab.Video_Category_Main;
import com.talrezo.statusdownloader.statussaver.pp.NavigationDrawerPrivacyPolicyListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import app.TabbedListScreenTest;
import app.savedimages.AllStoriesFragment;
import app.savedimages.SavedStoriesFragment;

@RunWith(RobolectricTestRunner.class)
public class StatusSaverTest {

    @Before
    public void setUp() {
        // FileProvider keeps the roots it resolved per authority; each test has its own storage.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    /**
     * The file's content is its relative path, so a copy can be checked by reading its bytes.
     * Missing parent folders are created first.
     */
    private static File file(String path) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(path.getBytes());
        }
        return file;
    }

    /**
     * Returns the first fragment that is an instance of the type, so subclasses match too. Throws
     * AssertionError when there is none.
     */
    private static <T extends Fragment> T fragment(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Scrolling and then running the looper binds the row. If the list was never laid out,
     * findViewHolderForAdapterPosition returns null and this throws a NullPointerException.
     */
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

    /** A video file the media player can prepare. */
    private static File video(String path) throws IOException {
        File video = file(path);
        // ShadowMediaPlayer rejects data sources it has no info for. Here the path is registered
        // with a 1000 ms duration and no preparation delay, so prepare completes at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        return video;
    }

    /** Runs a page's surface callbacks as its window creates or destroys the surface. */
    private static void surface(SurfaceHolder holder, boolean created) {
        // Casts to Robolectric's fake holder, which keeps the callbacks the page registered, and
        // calls them directly.
        for (SurfaceHolder.Callback callback : ((ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks()) {
            if (created) {
                callback.surfaceCreated(holder);
            } else {
                callback.surfaceDestroyed(holder);
            }
        }
    }

    /**
     * Counts receivers on the application whose filter has the action. The tests use it to catch
     * duplicates after a recreate and leftovers after destroy.
     */
    private static int receivers(String action) {
        int count = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            count += wrapper.intentFilter.hasAction(action) ? 1 : 0;
        }
        return count;
    }

    private static Intent viewer(Class<?> type, List<File> files) {
        // Viewers take their files as a Gson JSON list under "files_list". Tests build that extra
        // the same way.
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("files_list", new Gson().toJson(files));
    }

    /** The chooser sends the file as a content URI of the app's FileProvider. */
    private static void assertSharedThroughProvider(File file, Intent chooser) {
        // The chooser wraps the send intent in EXTRA_INTENT. The shared URI is that inner intent's
        // EXTRA_STREAM.
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.talrezo.statusdownloader.statussaver.provider", stream.getAuthority());
        // The expected path is "/external_files" plus the file's path below the storage root. For
        // example, root R and file R/d/a.jpg give "/external_files/d/a.jpg".
        assertEquals("/external_files" + file.getPath().substring(Environment.getExternalStorageDirectory().getPath().length()), stream.getPath());
    }

    private static Status_Saver_All_Fragments_View_Pager_Main launch(ActivityController<Status_Saver_All_Fragments_View_Pager_Main> controller) {
        controller.setup();
        // The looper is run after setup so that loading posted during creation has finished before
        // a test reads the lists.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static AllStoriesFragment recent(Status_Saver_All_Fragments_View_Pager_Main activity) {
        return fragment(activity.getSupportFragmentManager(), AllStoriesFragment.class);
    }

    /** Selects the saved tab and, inside it, the page at {@code page} (0 videos, 1 images). */
    private static Fragment savedPage(Status_Saver_All_Fragments_View_Pager_Main activity, int page) {
        // Tab 1 of the outer pager is the saved tab. It must be selected and the looper run before
        // SavedStoriesFragment can be found.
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
        // The .nomedia file sits in the folder but is not listed, so two files give an item count
        // of 2.
        file("WhatsApp/Media/.Statuses/.nomedia");

        AllStoriesFragment recent = recent(launch(Robolectric.buildActivity(Status_Saver_All_Fragments_View_Pager_Main.class)));

        assertEquals(2, recent.recyclerView.getAdapter().getItemCount());
        assertEquals(View.INVISIBLE, recent.emptyLayout.getVisibility());
    }

    @Test
    public void emptyStatusFolderShowsTheEmptyState() {
        // The folder exists but is empty, which is the case that should show the empty layout.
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
        // This file is added after the first load. Only the restart cycle below can make it
        // appear, which takes the count from 1 to 2.
        file("WhatsApp/Media/.Statuses/c.jpg");

        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, recent.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void saveCopiesTheStatusAndTheSavedImagesTabListsIt() throws IOException {
        file("WhatsApp/Media/.Statuses/a.jpg");
        Status_Saver_All_Fragments_View_Pager_Main activity = launch(Robolectric.buildActivity(Status_Saver_All_Fragments_View_Pager_Main.class));
        // The saved images page is opened first so its fragment exists and records an empty list
        // before the save. Then the recent tab is selected again.
        SavedStoriesFragment.SavedImagesFragment images = (SavedStoriesFragment.SavedImagesFragment) savedPage(activity, 1);
        assertTrue(images.files.isEmpty());
        activity.viewPager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();

        // The recent list has no ad row, so position 0 is the first status.
        row(recent(activity).recyclerView, 0).findViewById(R.id.icon_save).performClick();

        File saved = new File(Environment.getExternalStorageDirectory(), "WhatsAppDownloader/a.jpg");
        // The saved copy's content equals the source's relative path, which shows its bytes were
        // copied from the status.
        assertEquals("WhatsApp/Media/.Statuses/a.jpg", new String(java.nio.file.Files.readAllBytes(saved.toPath())));
        assertEquals("File Downloaded Successfully", ShadowToast.getTextOfLatestToast());
        // Revisiting the saved images page refreshes the same fragment instance's list and shows
        // the update toast.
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
        // After its only video is deleted, the list still counts 1 because the ad row at position
        // 0 remains.
        assertEquals(1, videos.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void tappedStatusOpensInTheViewerWhichSharesIt() throws IOException {
        file("WhatsApp/Media/.Statuses/a.jpg");
        file("WhatsApp/Media/.Statuses/b.jpg");
        file("WhatsApp/Media/.Statuses/c.jpg");
        Status_Saver_All_Fragments_View_Pager_Main activity = launch(Robolectric.buildActivity(Status_Saver_All_Fragments_View_Pager_Main.class));
        AllStoriesFragment recent = recent(activity);
        // items index 1 is the file shown at row 1, which is the row tapped below.
        File tapped = (File) recent.items.get(1);

        row(recent.recyclerView, 1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullScreenGallerySavedVideoAndImage.class.getName(), intent.getComponent().getClassName());
        // Robolectric records the started intent without launching it, so the viewer is built here
        // from that intent.
        FullScreenGallerySavedVideoAndImage viewer = Robolectric.buildActivity(FullScreenGallerySavedVideoAndImage.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, viewer.viewPager.getCurrentItem());
        TabbedListScreenTest.layOut(viewer);
        // Checked after layout, so a height over 1000 shows the pager fills the screen rather than
        // collapsing.
        assertTrue(viewer.viewPager.getHeight() > 1000);
        assertEquals(tapped, viewer.files.get(1));
        for (Fragment page : viewer.getSupportFragmentManager().getFragments()) {
            // Each page carries its file under the "file" argument. Only the tapped file's page
            // has its share icon clicked.
            if (page.getArguments() != null && tapped.equals(page.getArguments().getSerializable("file"))) {
                page.getView().findViewById(R.id.icon_share).performClick();
            }
        }
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertSharedThroughProvider(tapped, chooser);
    }

    @Test
    public void shareIconsSendTheFileThroughTheAppsProvider() throws Exception {
        File status = file("WhatsApp/Media/.Statuses/a.jpg");
        File saved = file("WhatsAppDownloader/v.mp4");
        ComponentName target = new ComponentName("other.app", "other.app.Share");
        // Registers an outside activity that accepts ACTION_SEND for any type, so the send intent
        // resolves to a handler.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(target);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND, "*/*");
        send.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(target, send);
        Status_Saver_All_Fragments_View_Pager_Main activity = launch(Robolectric.buildActivity(Status_Saver_All_Fragments_View_Pager_Main.class));

        row(recent(activity).recyclerView, 0).findViewById(R.id.icon_share).performClick();
        assertSharedThroughProvider(status, shadowOf(activity).getNextStartedActivity());
        // On the saved videos page, row 1 is the first file because row 0 is the ad.
        row(((SavedStoriesFragment.SavedVideosFragment) savedPage(activity, 0)).recyclerView, 1).findViewById(R.id.icon_share).performClick();
        assertSharedThroughProvider(saved, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void recreatedScreenKeepsOneReceiverPerList() {
        ActivityController<Status_Saver_All_Fragments_View_Pager_Main> controller = Robolectric.buildActivity(Status_Saver_All_Fragments_View_Pager_Main.class);
        launch(controller);

        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        // After the activity is recreated, each list action must still have exactly one receiver,
        // not one per creation.
        for (String action : new String[]{"com.status_downloader_for_whats_app.activity_restarted", "com.update_image_list", "com.update_videos_list"}) {
            assertEquals(action, 1, receivers(action));
        }
    }

    @Test
    public void viewerOpensAtAFileWhoseNameHasBrackets() throws IOException {
        List<File> files = List.of(file("WhatsAppDownloader/a.jpg"), file("WhatsAppDownloader/b (1).jpg"));
        // A viewer is first built at a.jpg. The second viewer must then find the name with
        // parentheses and open at index 1.
        Robolectric.buildActivity(FullScreenGallerySavedVideoAndImage.class, viewer(FullScreenGallerySavedVideoAndImage.class, files).putExtra("file_name", "a.jpg")).setup();

        FullScreenGallerySavedVideoAndImage viewer = Robolectric.buildActivity(FullScreenGallerySavedVideoAndImage.class,
                viewer(FullScreenGallerySavedVideoAndImage.class, files).putExtra("file_name", "b (1).jpg")).setup().get();

        assertEquals(1, viewer.viewPager.getCurrentItem());
    }

    @Test
    public void savedVideoPageReleasesItsPlayerWithTheSurfaceAndOnClose() throws IOException {
        File video = video("WhatsAppDownloader/v.mp4");
        ActivityController<FullScreenGallerySavedVideoAndImage> controller = Robolectric.buildActivity(FullScreenGallerySavedVideoAndImage.class,
                viewer(FullScreenGallerySavedVideoAndImage.class, List.of(video)).putExtra("file_name", "v.mp4")).setup();
        FullScreenGallerySavedVideoAndImage.VideoPageFragment page = fragment(controller.get().getSupportFragmentManager(), FullScreenGallerySavedVideoAndImage.VideoPageFragment.class);
        // Creating the surface makes the page create and prepare its first player.
        surface(page.surfaceHolder, true);
        MediaPlayer first = page.mediaPlayer;

        surface(page.surfaceHolder, false);
        // Destroying the surface must end the first player, and creating it again must give a new
        // player that reaches PREPARED.
        surface(page.surfaceHolder, true);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        MediaPlayer second = page.mediaPlayer;
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(second).getState());

        // Closing the activity must end the current player and leave no receiver registered for
        // the page's action.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
        assertEquals(0, receivers("com.status.downloader.app"));
    }

    @Test
    public void videoViewerPageReleasesItsPlayerWithTheSurfaceAndOnClose() throws IOException {
        File video = video("WhatsApp/Media/.Statuses/v.mp4");
        ActivityController<VideoAndImageFullScreenGallery> controller = Robolectric.buildActivity(VideoAndImageFullScreenGallery.class,
                viewer(VideoAndImageFullScreenGallery.class, List.of(video))).setup();
        VideoAndImageFullScreenGallery.VideoPlayerFragment page = fragment(controller.get().getSupportFragmentManager(), VideoAndImageFullScreenGallery.VideoPlayerFragment.class);
        // Same surface and close cycle as the saved viewer, run against
        // VideoAndImageFullScreenGallery's video page.
        surface(page.surfaceHolder, true);
        MediaPlayer first = page.mediaPlayer;

        surface(page.surfaceHolder, false);
        surface(page.surfaceHolder, true);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        MediaPlayer second = page.mediaPlayer;
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(second).getState());

        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
        assertEquals(0, receivers("com.status.downloader.app"));
    }

    @Test
    public void recreatedVideoViewerPagesKeepTheirFiles() throws IOException {
        File image = file("WhatsApp/Media/.Statuses/a.jpg");
        File video = video("WhatsApp/Media/.Statuses/b.mp4");
        ActivityController<VideoAndImageFullScreenGallery> controller = Robolectric.buildActivity(VideoAndImageFullScreenGallery.class,
                viewer(VideoAndImageFullScreenGallery.class, List.of(image, video))).setup();

        // The recreated activity rebuilds its pages. Its video page must still prepare its file,
        // and its image page must still save its own file.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        FragmentManager pages = controller.get().getSupportFragmentManager();
        VideoAndImageFullScreenGallery.VideoPlayerFragment page = fragment(pages, VideoAndImageFullScreenGallery.VideoPlayerFragment.class);
        surface(page.surfaceHolder, true);
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(page.mediaPlayer).getState());
        fragment(pages, VideoAndImageFullScreenGallery.ImageFragment.class).saveLayout.performClick();
        // Saving from the restored image page copies a.jpg into the saved folder.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "WhatsAppDownloader/a.jpg").exists());
    }

    @Test
    public void drawerRowsOpenTheirScreens() {
        Status_Saver_All_Fragments_View_Pager_Main activity = launch(Robolectric.buildActivity(Status_Saver_All_Fragments_View_Pager_Main.class));
        RecyclerView drawer = activity.findViewById(R.id.rv_navigation_menu);
        // The drawer is expected to list 18 rows. The table below pairs a row position with the
        // activity it must start.
        assertEquals(18, drawer.getAdapter().getItemCount());

        Object[][] rows = {{0, ActivityHowToUse.class}, {1, Video_Category_Main.class}, {11, Settings_main_panel.class},
                {15, NavigationDrawerPrivacyPolicyListActivity.class}, {17, Coming_Soon_Activity.class}};
        for (Object[] expected : rows) {
            row(drawer, (Integer) expected[0]).performClick();
            assertEquals(((Class<?>) expected[1]).getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // Row 12 opens the store page for this package instead of an activity in the app.
        row(drawer, 12).performClick();
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
