// Stand-in for the ads SDK's AdListener: the app overrides the callbacks it needs.
package com.google.android.gms.ads;

/**
 * The SDK class has more callbacks.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }
}
