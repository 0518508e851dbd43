/*
 * Receives the Google Mobile Ads initialization-complete callback and ignores the status, so the
 * end of initialization starts no further work here.
 */
package app.gallery4;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Listener whose callback body is empty; the GalleryFragment argument is not stored.
 */
public class GalleryAdListener implements OnInitializationCompleteListener {
    public GalleryAdListener(GalleryFragment fragment) {
    }

    @Override
    public void onInitializationComplete(InitializationStatus status) {
    }
}
