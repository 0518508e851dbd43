/*
 * Ignores the Mobile Ads initialization callback; the given GalleryFragment is neither stored nor
 * used.
 */
package app.gallery6;

public class GalleryAdListener implements com.google.android.gms.ads.initialization.OnInitializationCompleteListener {
    public GalleryAdListener(GalleryFragment mygalleryFragment) {
    }

    @Override
    public void onInitializationComplete(com.google.android.gms.ads.initialization.InitializationStatus status) {
    }
}
