/* Stand-in for Facebook Audience Network, which is not rebuilt here: no ad is ever loaded, so listeners hear nothing. */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context, String placementId) {
    }

    /**
     * The listener is dropped, so onInterstitialDismissed never fires here.
     */
    public void setAdListener(AbstractAdListener adListener) {
    }

    public void loadAd() {
    }

    /** Always false: no ad is ever loaded. */
    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }
}
