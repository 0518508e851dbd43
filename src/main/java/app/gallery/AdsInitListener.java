/*
 * Gives the Mobile Ads SDK a completion callback; the constructor keeps no reference to its
 * fragment argument and the callback runs no code, so nothing waits on initialization.
 */
package app.gallery;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Handed to MobileAds.initialize in GalleryFragment.onCreateView along with the fragment.
 */
public class AdsInitListener implements OnInitializationCompleteListener {

    public AdsInitListener(GalleryFragment fragment) {

    }

    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {

    }
}
