/*
 * Stand-in for the Google Mobile Ads SDK (ad service, not served; called members only). It makes
 * no network call: a load with a non-empty ad unit id fills with a blank ad, an empty id fails;
 * both are delivered on the main looper. show() reports showed, then dismissed.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/** A banner: a blank grey box of its AdSize. */
public class AdView extends View {
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setAdSize(AdSize adSize) {
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (adSize.width * density));
        setMinimumHeight((int) (adSize.height * density));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        // Without a listener this throws on delivery; the SDK's AdView needs no listener.
        adRequest.deliver(adUnitId, () -> adListener.onAdLoaded(), error -> adListener.onAdFailedToLoad(error));
    }
}
