// Stand-in for Google Mobile Ads' AdListener, which is not served: an ad service is not rebuilt here.
package com.google.android.gms.ads;

/**
 * Told when an interstitial that was shown is closed.
 */
public abstract class AdListener {

    /**
     * The only callback here; the real listener has several more.
     */
    public void onAdClosed() {
    }
}
