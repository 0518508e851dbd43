/*
 * Handles the Dexter single-permission result for MainActivity. A grant starts LoadFilesTask once,
 * gated by the activity's loaded flag; a denial moves the task back, opens the app's settings page
 * and sets loaded again.
 */
package app.savedimages;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.talrezo.statusdownloader.statussaver.MainActivity;

public class StoragePermissionListener implements PermissionListener {
    public final MainActivity activity;

    public StoragePermissionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionGranted(PermissionGrantedResponse response) {
        // Clearing loaded after starting the task keeps a repeated grant from loading twice.
        if (activity.loaded) {
            Log.e("permission", "granted");
            activity.new LoadFilesTask().execute(new Void[0]);
            activity.loaded = false;
        }
    }

    @Override
    public void onPermissionDenied(PermissionDeniedResponse response) {
        Log.e("permission", "denied");
        new MainActivity().finish();
        activity.moveTaskToBack(false);
        activity.loaded = true;
        // Opens this app's details page in system settings, where the permission can be granted by
        // hand.
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest request, PermissionToken token) {
        // Continues the request without showing any rationale first.
        token.continuePermissionRequest();
    }
}
