/* Stand-in for Facebook Audience Network, which is not rebuilt here: no ad is ever loaded, so listeners hear nothing. */
package com.facebook.ads;

import java.util.Collection;

public class AdSettings {

    private AdSettings() {
    }

    /**
     * This registers nothing here, unlike the SDK.
     */
    public static void addTestDevices(Collection<String> deviceIds) {
    }
}
