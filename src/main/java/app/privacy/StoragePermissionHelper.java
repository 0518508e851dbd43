/*
 * Checks and requests read and write access to external storage for the activity it was given.
 * requestStoragePermissions asks the system only when a check fails; otherwise it calls the
 * activity's result handler directly with both permissions granted, so one code path handles both
 * cases. Request code 28 is used in both branches, and the activity must check for it.
 */
package app.privacy;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class StoragePermissionHelper {
    public AppCompatActivity activity;
    public Context context;
    /**
     * Checks are compared against this value, so an answer is counted as missing only when it
     * equals it.
     */
    public int deniedResult = PackageManager.PERMISSION_DENIED;

    public StoragePermissionHelper(Context context, AppCompatActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    public void requestStoragePermissions() {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The system dialog appears only if either permission is missing, and it asks for both
        // again.
        if (needsStoragePermissions()) {
            ActivityCompat.requestPermissions(activity, perms, 28);
        } else {
            // Nothing to ask: the activity goes on as it does after a granted answer.
            activity.onRequestPermissionsResult(28, perms, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        }
    }

    // True when either check equals deniedResult (-1, which is PackageManager.PERMISSION_DENIED).
    public boolean needsStoragePermissions() {

        int readPermission = ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePermission = ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        return (readPermission == deniedResult) ||
                (writePermission == deniedResult);
    }

    /**
     * True when the system advises explaining either permission; it needs the activity, not the
     * context.
     */
    public boolean shouldShowRationale() {
        boolean showForRead = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        boolean showForWrite = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return showForRead || showForWrite;
    }
}
