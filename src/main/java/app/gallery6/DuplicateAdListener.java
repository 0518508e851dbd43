/*
 * Ignores the Mobile Ads initialization callback; the given DuplicateFragment is neither stored
 * nor used.
 */
package app.gallery6;

public class DuplicateAdListener implements com.google.android.gms.ads.initialization.OnInitializationCompleteListener {
    public DuplicateAdListener(DuplicateFragment mygalleryFragment) {
    }

    @Override
    public void onInitializationComplete(com.google.android.gms.ads.initialization.InitializationStatus status) {
    }
}
