/*
 * Covers app start under Robolectric: the launch screen's config fetch, and the app-open ad driven
 * by the process lifecycle. setUp serves the config file over a local HTTP server and empties
 * AdActivity's static state, so a non-null AdActivity.config marks a finished fetch. waitForConfig
 * polls for it because the response arrives off the main thread. The app-open test first resets
 * process-wide lifecycle and startup state by reflection, then backgrounds and foregrounds the
 * main screen to see when the ad is shown and replaced.
 */
package telvalin.camerapose.btoka;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import telvalin.camerapose.TestApp;

/** App start: the config fetch of the first screen, and the app-open ad of the process lifecycle. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        // The server is started once and reused; only the URL property is set again.
        TestApp.serveConfig();
        // resetAds sets config to null, which waitForConfig treats as not yet fetched.
        TestApp.resetAds();
    }

    private static void waitForConfig() throws InterruptedException {
        // Up to 100 waits of 20 ms, about 2 s, idling the main looper each time so posted results
        // run; a timeout returns silently and leaves the assertions to fail.
        for (int i = 0; i < 100 && AdActivity.config == null; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        // One more idle so work posted after the config is set, like the interstitial load
        // asserted below, completes.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void firstScreenFetchesConfigFromStandIn() throws Exception {
        Robolectric.buildActivity(TelvalinLaunchScreen.class).setup();
        waitForConfig();

        // Ids land in their lists, links in AppUtils, and an interstitial is loaded.
        assertEquals(Collections.singletonList("standin/primary/banner"), AdActivity.primaryBannerIds);
        assertEquals(Collections.singletonList("standin/secondary/native"), AdActivity.secondaryNativeIds);
        assertEquals("market://search?q=pub:Stand-in+Studio", AppUtils.developerStoreLink);
        assertEquals("https://example.com/privacy", AppUtils.privacyPolicyUrl);
        assertNotNull(ReflectionHelpers.getStaticField(AdActivity.class, "interstitialAd"));
    }

    @Test
    public void offlineFetchesNothing() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the config stays null after the full wait.
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(TelvalinLaunchScreen.class).setup();
        waitForConfig();

        assertNull(AdActivity.config);
    }

    /** Background, then foreground: ProcessLifecycleOwner sends ON_STOP after its delay, then ON_START. */
    private static void cycle(ActivityController<?> controller) {
        controller.pause().stop();
        // The 1 s idle outlasts ProcessLifecycleOwner's delay before ON_STOP, so the restart
        // counts as a return to the foreground.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        controller.restart().resume();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void appOpenAdShowsOnReturnToForegroundButNotOverLaunchScreen() {
        TestApp.loadConfig();
        // Process-wide state that earlier tests may have left: the AppInitializer that ran the
        // provider for an older application, activities still counted as started.
        ReflectionHelpers.setStaticField(AppInitializer.class, "sInstance", null);
        // Zeroed counters and both sent flags set true make the next started activity look like
        // the app's first move to the foreground.
        for (String counter : new String[]{"startedCounter", "resumedCounter"}) {
            ReflectionHelpers.setField(ProcessLifecycleOwner.get(), counter, 0);
        }
        ReflectionHelpers.setField(ProcessLifecycleOwner.get(), "pauseSent", true);
        ReflectionHelpers.setField(ProcessLifecycleOwner.get(), "stopSent", true);
        // With the old AppInitializer cleared, the provider runs startup initialization again for
        // this test's application.
        Robolectric.setupContentProvider(InitializationProvider.class, "telvalin.camerapose.androidx-startup");
        // Each test's MyApplication adds its AppOpenManager to the one ProcessLifecycleOwner; only
        // this test's application's manager is kept.
        LifecycleRegistry registry = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        Iterable<Map.Entry<LifecycleObserver, ?>> observers = ReflectionHelpers.getField(registry, "observerMap");
        List<LifecycleObserver> stale = new ArrayList<>();
        AppOpenManager manager = null;
        for (Map.Entry<LifecycleObserver, ?> entry : observers) {
            // Keeps the manager tied to this test's application and removes the others, so they do
            // not react to the cycles; manager stays null if none matches.
            if (entry.getKey() instanceof AppOpenManager && ReflectionHelpers.getField(entry.getKey(), "application") == RuntimeEnvironment.getApplication()) {
                manager = (AppOpenManager) entry.getKey();
            } else if (entry.getKey() instanceof AppOpenManager) {
                stale.add(entry.getKey());
            }
        }
        stale.forEach(registry::removeObserver);

        ActivityController<TelvalinMainScreen> main = Robolectric.buildActivity(TelvalinMainScreen.class).setup();
        cycle(main);
        // After the first return to the foreground an app-open ad is loaded.
        Object ad = ReflectionHelpers.getField(manager, "appOpenAd");
        assertNotNull(ad);
        cycle(main);
        // The second return shows that ad and loads another, so the field holds a different
        // object.
        assertNotSame(ad, ReflectionHelpers.getField(manager, "appOpenAd"));

        ad = ReflectionHelpers.getField(manager, "appOpenAd");
        main.pause().stop();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Starting the launch screen after the background delay brings the app forward, yet the
        // same ad object stays loaded, unshown.
        Robolectric.buildActivity(TelvalinLaunchScreen.class).setup();
        assertSame(ad, ReflectionHelpers.getField(manager, "appOpenAd"));
    }
}
