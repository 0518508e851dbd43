package app.gallery2;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * onInitializationComplete has an empty body, so calling it has no effect. The constructor argument is not kept.
 */
class NoOpListener implements OnInitializationCompleteListener {
    public NoOpListener(VoiceGalleryFragment ignored) { }

    @Override
    public void onInitializationComplete(InitializationStatus status) {
    }
}
