/*
 * Loads an app-open ad and shows it whenever the app as a whole comes back to the foreground. The
 * constructor subscribes to every activity's lifecycle, to track the activity to show the ad over,
 * and to the process lifecycle, whose start event calls showAdIfAvailable. A loaded ad stays
 * usable for four hours. Once dismissed it is dropped and a new one is loaded, and when no ad is
 * ready to show, a load starts instead. Loading needs a network, ads enabled in AdActivity's
 * config and at least one app-open id.
 */
package telvalin.camerapose.btoka;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    /**
     * The flag is static. It is set once an ad is on screen and cleared on dismissal, so a start
     * event during display does not show a second ad.
     */
    private static boolean isShowingAd = false;
    private final MyApplication application;
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private Activity currentActivity;
    private long loadTime = 0;

    public AppOpenManager(MyApplication myApplication) {
        this.application = myApplication;
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    private AdRequest buildAdRequest() {
        return new AdRequest.Builder().build();
    }

    private boolean isLoadedWithinHours(long hours) {
        // With hours = 4 the limit is 14,400,000 ms, so an ad loaded 3 hours ago passes and one
        // loaded 5 hours ago fails.
        return new Date().getTime() - this.loadTime < hours * 3600000;
    }

    public void loadAd() {
        if (isAdAvailable()) {
            return;
        }
        // A failed load is ignored and leaves appOpenAd null, so the next start event finds no ad
        // and tries loading again.
        this.loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }

            @Override
            public void onAdLoaded(AppOpenAd ad) {
                AppOpenManager.this.appOpenAd = ad;
                AppOpenManager.this.loadTime = new Date().getTime();
            }
        };
        AdRequest buildAdRequest = buildAdRequest();
        try {
            // If the config or an id list is still null, this call throws and the catch below
            // swallows it, so no request is sent.
            if (AppUtils.isNetworkAvailable(application.getApplicationContext()) && AdActivity.config.getAdsstatus()) {
                // The secondary ids are only used when there is no primary one.
                if (AdActivity.primaryOpenIds.size() > 0) {
                    // Only the first id of the chosen list is tried, and 1 is the SDK's portrait
                    // orientation value.
                    AppOpenAd.load(application, AdActivity.primaryOpenIds.get(0), buildAdRequest, 1, loadCallback);
                } else if (AdActivity.secondaryOpenIds.size() > 0) {
                    AppOpenAd.load(application, AdActivity.secondaryOpenIds.get(0), buildAdRequest, 1, loadCallback);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isAdAvailable() {
        return appOpenAd != null && isLoadedWithinHours(4);
    }

    public void showAdIfAvailable() {
        if (!isShowingAd && isAdAvailable()) {
            Log.d("AppOpenManager", "Will show ad.");
            FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // The ad must be cleared before loadAd runs, since loadAd returns at once
                    // while a fresh ad is still held.
                    AppOpenManager.this.appOpenAd = null;
                    AppOpenManager.isShowingAd = false;
                    AppOpenManager.this.loadAd();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    AppOpenManager.isShowingAd = true;
                }
            };
            // This assumes a resumed or started activity exists. currentActivity is nulled
            // only when that activity is destroyed.
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            // No ad over the launch screen.
            if (!currentActivity.getLocalClassName().equals("btoka.TelvalinLaunchScreen")) {
                appOpenAd.show(currentActivity);
            }

        } else {
            Log.d("AppOpenManager", "Can not show ad.");
            loadAd();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears the reference only when the current activity is the one destroyed, so it never
        // points at a destroyed activity.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Both the started and the resumed callbacks set the reference, so it follows the activity
        // most recently brought forward.
        currentActivity = activity;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // This runs on the process start event, which fires when the app enters the foreground,
        // not on each switch between activities.
        showAdIfAvailable();
        Log.d("AppOpenManager", "onStart");
    }
}
