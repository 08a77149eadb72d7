// Stand-in for Google Mobile Ads' AdSize, which is not served: an ad service is not rebuilt here.
package com.google.android.gms.ads;

/**
 * The size of a banner slot, in dp.
 */
public final class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);

    /**
     * No getters here, unlike the real AdSize.
     */
    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
