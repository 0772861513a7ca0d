/*
 * Stand-in for the Google Mobile Ads SDK (ad service, not served; called members only). It makes
 * no network call: a load with a non-empty ad unit id fills with a blank ad, an empty id fails;
 * both are delivered on the main looper. show() reports showed, then dismissed.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public class AdRequest {

    private AdRequest() {
    }

    /** The stand-in's one rule, shared by every load: fill for a non-empty id, else fail. */
    public void deliver(String adUnitId, Runnable filled, Consumer<LoadAdError> failed) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId != null && !adUnitId.isEmpty()) {
                filled.run();
            } else {
                failed.accept(new LoadAdError("Empty ad unit id"));
            }
        });
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
