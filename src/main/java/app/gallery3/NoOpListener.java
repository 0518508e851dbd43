package app.gallery3;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Its onInitializationComplete ignores the status, and the GalleryFragment argument is not kept.
 */
public class NoOpListener implements OnInitializationCompleteListener {
    public NoOpListener(GalleryFragment galleryFragment) {
    }

    @Override
    public void onInitializationComplete(InitializationStatus status) {
        // Intentionally empty.
    }
}
