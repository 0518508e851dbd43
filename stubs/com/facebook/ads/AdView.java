/* Stand-in for Facebook Audience Network, which is not rebuilt here: no ad is ever loaded, so listeners hear nothing. */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** An empty banner container: with no ad it takes no room. */
public class AdView extends FrameLayout {

    /**
     * The placement and size are ignored; the SDK uses both.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void loadAd() {
    }
}
