/*
 * Checks AdActivity's static ad rules under Robolectric, with a bare Activity as the host of every
 * ad call. Each test starts from the config file loaded through TestApp and edits its own parsed
 * copy, json, mostly through ids(). It then reloads that copy with TestApp.loadConfig(json), which
 * clears the static counters, indexes and id lists before applying it. The main looper is idled
 * after each show so that queued load callbacks add their views or set the interstitial before the
 * assertions read them.
 */
package telvalin.camerapose.btoka;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import api.AppConfig;
import telvalin.camerapose.R;
import telvalin.camerapose.TestApp;

/** The rules of AdActivity's static ad logic that every screen calls. */
@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {
    private Activity host;
    private JsonObject json;

    @Before
    public void setUp() {
        // The config is loaded before the host is built, and json is a separate parse, so edits to
        // json change nothing until it is loaded again.
        TestApp.loadConfig();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        json = TestApp.json();
    }

    /** Sets the ad unit ids of one format in one adsdetails block. */
    private void ids(int block, String key, String... values) {
        // Every entry of the format is removed, then one entry per value is appended in order:
        // ids(0, "Native") with no values leaves block 0 with no native ids, and ids(0,
        // "Interstitial", "", "x") leaves exactly two.
        JsonArray data = json.getAsJsonArray("adsdetails").get(block).getAsJsonObject().getAsJsonArray("adsdata");
        // Walks backwards because remove(i) shifts the later entries down, and going forwards
        // would skip the entry after each removed one.
        for (int i = data.size() - 1; i >= 0; i--) {
            if (data.get(i).getAsJsonObject().get("key").getAsString().equals(key)) {
                data.remove(i);
            }
        }
        for (String value : values) {
            JsonObject entry = new JsonObject();
            entry.addProperty("key", key);
            entry.addProperty("value", value);
            data.add(entry);
        }
    }

    private static Object interstitial() {
        // interstitialAd is private, so it is read by reflection; null means no interstitial is
        // loaded.
        return ReflectionHelpers.getStaticField(AdActivity.class, "interstitialAd");
    }

    private LinearLayout banner() {
        // A fresh slot on each call, so getChildAt(0) sees only what this show added; idling lets
        // the load callback fill it.
        LinearLayout slot = new LinearLayout(host);
        AdActivity.showBanner(host, slot);
        shadowOf(getMainLooper()).idle();
        return slot;
    }

    @Test
    public void interstitialShowsOnlyOnMultiplesOfRate() {
        AdActivity.showInterstitial(host);
        shadowOf(getMainLooper()).idle();
        // Setting the counter by hand places it relative to the configured rate; the values
        // asserted after updateAdCounter and after each showInterstitialAd record how the counter
        // moves.
        AdActivity.adCounter = 1;
        AdActivity.updateAdCounter();
        AdActivity.updateAdCounter();
        assertEquals(2, AdActivity.adCounter);

        // At counter 2 the loaded interstitial is shown and released, and the call advances the
        // counter to 3.
        AdActivity.showInterstitialAd(host);
        assertNull(interstitial());
        assertEquals(3, AdActivity.adCounter);
        shadowOf(getMainLooper()).idle();
        // After the dismissal the next slot preloads; off the rate, nothing is shown.
        assertEquals(2, AdActivity.interstitialIndex);
        Object next = interstitial();
        assertNotNull(next);
        // At counter 3 the preloaded ad is kept, so the call only advances the counter, to 4.
        AdActivity.showInterstitialAd(host);
        assertEquals(next, interstitial());
        assertEquals(4, AdActivity.adCounter);
    }

    @Test
    public void priorityCharacterPicksNetwork() {
        // With block 0's native ids and block 2's banner ids removed, each block can fill the
        // banner slot with one format only, so the view class tells which block filled it.
        ids(0, "Native");
        ids(2, "Banner");
        // Priority "0" leads to a banner AdView, "2" to a NativeAdView, and "1" and "3" leave the
        // slot empty; priorities[i] is the failure message.
        String[] priorities = {"0", "2", "1", "3"};
        Class<?>[] filled = {AdView.class, NativeAdView.class, null, null};
        for (int i = 0; i < priorities.length; i++) {
            json.addProperty("ads_priority_text", priorities[i]);
            TestApp.loadConfig(json);
            View ad = banner().getChildAt(0);
            assertEquals(priorities[i], filled[i], ad == null ? null : ad.getClass());
        }
    }

    @Test
    public void failedLoadTriesNextIdThenNextSlot() {
        // An empty first id fails, the second id of the same block loads, and interstitialIndex
        // stays at 0.
        ids(0, "Interstitial", "", "standin/primary/interstitial2");
        TestApp.loadConfig(json);
        AdActivity.showInterstitial(host);
        shadowOf(getMainLooper()).idle();
        assertNotNull(interstitial());
        assertEquals(0, AdActivity.interstitialIndex);

        // With only a failing id left in block 0, the load moves on and succeeds from slot 2.
        ids(0, "Interstitial", "");
        TestApp.loadConfig(json);
        AdActivity.showInterstitial(host);
        shadowOf(getMainLooper()).idle();
        assertNotNull(interstitial());
        assertEquals(2, AdActivity.interstitialIndex);
    }

    @Test
    public void promoCardsFillSlotsWhenNetworksFailOrAdsOff() {
        for (int block : new int[]{0, 2}) {
            // Emptying both formats in both blocks makes every network load fail, so promo cards
            // are what fill the slots.
            ids(block, "Banner", "");
            ids(block, "Native", "");
        }
        TestApp.loadConfig(json);
        LinearLayout slot = banner();
        assertTrue(((TextView) slot.findViewById(R.id.ad_headline)).getText().length() > 0);
        AdActivity.showNative(host, slot);
        shadowOf(getMainLooper()).idle();
        assertNotNull(slot.findViewById(R.id.ad_media));

        // With adsstatus false a promo card still fills the banner slot; once status is false as
        // well, the slot stays empty.
        json.addProperty("adsstatus", false);
        TestApp.loadConfig(json);
        assertNotNull(banner().findViewById(R.id.ad_headline));
        json.addProperty("status", false);
        TestApp.loadConfig(json);
        assertEquals(0, banner().getChildCount());
    }

    @Test
    public void promoCardOpensTheAppItShowsAfterAnotherCardReshuffles() {
        LinearLayout small = new LinearLayout(host), full = new LinearLayout(host);
        for (int round = 0; round < 10; round++) {
            AdActivity.showPromoNativeSmall(host, small);
            AdActivity.showPromoNative(host, full);
            // The third card goes into a throwaway layout only to reshuffle the list again after
            // the two kept cards were filled.
            AdActivity.showPromoNativeSmall(host, new LinearLayout(host));
            for (LinearLayout card : new LinearLayout[]{small, full}) {
                String name = ((TextView) card.findViewById(R.id.ad_headline)).getText().toString();
                card.findViewById(R.id.ad_call_to_action).performClick();
                // Matches by name, not position, since the list order changes; each click's intent
                // is read in turn.
                assertEquals(AdActivity.config.getData().stream().filter(app -> app.getApplication_name().equals(name))
                        .findFirst().get().getApplication_link(), shadowOf(host).getNextStartedActivity().getDataString());
            }
        }
    }

    @Test
    public void unapprovedBlockClearsItsIds() {
        json.getAsJsonArray("adsdetails").get(0).getAsJsonObject().addProperty("is_approve", "0");
        // The config is set directly instead of through TestApp.loadConfig, so resetAds does not
        // empty the lists first and loadAdIds must clear them itself.
        AdActivity.config = new Gson().fromJson(json, AppConfig.class);
        AdActivity.loadAdIds();
        assertTrue(AdActivity.primaryBannerIds.isEmpty());
        assertTrue(AdActivity.primaryInterstitialIds.isEmpty());
        // The secondary banner ids are unaffected: two remain.
        assertEquals(2, AdActivity.secondaryBannerIds.size());
    }
}
