/* Stand-in for Fabric, which is not rebuilt here: it accepts its kits and does nothing. */
package io.fabric.sdk.android;

public abstract class Kit {
}
