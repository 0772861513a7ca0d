/*
 * Stand-in for the Google Mobile Ads SDK (ad service, not served; called members only). It makes
 * no network call: a load with a non-empty ad unit id fills with a blank ad, an empty id fails;
 * both are delivered on the main looper. show() reports showed, then dismissed.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class AdLoader {
    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    public void loadAd(AdRequest adRequest) {
        // A failure with no withAdListener throws here; the SDK's AdLoader needs no ad listener.
        adRequest.deliver(builder.adUnitId, () -> builder.nativeListener.onNativeAdLoaded(new NativeAd()),
                error -> builder.adListener.onAdFailedToLoad(error));
    }

    public static class Builder {
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener nativeListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
