/*
 * Callback that the ads initialization on the documents screen receives; it ignores the
 * initialization status and does nothing when initialization finishes.
 */
package app.documents;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * The constructor keeps no reference to the fragment it is given.
 */
public class SentAdsListener implements OnInitializationCompleteListener {
    public SentAdsListener(DocumentsFragment documentsFragment) {
    }

    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
        // Nothing to do once initialization has completed.
    }
}
