/* Stand-in for Google Mobile Ads (AdMob), which is not rebuilt here: no ad is ever loaded or shown. */
package com.google.android.gms.ads;

import java.util.List;

public class RequestConfiguration {

    private RequestConfiguration() {
    }

    public static class Builder {

        /**
         * The IDs are ignored here, unlike the SDK.
         */
        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}
