/*
 * Receives the Google Mobile Ads initialization callback and ignores it; the fragment argument is
 * not kept.
 */
package app.gallery5;

public class NoOpAdListener implements com.google.android.gms.ads.initialization.OnInitializationCompleteListener {
    public NoOpAdListener(GalleryFragment fragment) {
    }

    @Override
    public void onInitializationComplete(com.google.android.gms.ads.initialization.InitializationStatus status) {

    }
}
