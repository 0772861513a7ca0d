/*
 * Stand-in for the Google Mobile Ads SDK (ad service, not served; called members only). It makes
 * no network call: a load with a non-empty ad unit id fills with a blank ad, an empty id fails;
 * both are delivered on the main looper. show() reports showed, then dismissed.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(new InitializationStatus() {
        }));
    }
}
