/* Stand-in for Google Mobile Ads (AdMob), which is not rebuilt here: no ad is ever loaded or shown. */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
    }

    /** Reports completion to the listener at once. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        if (listener != null) {
            // The status is empty here; the SDK's status reports each adapter's state.
            listener.onInitializationComplete(new InitializationStatus() {
            });
        }
    }
}
