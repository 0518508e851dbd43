/* Stand-in for Fabric, which is not rebuilt here: it accepts its kits and does nothing. */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private Fabric() {
    }

    public static void with(Context context, Kit... kits) {
    }
}
