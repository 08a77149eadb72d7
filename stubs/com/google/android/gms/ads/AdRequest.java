// Stand-in for Google Mobile Ads' AdRequest, which is not served: an ad service is not rebuilt here.
package com.google.android.gms.ads;

/**
 * A request for an ad; it carries nothing.
 */
public final class AdRequest {

    private AdRequest() {
    }

    /**
     * Takes no options, unlike the real Builder.
     */
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
