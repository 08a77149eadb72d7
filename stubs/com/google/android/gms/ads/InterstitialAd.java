// Stand-in for Google Mobile Ads' InterstitialAd, which is not served: an ad service is not rebuilt
// here.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A full-screen ad that is loaded once loadAd is called. Showing a loaded one shows nothing: it is
 * no longer loaded and its listener is told at once that it was closed, as if the user closed it.
 */
public class InterstitialAd {

    private boolean loaded;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        // Loaded at once here, where the real ad loads asynchronously and may fail.
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
