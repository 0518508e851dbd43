/*
 * Mobile Ads initialization-complete listener built from a VideoGalleryFragment; the
 * InitializationStatus goes unread, so whatever the SDK reports, nothing in the app changes.
 */
package app.statussaver.video;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * The callback body is empty, and the constructor keeps no reference to the fragment.
 */
public class SentAdInitListener implements OnInitializationCompleteListener
{
    public SentAdInitListener(VideoGalleryFragment videoGalleryFragment) {
    }

    @Override
    public void onInitializationComplete(InitializationStatus status) {

    }
}
