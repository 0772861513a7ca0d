/*
 * Stand-in for the Google Mobile Ads SDK (ad service, not served; called members only). It makes
 * no network call: a load with a non-empty ad unit id fills with a blank ad, an empty id fails;
 * both are delivered on the main looper. show() reports showed, then dismissed.
 */
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
