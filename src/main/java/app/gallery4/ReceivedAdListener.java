package app.gallery4;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Listener passed to MobileAds.initialize; its callback body is empty and the fragment argument
 * is not stored.
 */
public class ReceivedAdListener implements OnInitializationCompleteListener {
    public ReceivedAdListener(ReceivedGalleryFragment fragment) {
    }

    @Override
    public void onInitializationComplete(InitializationStatus status) {
    }
}
