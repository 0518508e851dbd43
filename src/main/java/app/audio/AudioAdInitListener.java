/*
 * Passed by DuplicateAudioFragment to MobileAds.initialize; it stores nothing from its fragment
 * argument and ignores the initialization status when the SDK reports completion.
 */
package app.audio;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class AudioAdInitListener implements OnInitializationCompleteListener {
    public AudioAdInitListener(DuplicateAudioFragment myGalleryAudio) {

    }

    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
    }
}
