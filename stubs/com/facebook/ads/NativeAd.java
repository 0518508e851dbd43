/* Stand-in for Facebook Audience Network, which is not rebuilt here: no ad is ever loaded, so listeners hear nothing. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

/** Never loads, so it has no texts and no call to action. */
public class NativeAd implements Ad {

    public NativeAd(Context context, String placementId) {
    }

    /**
     * The listener is dropped, so onAdLoaded and onError never fire here.
     */
    public void setAdListener(NativeAdListener adListener) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView adIconView, List<View> clickableViews) {
    }

    public void unregisterView() {
    }

    public String getAdvertiserName() {
        return null;
    }

    public String getAdBodyText() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public boolean hasCallToAction() {
        return false;
    }

    public String getAdCallToAction() {
        return null;
    }

    public String getSponsoredTranslation() {
        return null;
    }
}
