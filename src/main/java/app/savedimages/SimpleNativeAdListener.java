/*
 * Native ad listener that logs each callback under one tag. When its own ad finishes loading, it
 * hands that ad and its container to SavedStoriesFragment.bindNativeAd.
 */
package app.savedimages;

import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;

/**
 * Same callbacks as AllStoriesAdListener, but binding the loaded ad to adLayout is left to
 * SavedStoriesFragment.bindNativeAd.
 */
public final class SimpleNativeAdListener implements NativeAdListener {
    /**
     * Fixed at construction. onAdLoaded compares the loaded ad against it by reference.
     */
    public final NativeAd nativeAd;
    public final NativeAdLayout adLayout;

    public SimpleNativeAdListener(NativeAd nativeAd, NativeAdLayout adLayout) {
        this.nativeAd = nativeAd;
        this.adLayout = adLayout;
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
        Log.d("xcxcxc", "Native ad Log : onMediaDownloaded");
    }

    @Override
    public void onError( Ad ad, AdError adError) {
        // Errors are only logged, and the container is left as it was.
        Log.d("xcxcxc", "Native ad Log : onError - "+adError.getErrorMessage());
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Ignores load callbacks for any other Ad instance. A null nativeAd means nothing is ever
        // bound.
        if (nativeAd == null || nativeAd != ad){
            return;
        }
        SavedStoriesFragment.bindNativeAd(adLayout,nativeAd);
        Log.d("xcxcxc", "Native ad Log : onAdLoaded");
    }

    @Override
    public void onAdClicked(Ad ad) {
        Log.d("xcxcxc", "Native ad Log : onAdClicked");
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        Log.d("xcxcxc", "Native ad Log : onLoggingImpression");
    }
}
