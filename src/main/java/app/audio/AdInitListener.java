/*
 * Gives the ads SDK an initialization-complete callback that does nothing: the constructor keeps
 * no reference to the fragment it is given, and the completion method has an empty body.
 */
package app.audio;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class AdInitListener implements OnInitializationCompleteListener {
    public AdInitListener(AudioGalleryFragment downloaderFragment) {

    }

    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
    }
}
