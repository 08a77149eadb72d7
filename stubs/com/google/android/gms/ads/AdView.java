// Stand-in for Google Mobile Ads' AdView, which is not served: an ad service is not rebuilt here.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * A banner slot: an empty view of its ad size's height. Loading shows no ad.
 */
public class AdView extends View {

    private AdSize adSize = AdSize.BANNER;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Does nothing here, unlike Google Mobile Ads, which requests and shows a banner.
     */
    public void loadAd(AdRequest request) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (adSize.width * density), widthMeasureSpec),
                (int) (adSize.height * density));
    }
}
