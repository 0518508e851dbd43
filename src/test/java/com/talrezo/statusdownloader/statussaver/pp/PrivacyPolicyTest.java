/*
 * Robolectric tests run the two privacy-policy screens through their real lifecycle and check the
 * list, the agree button and back navigation against the app's string arrays. Each test builds an
 * activity with setup() and reads its RecyclerView through list(), which first drains the main
 * looper so the view holders exist. Granted permissions and started activities are set and read on
 * the shadow of the shared application, so navigation is checked through the intent the activity
 * queued.
 */
package com.talrezo.statusdownloader.statussaver.pp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.talrezo.statusdownloader.statussaver.First_Activity;
import com.talrezo.statusdownloader.statussaver.R;
import com.talrezo.statusdownloader.statussaver.Splash_Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyTest {

    /**
     * The shadow of this application holds the granted permissions and records the intents each
     * test inspects.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static RecyclerView list(android.app.Activity activity) {
        // Layout and adapter work posted to the paused main looper runs only when it is idled;
        // without this, findViewHolderForAdapterPosition can return null.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.privacypolicy_recyclerview);
    }

    @Test
    public void policyListsTheIntroThenHeadedSectionsAndAgreeGoesHome() {
        PrivacyPolicyListActivity activity = Robolectric.buildActivity(PrivacyPolicyListActivity.class).setup().get();
        RecyclerView list = list(activity);
        String[] texts = app.getResources().getStringArray(R.array.privacy_policy_text);
        String[] headings = app.getResources().getStringArray(R.array.privacy_policy_heading);
        // The row count follows the heading array, not the text array: position 0 is an intro row
        // without a heading and position 1 is the first headed section.
        assertEquals(headings.length, list.getAdapter().getItemCount());
        TextView intro = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.pp_text_without_heading);
        assertEquals(texts[0], intro.getText().toString());
        TextView heading = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.pp_heading);
        assertEquals(headings[1], heading.getText().toString());

        activity.findViewById(R.id.btn_i_agree).performClick();
        // With the storage permissions not yet held, agreeing asks for them under request code 28.
        assertEquals(28, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The result carries no permission names and one GRANTED entry; both permissions are
        // granted first, so the shadow app reports them held.
        activity.onRequestPermissionsResult(28, new String[0], new int[]{PackageManager.PERMISSION_GRANTED});

        assertEquals(First_Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void agreeWithPermissionHeldGoesHome() {
        // These are granted before the activity exists, so the click goes home with no permission
        // result delivered.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PrivacyPolicyListActivity activity = Robolectric.buildActivity(PrivacyPolicyListActivity.class).setup().get();

        activity.findViewById(R.id.btn_i_agree).performClick();

        assertEquals(First_Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backReturnsToTheSplash() {
        PrivacyPolicyListActivity activity = Robolectric.buildActivity(PrivacyPolicyListActivity.class).setup().get();
        activity.onBackPressed();

        assertEquals(Splash_Screen.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void drawerPolicyHasTheSameListAndItsButtonCloses() {
        NavigationDrawerPrivacyPolicyListActivity activity = Robolectric.buildActivity(NavigationDrawerPrivacyPolicyListActivity.class).setup().get();
        assertEquals(app.getResources().getStringArray(R.array.privacy_policy_heading).length, list(activity).getAdapter().getItemCount());
        Button close = activity.findViewById(R.id.btn_i_agree);
        // The drawer screen reuses the agree button id but labels it CLOSE, and the test only
        // checks that it finishes, not what starts next.
        assertEquals("CLOSE", close.getText().toString());

        close.performClick();

        assertTrue(activity.isFinishing());
    }
}
