/* Stand-in for Facebook Audience Network, which is not rebuilt here: no ad is ever loaded, so listeners hear nothing. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** A plain empty view in place of the AdChoices icon. */
public class AdOptionsView extends View {

    /**
     * Both ad arguments are ignored here, unlike the SDK.
     */
    public AdOptionsView(Context context, NativeAd nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
    }
}
