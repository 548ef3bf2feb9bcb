/*
 * Checks the ad rules against a local server answer. With AdMob and Facebook both listing
 * Location_1 in mixed case, the events tab requests a banner from each unless removeAds is set.
 * The banner retry stops once ads data exists or the screen is destroyed. getBannerLocation needs
 * an enabled matching entry. An interstitial that has not loaded lets the caller go on at once.
 * eventsTab is the shared setup: it serves the answer, opens HomeActivity, waits for the events
 * list and lets 2 seconds of app time pass.
 */
package com.valtenex.tv.hd;

import static com.valtenex.tv.hd.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.gms.ads.AdView;
import com.valtenex.tv.hd.activities.HomeActivity;
import com.valtenex.tv.hd.helpers.AdsManager;
import com.valtenex.tv.hd.helpers.AppData;
import com.valtenex.tv.hd.helpers.Constants;
import com.valtenex.tv.hd.models.ModelAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;


@RunWith(RobolectricTestRunner.class)
public class AdsTest extends TestSupport {
    private HomeActivity eventsTab(boolean removeAds) throws Exception {
        server = serve(response(true, Collections.singletonList(config("showsplash", "false")),
                Arrays.asList(ads("Admob", "location_1"), ads("FACEBOOK", "Location_1")),
                Collections.singletonList(event("E", true, 1, channel("a", true, 1))), Collections.emptyList()));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AppData.removeAds = removeAds;
        idleUntil(() -> home.findViewById(R.id.recycler_view_events) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return home;
    }

    private static boolean fbBannerRequested() {
        // The Facebook banner request is detected through log lines under tag FBAd that start with
        // "Banner:".
        return ShadowLog.getLogsForTag("FBAd").stream().anyMatch(l -> l.msg.startsWith("Banner:"));
    }

    @Test
    public void bannersOfEveryProviderListingLocation1AreRequested() throws Exception {
        HomeActivity home = eventsTab(false);
        assertTrue(((AdView) home.findViewById(R.id.adView)).isLoading());
        assertTrue(fbBannerRequested());
    }

    @Test
    public void removedAdsRequestNoBanners() throws Exception {
        HomeActivity home = eventsTab(true);
        assertFalse(((AdView) home.findViewById(R.id.adView)).isLoading());
        assertFalse(fbBannerRequested());
    }

    @Test
    public void bannerRetryStopsOnceAdsDataIsHereOrTheScreenCloses() throws Exception {
        eventsTab(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        // ZERO means no task is left on the main looper. With ads data present, no banner retry is
        // still scheduled after 90 seconds.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());

        resetAppData();
        // With app data reset and the network off, ads data never arrives, so a retry is still
        // queued after 30 seconds. Destroying the activity must then clear it.
        offline();
        ActivityController<HomeActivity> noAds = Robolectric.buildActivity(HomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertNotEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        noAds.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void bannerLocationNeedsAnEnabledEntryOfThatProviderIgnoringCase() {
        // adsData is still null here, so every location is refused.
        assertFalse(AppData.getBannerLocation("Native", "Admob"));
        ModelAds off = ads("Facebook", "Native");
        off.setEnable(false);
        // The entries are an enabled AdMob entry listing native, a disabled Facebook entry listing
        // Native, and an enabled AdMob entry with a null location list that must be skipped
        // without failing.
        AppData.adsData = Arrays.asList(ads("ADMOB", "native"), off, new ModelAds("Admob", null, true));
        assertTrue(AppData.getBannerLocation("NATIVE", "admob"));
        assertFalse(AppData.getBannerLocation("Native", "Facebook"));
        // No enabled AdMob entry lists Location_1.
        assertFalse(AppData.getBannerLocation("Location_1", "Admob"));
    }

    @Test
    public void interstitialNotLoadedLetsTheFlowGoOnAtOnce() {
        AppData.adsData = Arrays.asList(ads("Admob", "Location_Middle"), ads("Facebook", "Location_Middle"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger finished = new AtomicInteger();
        // finished counts adFinished calls made through the listener's single method.
        AdsManager manager = new AdsManager(finished::incrementAndGet);
        manager.loadAds(activity, activity);
        manager.showInterstitialAd(activity, activity, Constants.AdsLocation.LOCATION_MIDDLE.value());
        // The loads have only started, none has finished, so both checks fail and adFinished runs
        // exactly once, synchronously.
        assertEquals(1, finished.get());
    }
}
