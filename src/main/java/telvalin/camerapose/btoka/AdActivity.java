/*
 * Drives ad display from a configuration fetched over the network, with all state held in static
 * fields that every caller shares. fetchAdConfig downloads an AppConfig once. loadAdIds sorts its
 * ad unit ids into primary and secondary lists by format. The show methods then walk the priority
 * text in steps of two characters: '0' selects the primary list, '2' the secondary list, and '1'
 * or '3' stop without showing anything. Within a list, each load failure moves to the next id;
 * running out of ids moves to the next slot, and when the slots wrap around, banner and native
 * fall back to in-house promo cards. Interstitials are preloaded by showInterstitial and displayed
 * later by showInterstitialAd, once every adsrates calls.
 */
package telvalin.camerapose.btoka;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import telvalin.camerapose.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.Collections;

import api.ApiClient;
import api.ApiService;
import api.AppConfig;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity's only instance work is fetching the config in onCreate. Every ad helper is static
 * and takes its Context and target container as arguments, so it can run from any screen once
 * config is set.
 */
public class AdActivity extends AppCompatActivity {
    /**
     * Holds at most one preloaded interstitial for the whole process. It is set when a load
     * succeeds and cleared on a load failure or once the ad is shown. showInterstitialAd reads it
     * to decide between showing now and loading again.
     */
    private static InterstitialAd interstitialAd;
    private MyApplication myApplication;
    /**
     * Stays null until fetchAdConfig gets a successful response. Nearly every static method
     * dereferences it, and fetchAdConfig uses the null value to decide whether a fetch is still
     * needed.
     */
    public static AppConfig config;
    /**
     * Counts showInterstitialAd calls. An interstitial is shown only when adCounter modulo the
     * adsrates value is zero.
     */
    public static int adCounter = 0;

    /**
     * The primary lists are filled from entry 0 of the config's ad details, one list per format
     * key. They are used when the current priority character is '0'.
     */
    public static ArrayList<String> primaryInterstitialIds = new ArrayList<>();
    public static ArrayList<String> primaryNativeIds = new ArrayList<>();
    public static ArrayList<String> primaryRewardedIds = new ArrayList<>();
    public static ArrayList<String> primaryOpenIds = new ArrayList<>();
    public static ArrayList<String> primaryBannerIds = new ArrayList<>();

    /**
     * The secondary lists are filled from entry 2 of the config's ad details and are used when the
     * current priority character is '2'.
     */
    public static ArrayList<String> secondaryInterstitialIds = new ArrayList<>();
    public static ArrayList<String> secondaryNativeIds = new ArrayList<>();
    public static ArrayList<String> secondaryRewardedIds = new ArrayList<>();
    public static ArrayList<String> secondaryOpenIds = new ArrayList<>();
    public static ArrayList<String> secondaryBannerIds = new ArrayList<>();
    /**
     * Character position in the priority text for interstitials. It moves in steps of two, so only
     * even positions 0, 2, 4… are read as slots.
     */
    public static int interstitialIndex = 0;
    /**
     * Slot position in the priority text for full native ads, advanced the same way as
     * interstitialIndex.
     */
    private static int nativeIndex = 0;
    /**
     * Slot position in the priority text for the banner container, shared by banner ads and the
     * small native fallback.
     */
    private static int bannerIndex = 0;
    /**
     * Waterfall position inside the interstitial id list currently in use. It is reset to 0 when a
     * slot is chosen, after a successful show cycle, and when the list is used up.
     */
    private static int interstitialListPosition = 0;
    private static int nativeListPosition = 0;
    /**
     * Shared by loadPrimaryBanner, loadSecondaryBanner and both small native loaders, because they
     * all fill the same banner container.
     */
    private static int bannerListPosition = 0;
    /**
     * Moves to the next interstitial slot and preloads from it. Past the end it only resets to
     * slot 0 and loads nothing, so the next preload waits for a later showInterstitial call.
     * Example with a 3-character priority text: index 0 becomes 2, and 3 < 2 is false, so slot 2
     * is tried; the next step gives 4, and 3 < 4 resets to 0.
     */
    public static void advanceInterstitial(Activity activity) {
        interstitialIndex = interstitialIndex + 2;
        if (config.getAds_priority_text().length() < interstitialIndex) {
            interstitialIndex = 0;
        } else {
            showInterstitial(activity);
        }
    }
    /**
     * Moves the banner slot forward by two. If that passes the end of the priority text, the slot
     * resets to 0 and the small promo card is shown instead of another network banner; otherwise
     * showBanner runs for the new slot.
     */
    public static void advanceBanner(Context context, LinearLayout linearLayout) {
        bannerIndex = bannerIndex + 2;
        if (config.getAds_priority_text().length() < bannerIndex) {
            bannerIndex = 0;
            showPromoNativeSmall(context, linearLayout);
        } else {
            showBanner(context, linearLayout);
        }
    }
    /**
     * Same stepping as advanceBanner, for the full native container. On wrap-around the large
     * promo card fills the container.
     */
    public static void advanceNative(Context context, LinearLayout linearLayout) {
        nativeIndex = nativeIndex + 2;
        if (config.getAds_priority_text().length() < nativeIndex) {
            nativeIndex = 0;
            showPromoNative(context, linearLayout);
        } else {
            showNative(context, linearLayout);
        }
    }
    /**
     * Used by showInterstitialAd when no preloaded ad is ready. It steps to the next slot and
     * tries to show there; after wrapping to slot 0, it starts a fresh preload rather than a show.
     */
    public static void tryInterstitial(Activity activity) {
        interstitialIndex = interstitialIndex + 2;
        if (config.getAds_priority_text().length() < interstitialIndex) {
            interstitialIndex = 0;
            showInterstitial(activity);
        } else {
            showInterstitialAd(activity);
        }
    }

    /**
     * Brings the counter to the next multiple of the rate one step at a time and leaves it there.
     * Example with a rate of 3: a counter of 1 becomes 2, while a counter of 3 stays 3. A rate
     * that is not a number, or a rate of zero (modulo by zero), throws, and the empty catch leaves
     * the counter unchanged.
     */
    public static void updateAdCounter() {
        try {
            if (adCounter % Integer.parseInt(AdActivity.config.getAdsrates()) == 0) {

            } else {
                adCounter++;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Fills the id lists only when ads are enabled in config. In the approved branch it appends to
     * whatever the lists already hold and does not clear them first. Keys are matched exactly
     * against the five format names, and any other key is skipped.
     */
    public static void loadAdIds() {
        if (config.getAdsstatus()) {
            // An is_approve value other than "1" empties all five primary lists, so every primary
            // slot then falls through to the next slot. The code assumes the ad details hold at
            // least one entry here and at least three for the secondary check below.
            if (config.getAdsdetails().get(0).getIs_approve().equals("1")) {
                for (int i = 0; i < config.getAdsdetails().get(0).getAdsdata().size(); i++) {
                    switch (config.getAdsdetails().get(0).getAdsdata().get(i).getKey()) {
                        case "Interstitial":
                            primaryInterstitialIds.add(config.getAdsdetails().get(0).getAdsdata().get(i).getValue());
                            break;
                        case "Native":
                            primaryNativeIds.add(config.getAdsdetails().get(0).getAdsdata().get(i).getValue());
                            break;
                        case "Rewarded":
                            primaryRewardedIds.add(config.getAdsdetails().get(0).getAdsdata().get(i).getValue());
                            break;
                        case "Open":
                            primaryOpenIds.add(config.getAdsdetails().get(0).getAdsdata().get(i).getValue());
                            break;
                        case "Banner":
                            primaryBannerIds.add(config.getAdsdetails().get(0).getAdsdata().get(i).getValue());
                            break;
                    }
                }
            } else {
                primaryInterstitialIds.clear();
                primaryNativeIds.clear();
                primaryRewardedIds.clear();
                primaryOpenIds.clear();
                primaryBannerIds.clear();
            }


            // Entry 2, not entry 1, feeds the secondary lists; entry 1 is never read here.
            if (config.getAdsdetails().get(2).getIs_approve().equals("1")) {
                for (int i = 0; i < config.getAdsdetails().get(2).getAdsdata().size(); i++) {
                    switch (config.getAdsdetails().get(2).getAdsdata().get(i).getKey()) {
                        case "Interstitial":
                            secondaryInterstitialIds.add(config.getAdsdetails().get(2).getAdsdata().get(i).getValue());
                            break;
                        case "Native":
                            secondaryNativeIds.add(config.getAdsdetails().get(2).getAdsdata().get(i).getValue());
                            break;
                        case "Rewarded":
                            secondaryRewardedIds.add(config.getAdsdetails().get(2).getAdsdata().get(i).getValue());
                            break;
                        case "Open":
                            secondaryOpenIds.add(config.getAdsdetails().get(2).getAdsdata().get(i).getValue());
                            break;
                        case "Banner":
                            secondaryBannerIds.add(config.getAdsdetails().get(2).getAdsdata().get(i).getValue());
                            break;
                    }
                }
            } else {
                secondaryInterstitialIds.clear();
                secondaryNativeIds.clear();
                secondaryRewardedIds.clear();
                secondaryOpenIds.clear();
                secondaryBannerIds.clear();
            }
        }
    }

    /**
     * The four isPriority helpers compare one character of the priority text. A slot at or beyond
     * the text length throws StringIndexOutOfBoundsException from charAt.
     */
    public static boolean isPriority2(String priorities, int slot) {
        return priorities.charAt(slot) == '2';
    }

    public static boolean isPriority0(String priorities, int slot) {
        return priorities.charAt(slot) == '0';
    }

    public static boolean isPriority1(String priorities, int slot) {
        return priorities.charAt(slot) == '1';
    }

    public static boolean isPriority3(String priorities, int slot) {
        return priorities.charAt(slot) == '3';
    }

    /**
     * Preloads an interstitial for the current slot without showing it; showInterstitialAd shows
     * it later. Nothing happens when the device is offline, ads are off, or ads_priority is
     * neither "0" nor "1".
     */
    public static void showInterstitial(Activity activity) {
        if (AppUtils.isNetworkAvailable(activity)) {
            if (config.getAdsstatus()) {
                // The "0" and "1" branches below run the same steps, so either value gives the
                // same slot walk.
                if (config.getAds_priority().equals("0")) {
                    // Each slot resets the waterfall position so loading starts from the first id
                    // of the chosen list. If that list is empty, control falls through to
                    // advanceInterstitial to try the next slot.
                    if (isPriority0(config.getAds_priority_text(), interstitialIndex)) {
                        interstitialListPosition = 0;
                        if (primaryInterstitialIds.size() > 0) {
                            AdActivity.loadPrimaryInterstitial(activity);
                            return;
                        }
                    } else if (isPriority1(config.getAds_priority_text(), interstitialIndex)) {
                        return;
                    } else {
                        if (isPriority2(config.getAds_priority_text(), interstitialIndex)) {
                            interstitialListPosition = 0;
                            if (secondaryInterstitialIds.size() > 0) {
                                AdActivity.loadSecondaryInterstitial(activity);
                                return;
                            }
                        } else if (isPriority3(config.getAds_priority_text(), interstitialIndex)) {
                            return;
                        }
                    }
                    // Reached when the chosen list was empty or the character is not 0–3. Moving
                    // to the next slot can recurse back into this method.
                    AdActivity.advanceInterstitial(activity);
                } else if (config.getAds_priority().equals("1")) {
                    if (isPriority0(config.getAds_priority_text(), interstitialIndex)) {
                        interstitialListPosition = 0;
                        if (primaryInterstitialIds.size() > 0) {
                            AdActivity.loadPrimaryInterstitial(activity);
                            return;
                        }
                    } else if (isPriority1(config.getAds_priority_text(), interstitialIndex)) {
                        return;
                    } else {
                        if (isPriority2(config.getAds_priority_text(), interstitialIndex)) {
                            interstitialListPosition = 0;
                            if (secondaryInterstitialIds.size() > 0) {
                                AdActivity.loadSecondaryInterstitial(activity);
                                return;
                            }
                        } else if (isPriority3(config.getAds_priority_text(), interstitialIndex)) {
                            return;
                        }

                    }
                    AdActivity.advanceInterstitial(activity);
                }
            }
        }
    }


    /**
     * Fills linearLayout with a full native ad chosen by the current native slot. When network ads
     * are off, the promo card is shown instead, provided the config status flag is true.
     * Exceptions, including a slot beyond the priority text, are printed and swallowed.
     */
    public static void showNative(Context context, LinearLayout linearLayout) {
        try {
            if (AppUtils.isNetworkAvailable(context)) {
                if (!config.getAdsstatus()) {
                    if (config.getStatus()) {
                        showPromoNative(context, linearLayout);
                    }
                    return;
                }
                // A '0' or '2' slot with a non-empty list starts a waterfall that later calls
                // advanceNative itself if every id fails. Only the empty-list and
                // unknown-character cases reach advanceNative below.
                if (isPriority0(config.getAds_priority_text(), nativeIndex)) {
                    nativeListPosition = 0;
                    if (primaryNativeIds.size() > 0) {
                        loadPrimaryNative(context, linearLayout);
                        return;
                    }
                } else if (isPriority1(config.getAds_priority_text(), nativeIndex)) {
                    return;
                } else {
                    if (isPriority2(config.getAds_priority_text(), nativeIndex)) {
                        nativeListPosition = 0;
                        if (secondaryNativeIds.size() > 0) {
                            loadSecondaryNative(context, linearLayout);
                            return;
                        }
                    } else if (isPriority3(config.getAds_priority_text(), nativeIndex)) {
                        return;
                    }
                }
                advanceNative(context, linearLayout);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills linearLayout with a banner for the current banner slot. If the chosen network has no
     * banner ids but does have native ids, a small native ad is used in place of the banner.
     */
    public static void showBanner(Context context, LinearLayout linearLayout) {
        try {
            if (AppUtils.isNetworkAvailable(context)) {
                if (!config.getAdsstatus()) {
                    if (config.getStatus()) {
                        showPromoNativeSmall(context, linearLayout);
                    }
                    return;
                }
                if (isPriority0(config.getAds_priority_text(), bannerIndex)) {
                    bannerListPosition = 0;
                    if (primaryBannerIds.size() > 0) {
                        loadPrimaryBanner(context, linearLayout);
                        return;
                    } else if (primaryNativeIds.size() > 0) {
                        loadPrimaryNativeSmall(context, linearLayout);
                        return;
                    }
                } else if (isPriority1(config.getAds_priority_text(), bannerIndex)) {
                    return;
                } else {
                    if (isPriority2(config.getAds_priority_text(), bannerIndex)) {
                        bannerListPosition = 0;
                        if (secondaryBannerIds.size() > 0) {
                            loadSecondaryBanner(context, linearLayout);
                            return;

                        } else if (secondaryNativeIds.size() > 0) {
                            loadSecondaryNativeSmall(context, linearLayout);
                            return;
                        }
                    } else if (isPriority3(config.getAds_priority_text(), bannerIndex)) {
                        return;
                    }
                }
                advanceBanner(context, linearLayout);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Waterfall over the secondary banner ids. Each failure calls this method again with the next
     * position, so the number of attempts equals the list size. Once the list is used up, the
     * position resets and the next slot is tried through advanceBanner.
     */
    public static void loadSecondaryBanner(final Context context, final LinearLayout linearLayout) {
        if (bannerListPosition < secondaryBannerIds.size()) {
            final AdView adView = new AdView(context);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(secondaryBannerIds.get(bannerListPosition));
            // The request is sent before the listener is attached below; the result arrives later
            // through the listener callbacks.
            adView.loadAd(new AdRequest.Builder().build());
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // A failure moves to the next id in the same list and retries, without
                    // changing the slot.
                    bannerListPosition++;
                    loadSecondaryBanner(context, linearLayout);
                }

                @Override
                public void onAdLoaded() {
                    // The container is emptied first so only the newly loaded banner is shown in
                    // it.
                    linearLayout.removeAllViews();
                    linearLayout.addView(adView);
                    bannerListPosition = 0;
                    // After a success the slot advances, so the next showBanner call starts from
                    // the following slot. When the current slot is the last character, it is set
                    // to -2 so the +2 below lands on 0. Example with a length of 3 and slot 2: 3
                    // == 2+1, so -2+2 gives 0.
                    if (config.getAds_priority_text().length() == bannerIndex + 1) {
                        bannerIndex = -2;
                    }
                    bannerIndex = bannerIndex + 2;
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdImpression() {
                }
            });
        } else {
            // No ids remain in this list, so the position is reset for the next list and the
            // search moves to the next slot.
            bannerListPosition = 0;
            advanceBanner(context, linearLayout);
        }
    }

    /**
     * Waterfall over the secondary interstitial ids. The loaded ad is only stored here, not shown.
     * Failures retry with the next id, and using up the list moves to the next slot through
     * advanceInterstitial.
     */
    public static void loadSecondaryInterstitial(final Activity activity) {
        if (interstitialListPosition < secondaryInterstitialIds.size()) {
            InterstitialAd.load(activity, secondaryInterstitialIds.get(interstitialListPosition), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Log.e("Adx", loadAdError.getMessage());
                    // Clearing the stored ad on failure makes showInterstitialAd treat the ad as
                    // not ready, even if an earlier ad had loaded.
                    interstitialAd = null;
                    interstitialListPosition++;
                    loadSecondaryInterstitial(activity);
                }

                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    Log.e("Adx", "onAdLoaded");
                    // Stores the ad for showInterstitialAd and attaches the callback that runs
                    // after it is displayed.
                    interstitialAd = ad;
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            Log.e("Adx", "The ad was dismissed.");
                            // Dismissal completes one show cycle. The waterfall restarts at the
                            // first id, and the slot advances so the next interstitial is
                            // preloaded right away.
                            interstitialListPosition = 0;
                            // Same wrap rule as for banners: on the last character the index
                            // becomes -2, and advanceInterstitial's +2 turns it into 0, which then
                            // preloads slot 0.
                            if (config.getAds_priority_text().length() == interstitialIndex + 1) {
                                interstitialIndex = -2;
                            }
                            advanceInterstitial(activity);
                        }

                        
                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // A failed show only logs, so no new preload starts from this path.
                            Log.e("Adx", "The ad failed to show.");
                        }

                        
                        @Override
                        public void onAdShowedFullScreenContent() {
                            // The shown ad is dropped at once, so a later showInterstitialAd call
                            // sees null and tries to load again instead of reusing it.
                            interstitialAd = null;
                            Log.e("Adx", "The ad was shown.");
                        }
                    });
                }
            });
        } else {
            // Every secondary id failed for this slot; the position is reset and the walk moves on
            // to the next slot.
            interstitialListPosition = 0;
            advanceInterstitial(activity);
        }
    }


    /**
     * Waterfall over the secondary native ids for the full native container. A loaded ad is bound
     * into the ad_native layout and replaces the container's contents.
     */
    public static void loadSecondaryNative(final Context context, final LinearLayout linearLayout) {
        if (nativeListPosition < secondaryNativeIds.size()) {
            AdLoader.Builder builder = new AdLoader.Builder(context, secondaryNativeIds.get(nativeListPosition));
            builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                
                @Override
                public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                    // Inflating with no parent returns the layout's root view, which is cast to
                    // NativeAdView and added to the container further down.
                    NativeAdView adView = (NativeAdView) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ad_native, null);
                    MediaView mediaView = adView.findViewById(R.id.ad_media);
                    adView.setMediaView(mediaView);
                    adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
                    adView.setBodyView(adView.findViewById(R.id.ad_body));
                    adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
                    adView.setIconView(adView.findViewById(R.id.ad_app_icon));
                    adView.setPriceView(adView.findViewById(R.id.ad_price));
                    adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
                    adView.setStoreView(adView.findViewById(R.id.ad_store));
                    adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
                    ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
                    // Only the full layout sets media content; the small native loaders have no
                    // media view.
                    adView.getMediaView().setMediaContent(unifiedNativeAd.getMediaContent());
                    if (unifiedNativeAd.getBody() == null) {
                        // In Android, 4 is View.INVISIBLE and 0 is View.VISIBLE, so a missing body
                        // keeps its space in the layout but is hidden.
                        adView.getBodyView().setVisibility(4);
                    } else {
                        adView.getBodyView().setVisibility(0);
                        ((TextView) adView.getBodyView()).setText(unifiedNativeAd.getBody());
                    }
                    if (unifiedNativeAd.getCallToAction() == null) {
                        adView.getCallToActionView().setVisibility(4);
                    } else {
                        adView.getCallToActionView().setVisibility(0);
                        ((Button) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
                    }
                    if (unifiedNativeAd.getIcon() == null) {
                        // 8 is View.GONE, so a missing icon is hidden and also gives up its space,
                        // unlike the other missing fields, which are only made invisible.
                        adView.getIconView().setVisibility(8);
                    } else {
                        ((ImageView) adView.getIconView()).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
                        adView.getIconView().setVisibility(0);
                    }
                    if (unifiedNativeAd.getPrice() == null) {
                        adView.getPriceView().setVisibility(4);
                    } else {
                        adView.getPriceView().setVisibility(0);
                        ((TextView) adView.getPriceView()).setText(unifiedNativeAd.getPrice());
                    }
                    if (unifiedNativeAd.getStore() == null) {
                        adView.getStoreView().setVisibility(4);
                    } else {
                        adView.getStoreView().setVisibility(0);
                        ((TextView) adView.getStoreView()).setText(unifiedNativeAd.getStore());
                    }
                    if (unifiedNativeAd.getStarRating() == null) {
                        adView.getStarRatingView().setVisibility(4);
                    } else {
                        ((RatingBar) adView.getStarRatingView()).setRating(unifiedNativeAd.getStarRating().floatValue());
                        adView.getStarRatingView().setVisibility(0);
                    }
                    if (unifiedNativeAd.getAdvertiser() == null) {
                        adView.getAdvertiserView().setVisibility(4);
                    } else {
                        ((TextView) adView.getAdvertiserView()).setText(unifiedNativeAd.getAdvertiser());
                        adView.getAdvertiserView().setVisibility(0);
                    }
                    // Registers the filled view with this ad after every asset view has been set
                    // and populated.
                    adView.setNativeAd(unifiedNativeAd);
                    linearLayout.removeAllViews();
                    linearLayout.addView(adView);
                    Log.e("Adx", "The ad native show.");
                    // After a native ad is shown, the waterfall restarts at the first id, and the
                    // native slot advances with the same wrap rule as the banner slot.
                    nativeListPosition = 0;
                    if (config.getAds_priority_text().length() == nativeIndex + 1) {
                        nativeIndex = -2;
                    }
                    nativeIndex = nativeIndex + 2;
                }
            });
            builder.withAdListener(new AdListener() {

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Log.e("Adx", "The ad native failed.");
                    // The failure retries with the next secondary native id. It recurses until one
                    // loads or the list ends.
                    nativeListPosition++;
                    loadSecondaryNative(context, linearLayout);
                }
            });
            builder.withNativeAdOptions(new NativeAdOptions.Builder().build());
            builder.build().loadAd(new AdRequest.Builder().build());
        } else {
            // Every id in the list failed, so the position is reset for the next list and the next
            // native slot is tried.
            nativeListPosition = 0;
            advanceNative(context, linearLayout);
        }
    }

    /**
     * Small native ad used in the banner container when the secondary network has no banner ids.
     * It walks secondaryNativeIds with the banner position, and success or exhaustion advances the
     * banner slot, not the native one.
     */
    public static void loadSecondaryNativeSmall(final Context context, final LinearLayout linearLayout) {
        // The bound is checked against the native id list, although the position counter belongs
        // to the banner container.
        if (bannerListPosition < secondaryNativeIds.size()) {
            AdLoader.Builder builder = new AdLoader.Builder(context, secondaryNativeIds.get(bannerListPosition));
            builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {

                @Override
                public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                    // The small layout has no media, price or store views, so only six asset views
                    // are registered.
                    NativeAdView adView = (NativeAdView) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ad_native_small, null);
                    adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
                    adView.setBodyView(adView.findViewById(R.id.ad_body));
                    adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
                    adView.setIconView(adView.findViewById(R.id.ad_app_icon));
                    adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
                    adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
                    ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
                    if (unifiedNativeAd.getBody() == null) {
                        adView.getBodyView().setVisibility(4);
                    } else {
                        adView.getBodyView().setVisibility(0);
                        ((TextView) adView.getBodyView()).setText(unifiedNativeAd.getBody());
                    }
                    if (unifiedNativeAd.getCallToAction() == null) {
                        adView.getCallToActionView().setVisibility(4);
                    } else {
                        adView.getCallToActionView().setVisibility(0);
                        ((Button) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
                    }
                    if (unifiedNativeAd.getIcon() == null) {
                        adView.getIconView().setVisibility(8);
                    } else {
                        ((ImageView) adView.getIconView()).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
                        adView.getIconView().setVisibility(0);
                    }
                    if (unifiedNativeAd.getStarRating() == null) {
                        adView.getStarRatingView().setVisibility(4);
                    } else {
                        ((RatingBar) adView.getStarRatingView()).setRating(unifiedNativeAd.getStarRating().floatValue());
                        adView.getStarRatingView().setVisibility(0);
                    }
                    if (unifiedNativeAd.getAdvertiser() == null) {
                        adView.getAdvertiserView().setVisibility(4);
                    } else {
                        ((TextView) adView.getAdvertiserView()).setText(unifiedNativeAd.getAdvertiser());
                        adView.getAdvertiserView().setVisibility(0);
                    }
                    adView.setNativeAd(unifiedNativeAd);
                    linearLayout.removeAllViews();
                    linearLayout.addView(adView);
                    bannerListPosition = 0;
                    if (config.getAds_priority_text().length() == bannerIndex + 1) {
                        bannerIndex = -2;
                    }
                    bannerIndex = bannerIndex + 2;
                }
            });
            builder.withAdListener(new AdListener() {

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    bannerListPosition++;
                    loadSecondaryNativeSmall(context, linearLayout);
                }
            });
            builder.withNativeAdOptions(new NativeAdOptions.Builder().build());
            builder.build().loadAd(new AdRequest.Builder().build());
        } else {
            bannerListPosition = 0;
            advanceBanner(context, linearLayout);
        }
    }

    /**
     * Same waterfall as loadSecondaryBanner, over the primary banner ids. On success the banner
     * slot advances with the same wrap rule; on exhaustion advanceBanner picks the next slot or
     * the promo card.
     */
    public static void loadPrimaryBanner(final Context context, final LinearLayout linearLayout) {
        if (bannerListPosition < primaryBannerIds.size()) {
            final AdView adView = new AdView(context);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(primaryBannerIds.get(bannerListPosition));
            // As in the secondary banner, loading starts before the listener below is attached.
            adView.loadAd(new AdRequest.Builder().build());
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    bannerListPosition++;
                    loadPrimaryBanner(context, linearLayout);
                }

                @Override
                public void onAdLoaded() {
                    linearLayout.removeAllViews();
                    linearLayout.addView(adView);
                    bannerListPosition = 0;
                    if (config.getAds_priority_text().length() == bannerIndex + 1) {
                        bannerIndex = -2;
                    }
                    bannerIndex = bannerIndex + 2;
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdImpression() {
                }
            });
        } else {
            bannerListPosition = 0;
            advanceBanner(context, linearLayout);
        }
    }

    /**
     * Preloads from the primary interstitial ids, working the same way as
     * loadSecondaryInterstitial. The dismiss callback restarts the waterfall and preloads the next
     * slot's ad.
     */
    public static void loadPrimaryInterstitial(final Activity activity) {
        if (interstitialListPosition < primaryInterstitialIds.size()) {
            InterstitialAd.load(activity, primaryInterstitialIds.get(interstitialListPosition), new AdRequest.Builder().build(),
                    new InterstitialAdLoadCallback() {

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            Log.e("Ad", loadAdError.getMessage());
                            interstitialAd = null;
                            interstitialListPosition++;
                            // A failure retries with the next primary id; once the list is used
                            // up, the else branch below advances the slot.
                            loadPrimaryInterstitial(activity);
                        }

                        @Override
                        public void onAdLoaded(InterstitialAd ad) {
                            Log.e("Ad", "onAdLoaded");
                            interstitialAd = ad;
                            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    Log.e("Ad", "The ad was dismissed.");
                                    // Resetting the position before advancing makes the next
                                    // slot's list start from its first id.
                                    interstitialListPosition = 0;
                                    if (config.getAds_priority_text().length() == interstitialIndex + 1) {
                                        interstitialIndex = -2;
                                    }
                                    advanceInterstitial(activity);
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    Log.e("Ad", "The ad failed to show.");
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    interstitialAd = null;
                                    Log.e("Ad", "The ad was shown.");
                                }
                            });
                        }
                    });
        } else {
            interstitialListPosition = 0;
            advanceInterstitial(activity);
        }
    }

    /**
     * Full native waterfall over the primary ids, working the same way as loadSecondaryNative and
     * differing only in the list and the log tag.
     */
    public static void loadPrimaryNative(final Context context, final LinearLayout linearLayout) {
        if (nativeListPosition < primaryNativeIds.size()) {
            AdLoader.Builder builder = new AdLoader.Builder(context, primaryNativeIds.get(nativeListPosition));
            builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {

                @Override
                public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                    NativeAdView adView = (NativeAdView) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ad_native, null);
                    MediaView mediaView = adView.findViewById(R.id.ad_media);
                    adView.setMediaView(mediaView);
                    adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
                    adView.setBodyView(adView.findViewById(R.id.ad_body));
                    adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
                    adView.setIconView(adView.findViewById(R.id.ad_app_icon));
                    adView.setPriceView(adView.findViewById(R.id.ad_price));
                    adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
                    adView.setStoreView(adView.findViewById(R.id.ad_store));
                    adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
                    ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
                    adView.getMediaView().setMediaContent(unifiedNativeAd.getMediaContent());
                    if (unifiedNativeAd.getBody() == null) {
                        adView.getBodyView().setVisibility(4);
                    } else {
                        adView.getBodyView().setVisibility(0);
                        ((TextView) adView.getBodyView()).setText(unifiedNativeAd.getBody());
                    }
                    if (unifiedNativeAd.getCallToAction() == null) {
                        adView.getCallToActionView().setVisibility(4);
                    } else {
                        adView.getCallToActionView().setVisibility(0);
                        ((Button) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
                    }
                    if (unifiedNativeAd.getIcon() == null) {
                        adView.getIconView().setVisibility(8);
                    } else {
                        ((ImageView) adView.getIconView()).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
                        adView.getIconView().setVisibility(0);
                    }
                    if (unifiedNativeAd.getPrice() == null) {
                        adView.getPriceView().setVisibility(4);
                    } else {
                        adView.getPriceView().setVisibility(0);
                        ((TextView) adView.getPriceView()).setText(unifiedNativeAd.getPrice());
                    }
                    if (unifiedNativeAd.getStore() == null) {
                        adView.getStoreView().setVisibility(4);
                    } else {
                        adView.getStoreView().setVisibility(0);
                        ((TextView) adView.getStoreView()).setText(unifiedNativeAd.getStore());
                    }
                    if (unifiedNativeAd.getStarRating() == null) {
                        adView.getStarRatingView().setVisibility(4);
                    } else {
                        ((RatingBar) adView.getStarRatingView()).setRating(unifiedNativeAd.getStarRating().floatValue());
                        adView.getStarRatingView().setVisibility(0);
                    }
                    if (unifiedNativeAd.getAdvertiser() == null) {
                        adView.getAdvertiserView().setVisibility(4);
                    } else {
                        ((TextView) adView.getAdvertiserView()).setText(unifiedNativeAd.getAdvertiser());
                        adView.getAdvertiserView().setVisibility(0);
                    }
                    adView.setNativeAd(unifiedNativeAd);
                    linearLayout.removeAllViews();
                    linearLayout.addView(adView);
                    Log.e("Ad", "The ad native show.");
                    // A success resets the waterfall position and moves the native slot on,
                    // wrapping to 0 from the last character.
                    nativeListPosition = 0;
                    if (config.getAds_priority_text().length() == nativeIndex + 1) {
                        nativeIndex = -2;
                    }
                    nativeIndex = nativeIndex + 2;
                }
            });
            builder.withAdListener(new AdListener() {

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Log.e("Ad", "The ad native failed.");
                    nativeListPosition++;
                    loadPrimaryNative(context, linearLayout);
                }
            });
            builder.withNativeAdOptions(new NativeAdOptions.Builder().build());
            builder.build().loadAd(new AdRequest.Builder().build());
        } else {
            nativeListPosition = 0;
            advanceNative(context, linearLayout);
        }
    }

    /**
     * Small native fallback for the banner container using primary native ids. It shares
     * bannerListPosition and bannerIndex with the primary and secondary banner loaders.
     */
    public static void loadPrimaryNativeSmall(final Context context, final LinearLayout linearLayout) {
        if (bannerListPosition < primaryNativeIds.size()) {
            AdLoader.Builder builder = new AdLoader.Builder(context, primaryNativeIds.get(bannerListPosition));
            builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {

                @Override
                public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                    NativeAdView adView = (NativeAdView) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ad_native_small, null);
                    adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
                    adView.setBodyView(adView.findViewById(R.id.ad_body));
                    adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
                    adView.setIconView(adView.findViewById(R.id.ad_app_icon));
                    adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
                    adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
                    ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
                    if (unifiedNativeAd.getBody() == null) {
                        adView.getBodyView().setVisibility(4);
                    } else {
                        adView.getBodyView().setVisibility(0);
                        ((TextView) adView.getBodyView()).setText(unifiedNativeAd.getBody());
                    }
                    if (unifiedNativeAd.getCallToAction() == null) {
                        adView.getCallToActionView().setVisibility(4);
                    } else {
                        adView.getCallToActionView().setVisibility(0);
                        ((Button) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
                    }
                    if (unifiedNativeAd.getIcon() == null) {
                        adView.getIconView().setVisibility(8);
                    } else {
                        ((ImageView) adView.getIconView()).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
                        adView.getIconView().setVisibility(0);
                    }
                    if (unifiedNativeAd.getStarRating() == null) {
                        adView.getStarRatingView().setVisibility(4);
                    } else {
                        ((RatingBar) adView.getStarRatingView()).setRating(unifiedNativeAd.getStarRating().floatValue());
                        adView.getStarRatingView().setVisibility(0);
                    }
                    if (unifiedNativeAd.getAdvertiser() == null) {
                        adView.getAdvertiserView().setVisibility(4);
                    } else {
                        ((TextView) adView.getAdvertiserView()).setText(unifiedNativeAd.getAdvertiser());
                        adView.getAdvertiserView().setVisibility(0);
                    }
                    adView.setNativeAd(unifiedNativeAd);
                    linearLayout.removeAllViews();
                    linearLayout.addView(adView);
                    bannerListPosition = 0;
                    if (config.getAds_priority_text().length() == bannerIndex + 1) {
                        bannerIndex = -2;
                    }
                    bannerIndex = bannerIndex + 2;
                }
            });
            builder.withAdListener(new AdListener() {

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // On failure, the next primary native id is tried in the banner container;
                    // when none are left, the banner slot advances.
                    bannerListPosition++;
                    loadPrimaryNativeSmall(context, linearLayout);
                }
            });
            builder.withNativeAdOptions(new NativeAdOptions.Builder().build());
            builder.build().loadAd(new AdRequest.Builder().build());
        } else {
            bannerListPosition = 0;
            advanceBanner(context, linearLayout);
        }
    }

    /**
     * Shows the preloaded interstitial when the call count is on a multiple of the rate. When no
     * ad is ready, tryInterstitial moves to the next slot instead. Any exception, such as a
     * non-numeric rate or a rate of zero, is caught and ignored, so nothing shows and the counter
     * does not move.
     */
    public static void showInterstitialAd(Activity activity) {
        try {
            if (AppUtils.isNetworkAvailable(activity)) {
                if (config.getAdsstatus()) {
                    if (config.getAds_priority().equals("0")) {
                        // Example with a rate of 3: counters 0, 3, 6… pass this test, and counters
                        // 1 and 2 skip the show but still reach the increment below. The result is
                        // one show attempt every three calls.
                        if (adCounter % Integer.parseInt(AdActivity.config.getAdsrates()) == 0) {
                            if (isPriority0(config.getAds_priority_text(), interstitialIndex)) {
                                // A null ad means no preload has finished or the last ad was
                                // already shown. tryInterstitial then steps the slot and either
                                // shows again or starts a new preload.
                                if (interstitialAd == null) {
                                    Log.e("Ad", "The interstitial ad wasn't ready yet.");
                                    tryInterstitial(activity);
                                } else {
                                    // Showing leads to onAdShowedFullScreenContent, which clears
                                    // interstitialAd, and then to dismissal, which preloads the
                                    // next ad.
                                    interstitialAd.show(activity);
                                }
                            } else if (isPriority1(config.getAds_priority_text(), interstitialIndex)) {

                            } else {
                                if (isPriority2(config.getAds_priority_text(), interstitialIndex)) {
                                    if (interstitialAd == null) {
                                        Log.e("Adx", "The interstitial ad wasn't ready yet.");
                                        tryInterstitial(activity);
                                    } else {
                                        interstitialAd.show(activity);
                                    }
                                } else if (isPriority3(config.getAds_priority_text(), interstitialIndex)) {

                                } else {
                                    // A character other than 0–3 in the slot skips straight to the
                                    // next slot.
                                    tryInterstitial(activity);
                                }
                            }
                        }
                    } else if (config.getAds_priority().equals("1")) {
                        if (adCounter % Integer.parseInt(AdActivity.config.getAdsrates()) == 0) {
                            if (isPriority0(config.getAds_priority_text(), interstitialIndex)) {
                                if (interstitialAd == null) {
                                    Log.e("Ad", "The interstitial ad wasn't ready yet.");
                                    tryInterstitial(activity);
                                } else {
                                    interstitialAd.show(activity);
                                }
                            } else if (isPriority1(config.getAds_priority_text(), interstitialIndex)) {

                            } else {
                                if (isPriority2(config.getAds_priority_text(), interstitialIndex)) {
                                    if (interstitialAd == null) {
                                        Log.e("Adx", "The interstitial ad wasn't ready yet.");
                                        tryInterstitial(activity);
                                    } else {
                                        interstitialAd.show(activity);
                                    }
                                } else if (isPriority3(config.getAds_priority_text(), interstitialIndex)) {

                                } else {
                                    tryInterstitial(activity);
                                }
                            }
                        }
                    } else {
                        // An ads_priority other than "0" or "1" returns before the increment, so
                        // the counter stays frozen.
                        return;
                    }
                    // The counter advances on every call that reaches this point, whether or not
                    // an ad was shown.
                    adCounter++;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows the in-house promo card from config data. The list is shuffled in place, so item 0 is
     * a random entry each call; the click handler keeps the link of the entry the card shows.
     */
    public static void showPromoNative(Context context, LinearLayout linearLayout) {
        // The in-house card is drawn only when online and the config status flag is on, with at
        // least one data entry; otherwise the container is left untouched.
        if (AppUtils.isNetworkAvailable(context)) {
            if (config.getStatus() && config.getData() != null && config.getData().size() > 0) {
                // Shuffling reorders the shared list held in config, so later readers of that list
                // also see the new order.
                Collections.shuffle(config.getData());
                // Passing the container with attachToRoot false lets the layout params from the
                // container apply without attaching the view; it is added explicitly below.
                LinearLayout adView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.devappsnative, linearLayout, false);
                if (linearLayout != null) {
                    linearLayout.removeAllViews();
                }
                // Any existing ad in the container is replaced, because the container was emptied
                // just before.
                linearLayout.addView(adView);
                ImageView imgView = (ImageView) adView.findViewById(R.id.ad_app_icon);
                ImageView imgBanner = (ImageView) adView.findViewById(R.id.ad_media);
                TextView txtTitle = (TextView) adView.findViewById(R.id.ad_headline);
                TextView txtDesc = (TextView) adView.findViewById(R.id.ad_body);
                Button btnAction = (Button) adView.findViewById(R.id.ad_call_to_action);
                // Image loading is started asynchronously by Glide. Failures thrown while setting
                // up the request are printed and do not stop the text from being filled.
                try {
                    RequestBuilder<Bitmap> requestBuilder = Glide.with(context).asBitmap();
                    requestBuilder.load(config.getData().get(0).getIcon_link());
                    requestBuilder.centerCrop().into(imgView);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    // An empty banner link hides the media image entirely (GONE), so the card
                    // shrinks to the icon and text.
                    if (!config.getData().get(0).getBanner_link().equals("")) {
                        imgBanner.setVisibility(View.VISIBLE);
                        RequestBuilder<Bitmap> requestBuilder = Glide.with(context).asBitmap();
                        requestBuilder.load(config.getData().get(0).getBanner_link());
                        requestBuilder.into(imgBanner);
                    } else {
                        imgBanner.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (config.getData().get(0).getApplication_name() != null) {
                    txtTitle.setText(config.getData().get(0).getApplication_name());
                }
                if (config.getData().get(0).getShortdescription() != null) {
                    txtDesc.setText(config.getData().get(0).getShortdescription());
                }
                // Falls back to the label "Install" when the entry gives no action text.
                btnAction.setText(config.getData().get(0).getActiontext() != null ? config.getData().get(0).getActiontext() : "Install");
                // The link is captured now, so a later shuffle does not change the target of this
                // card's button.
                final String link = config.getData().get(0).getApplication_link();
                btnAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Opens the link with a standard VIEW intent. Whichever app handles
                            // the URI scheme receives it.
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(link));
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // With no app able to handle the link, startActivity throws
                            // ActivityNotFoundException, which is caught and reported with a toast
                            // instead of crashing.
                            Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }
    }

    /**
     * Compact version of the promo card for the banner container, with no media image. It uses the
     * same shuffle, the same defaults and the same click handling as showPromoNative.
     */
    public static void showPromoNativeSmall(Context context, LinearLayout linearLayout) {
        if (AppUtils.isNetworkAvailable(context)) {
            if (config.getStatus() && config.getData() != null && config.getData().size() > 0) {
                // The shuffle changes the order of the shared config data list, so the card shows
                // a random entry each time it is drawn.
                Collections.shuffle(config.getData());
                // The small promo layout is inflated without being attached and is added to the
                // container after it is cleared.
                LinearLayout adView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.devappsnativesmall, linearLayout, false);
                if (linearLayout != null) {
                    linearLayout.removeAllViews();
                }
                linearLayout.addView(adView);
                ImageView ad_app_icon = (ImageView) adView.findViewById(R.id.ad_app_icon);
                TextView ad_headline = (TextView) adView.findViewById(R.id.ad_headline);
                TextView ad_body = (TextView) adView.findViewById(R.id.ad_body);
                Button ad_call_to_action = (Button) adView.findViewById(R.id.ad_call_to_action);
                try {
                    RequestBuilder<Bitmap> requestBuilder = Glide.with(context).asBitmap();
                    requestBuilder.load(config.getData().get(0).getIcon_link());
                    requestBuilder.centerCrop().into(ad_app_icon);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (config.getData().get(0).getApplication_name() != null) {
                    ad_headline.setText(config.getData().get(0).getApplication_name());
                }
                if (config.getData().get(0).getShortdescription() != null) {
                    ad_body.setText(config.getData().get(0).getShortdescription());
                }
                // "Install" is the default label when the entry has no action text.
                ad_call_to_action.setText(config.getData().get(0).getActiontext() != null ? config.getData().get(0).getActiontext() : "Install");
                // Captured before the click listener is set up, so the button keeps the link of
                // the entry that was drawn.
                final String link = config.getData().get(0).getApplication_link();
                ad_call_to_action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(link));
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }
    }


    /**
     * Runs only while config is null, so at most one successful fetch is applied per process while
     * the static config survives. A successful response installs the config, sorts the ad ids, and
     * starts preloading the first interstitial.
     */
    public void fetchAdConfig() {
        if (AppUtils.isNetworkAvailable(this)) {
            try {
                // Once config is set, later activities skip the request entirely and reuse the
                // static config and id lists.
                if (config == null) {
                    // myApplication must already be assigned, which onCreate does before calling
                    // this method; a null value lands in the NullPointerException catch below.
                    ApiService apiService = ApiClient.createService(ApiService.class, myApplication.getLinkPath());
                    // The request is asynchronous. Retrofit on Android runs the callback on the
                    // main thread, where the ad SDK calls below can run.
                    apiService.getResponseBia(AppUtils.appVersion).enqueue(new Callback<AppConfig>() {
                        @Override
                        public void onResponse(Call<AppConfig> call, Response<AppConfig> response) {
                            if (response.isSuccessful()) {
                                if (response.body() != null) {
                                    try {
                                        // config is assigned before loadAdIds, because loadAdIds
                                        // and every show method read from it.
                                        config =  response.body();
                                        AppUtils.developerStoreLink = config.getAc_link();
                                        AppUtils.privacyPolicyUrl = config.getPrivacy_link();
                                        // The id lists must be filled before the interstitial
                                        // preload below, or every slot would find its lists empty.
                                        loadAdIds();
                                        // The walk restarts from the first slot, so the first
                                        // preload follows the priority text from its beginning.
                                        interstitialIndex = 0;
                                        // Starts the first preload. The ad is only shown later,
                                        // when a screen calls showInterstitialAd.
                                        AdActivity.showInterstitial(AdActivity.this);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                        }

                        // A network failure is ignored. config stays null, so the next
                        // fetchAdConfig call tries again.
                        @Override
                        public void onFailure(Call<AppConfig> call, Throwable t) {

                        }
                    });
                }
            } catch (NullPointerException ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored before fetchAdConfig, which reads the link path from it.
        myApplication = (MyApplication) getApplication();
        fetchAdConfig();
    }

    @Override
    protected void onResume() {
        // Only the superclass behaviour runs here; resuming does not trigger a new fetch or ad
        // load.
        super.onResume();
    }
}
