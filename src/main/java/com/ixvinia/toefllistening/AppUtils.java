/*
 * Holds static state passed between screens: the test being opened and the handler that receives
 * answered questions. It also has helpers that attach a banner ad, start loading an interstitial
 * ad, and turn player times into text and a percent. Both fields are plain statics, so a reader
 * sees null until a screen sets them, and the last screen to set one wins.
 */
package com.ixvinia.toefllistening;

import android.content.Context;
import android.os.Handler;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Locale;

/**
 * State shared between the screens, the ads and the time helpers of the audio player.
 */
public class AppUtils {

    /**
     * The test handed from one screen to the next, set before each startActivity.
     */
    public static ListeningTest currentTest;

    /**
     * Receives each answered question from the question pages as msg.obj. The test screen sets it.
     */
    public static Handler handler;

    // Google's published sample ad units.
    private static final String BANNER_AD_UNIT = "ca-app-pub-3940256099942544/6300978111";
    private static final String INTERSTITIAL_AD_UNIT = "ca-app-pub-3940256099942544/1033173712";

    /**
     * The ad view is built from the layout's own context and appended as the layout's last child
     * before its request starts, so it is already on screen while the ad loads.
     */
    public static void addBannerAd(LinearLayout layout) {
        AdView adView = new AdView(layout.getContext());
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(BANNER_AD_UNIT);
        layout.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Returns at once while the ad is still loading, so the caller must keep this instance to show
     * it later.
     */
    public static InterstitialAd loadInterstitialAd(Context context) {
        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(INTERSTITIAL_AD_UNIT);
        interstitialAd.loadAd(new AdRequest.Builder().build());
        return interstitialAd;
    }

    /**
     * "m:ss", e.g. 75000 ms gives "1:15".
     */
    public static String formatDuration(long milliseconds) {
        // Integer division drops the leftover milliseconds, so 65999 ms counts as 65 s and shows
        // as "1:05".
        long seconds = milliseconds / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Position as a percent of the length, 0 to 100; 0 while the length is unknown.
     */
    public static int progressPercent(long current, long total) {
        // The multiply is done in long, so a position in milliseconds cannot overflow before the
        // divide; 13000 of 65000 gives 20, and the cast to int truncates any fraction.
        return total > 0 ? (int) (current * 100 / total) : 0;
    }
}
