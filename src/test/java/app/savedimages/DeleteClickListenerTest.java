/*
 * Deletes one file through the sent-videos grid from start to finish. A real file is placed on
 * external storage and the fragment is attached to a started activity. The test then clicks the
 * row's delete icon and the dialog's positive button. It passes only when the file is gone from
 * disk and the adapter is down to one row.
 */
package app.savedimages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.talrezo.statusdownloader.statussaver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DeleteClickListenerTest {

    // The sent-videos grid is one of the three screens that share DeleteClickListener.
    @Test
    public void deleteOnTheSentVideosGridRemovesTheFileAndItsRow() throws Exception {
        // An installed package under this name is registered with the shadow package manager
        // before the fragment exists.
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        shadowOf(activity.getPackageManager()).installPackage(whatsApp);
        File video = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/WhatsApp Video/Sent/s.mp4");
        video.getParentFile().mkdirs();
        video.createNewFile();
        SentVideosFragment fragment = new SentVideosFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Runs posted main-thread work so the grid loads and lays out; until then
        // findViewHolderForAdapterPosition returns null for every position.
        shadowOf(Looper.getMainLooper()).idle();

        // Position 0 holds the ad row.
        RecyclerView list = fragment.getView().findViewById(R.id.rv_saved_videos_list);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.icon_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(video.exists());
        // The one row left is the ad row at position 0.
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
