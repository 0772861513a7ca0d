/*
 * Drives TelvalinMainScreen and App_Home_Screen under Robolectric, with the config file loaded
 * into AdActivity before each test. start() builds the main screen and idles the looper so queued
 * ad loads finish. next() turns the next intent an activity started into its data URI for links,
 * or its component class name for screens. The tests check what fills the ad container, where each
 * button and list row leads, how the update and rate sheets behave, and which mode the home
 * buttons set.
 */
package telvalin.camerapose.btoka;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import appdata.AppState;
import telvalin.camerapose.HomeData.App_Home_Screen;
import telvalin.camerapose.HomeData.Pose_Home_Screen;
import telvalin.camerapose.HomeData.Sky_Home_Screen;
import telvalin.camerapose.R;
import telvalin.camerapose.TestApp;

/** TelvalinMainScreen and App_Home_Screen, with the stand-in's config loaded. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() {
        // Loading per test resets AdActivity's static counters and ad state left by an earlier
        // test.
        TestApp.loadConfig();
    }

    private static TelvalinMainScreen start() {
        TelvalinMainScreen activity = Robolectric.buildActivity(TelvalinMainScreen.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static String next(android.app.Activity activity) {
        // Intents are consumed one per call, in start order; with none started the intent is null
        // and the call throws, so call it only where a start is expected.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getData() != null ? intent.getData().toString() : intent.getComponent().getClassName();
    }

    @Test
    public void mainScreenStartsHomeAndOpensLinks() {
        TelvalinMainScreen activity = start();
        AdActivity.showInterstitial(activity); // the preload that the config fetch makes
        shadowOf(getMainLooper()).idle();
        // The main screen's ad container holds a native ad view.
        assertTrue(((LinearLayout) activity.findViewById(R.id.ll_ad_container)).getChildAt(0) instanceof NativeAdView);

        activity.findViewById(R.id.appstart).performClick();
        assertEquals(App_Home_Screen.class.getName(), next(activity));
        // The preloaded interstitial was shown and dropped; the counter moved on.
        assertNull(ReflectionHelpers.getStaticField(AdActivity.class, "interstitialAd"));
        assertEquals(1, AdActivity.adCounter);

        activity.findViewById(R.id.privacypolicy).performClick();
        // These are the config's privacy and developer links, which TestApp.loadConfig copies into
        // AppUtils.
        assertEquals("https://example.com/privacy", next(activity));
        activity.findViewById(R.id.txtMore).performClick();
        assertEquals("market://search?q=pub:Stand-in+Studio", next(activity));

        RecyclerView apps = activity.findViewById(R.id.rv_splash);
        assertEquals(View.VISIBLE, apps.getVisibility());
        // The strip is shown and holds three rows.
        assertEquals(3, apps.getAdapter().getItemCount());
        // A RecyclerView creates no view holders until it is measured and laid out, so
        // findViewHolderForAdapterPosition would return null without these two calls.
        apps.measure(1000, 1000);
        apps.layout(0, 0, 1000, 1000);
        // Before any promo card has reordered the list, row 1 opens the link of data entry 1.
        apps.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(AdActivity.config.getData().get(1).getApplication_link(), next(activity));

        // A promo card shuffles the config's list when it fills a slot; each row's Get still opens
        // the app whose name the row shows.
        for (int round = 0; round < 5; round++) {
            // The rows are not laid out again after the list is reordered, so each row is checked
            // by the name it shows.
            AdActivity.showPromoNative(activity, activity.findViewById(R.id.ll_ad_container));
            for (int i = 0; i < 3; i++) {
                View row = apps.findViewHolderForAdapterPosition(i).itemView;
                String name = ((TextView) row.findViewById(R.id.appname)).getText().toString();
                row.findViewById(R.id.getapk).performClick();
                assertEquals(AdActivity.config.getData().stream().filter(app -> app.getApplication_name().equals(name))
                        .findFirst().get().getApplication_link(), next(activity));
            }
        }
    }

    @Test
    public void offlineOrPromoOffHidesLinksAndStrip() {
        JsonObject json = TestApp.json();
        // status false hides the app strip.
        json.addProperty("status", false);
        TestApp.loadConfig(json);
        TelvalinMainScreen activity = start();
        assertEquals(View.GONE, activity.findViewById(R.id.rv_splash).getVisibility());

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the privacy link shows a toast instead of starting anything.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.findViewById(R.id.privacypolicy).performClick();
        assertEquals("Please Check Internet Connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void updateSheetShowsLinkButtonOrBothButtons() {
        JsonObject json = TestApp.json();
        // showdialog "yes" makes the main screen show the update sheet on start; is_applink "yes"
        // points its button at redirect_app_link.
        json.addProperty("showdialog", "yes");
        json.addProperty("is_applink", "yes");
        json.addProperty("redirect_app_link", "market://details?id=com.example.newapp");
        TestApp.loadConfig(json);
        TelvalinMainScreen activity = start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // In link mode only the update button is shown, and it dismisses the sheet after opening
        // the link.
        assertEquals(View.GONE, dialog.findViewById(R.id.rate_remind).getVisibility());
        dialog.findViewById(R.id.rate_now).performClick();
        assertEquals("market://details?id=com.example.newapp", next(activity));
        assertFalse(dialog.isShowing());

        // The same edited JSON is reloaded with only is_applink changed: the sheet shows both
        // buttons, and the update button opens the page built from storeLinkPrefix and the package
        // name.
        json.addProperty("is_applink", "no");
        TestApp.loadConfig(json);
        activity = start();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rate_remind).getVisibility());
        dialog.findViewById(R.id.rate_now).performClick();
        assertEquals(AppUtils.storeLinkPrefix + "telvalin.camerapose", next(activity));
    }

    @Test
    public void backOpensRateSheet() {
        TelvalinMainScreen activity = start();
        // Each back press builds a new sheet, so every step reads the latest dialog.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel closes the sheet and leaves the screen running.
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.rate_now).performClick();
        // Rate opens the app's store page.
        assertEquals("market://details?id=telvalin.camerapose", next(activity));

        activity.onBackPressed();
        // The remind button finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.rate_remind).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void homeButtonsSetModeAndOpenItsScreen() {
        App_Home_Screen activity = Robolectric.buildActivity(App_Home_Screen.class).setup().get();
        shadowOf(getMainLooper()).idle();
        // The home screen's container holds a banner AdView, unlike the main screen's native view.
        assertTrue(((LinearLayout) activity.findViewById(R.id.ll_ad_container)).getChildAt(0) instanceof AdView);

        activity.findViewById(R.id.app_home_sky).performClick();
        // Each button sets AppState.dataType and then starts its own screen.
        assertEquals("skydata", AppState.dataType);
        assertEquals(Sky_Home_Screen.class.getName(), next(activity));
        activity.findViewById(R.id.app_home_pose).performClick();
        assertEquals("posedata", AppState.dataType);
        assertEquals(Pose_Home_Screen.class.getName(), next(activity));
    }
}
