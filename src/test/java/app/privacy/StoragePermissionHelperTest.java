/*
 * Checks the storage-permission helper in two grant states, passing the same started activity as
 * both constructor arguments. With no storage grant the helper must report a need and make a
 * runtime request; with read and write granted it must report no need and request nothing.
 */
package app.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StoragePermissionHelperTest {

    /**
     * Built once per test, since JUnit creates a new test instance for each method; the first test
     * relies on it starting without any storage grant.
     */
    private AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    @Test
    public void deniedStorageNeedsPermissionAndAsksForItWithCode28() {
        StoragePermissionHelper helper = new StoragePermissionHelper(activity, activity);
        assertTrue(helper.needsStoragePermissions());

        helper.requestStoragePermissions();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Only the first requested permission is read, so any other permissions in the same
        // request go unchecked.
        assertEquals(28, request.requestCode);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
    }

    @Test
    public void grantedStorageNeedsNothingAndAsksNothing() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StoragePermissionHelper helper = new StoragePermissionHelper(activity, activity);
        assertFalse(helper.needsStoragePermissions());

        helper.requestStoragePermissions();

        assertNull(shadowOf(activity).getLastRequestedPermission());
    }
}
