/*
 * Receives the Mobile Ads initialization callback for ReceivedDocumentsFragment. Its constructor
 * ignores the fragment and the callback does nothing, so nothing waits on it.
 */
package app.documents;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class ReceivedAdsListener implements OnInitializationCompleteListener {
    public ReceivedAdsListener(ReceivedDocumentsFragment receivedDocumentsFragment) {
    }

    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
        // Nothing to do once initialization has completed.
    }
}
