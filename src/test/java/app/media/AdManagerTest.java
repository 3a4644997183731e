package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static brivelin.app.lee.TestServer.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.json.JSONObject;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.billing.PurchaseHelper;
import app.pack.AppUtils;
import brivelin.app.lee.MainActivity;
import brivelin.app.lee.MyApplication;
import brivelin.app.lee.R;
import brivelin.app.lee.TestServer;
import config.AppConfig;

/** Ads on the Google Mobile Ads / Audience Network stand-ins, from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private TestServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = TestServer.initConfig();
        AppConfig.jsInit = null;
        AdManager.instance = null;
        AppOpenAdManager.instance = null;
        PurchaseHelper.instance = null;
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        com.google.android.gms.ads.StandIn.failLoadsForTest(false);
        com.facebook.ads.StandIn.failLoadsForTest(false);
        System.clearProperty("app.init.url");
        AdManager.instance = null;
        AppOpenAdManager.instance = null;
        PurchaseHelper.instance = null;
        server.close();
    }

    private MainActivity startLoaded() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> AppConfig.jsInit != null);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static View banner(MainActivity activity) {
        ViewGroup holder = activity.findViewById(R.id.ads_container);
        return holder.getChildCount() == 0 ? null : holder.getChildAt(0);
    }

    @Test
    public void bannerFallsBackToTheBackupNetwork() throws Exception {
        com.google.android.gms.ads.StandIn.failLoadsForTest(true);
        MainActivity activity = startLoaded();
        // rotating_banner starts with admob, which answers "No fill"; banner_up is fb.
        assertTrue(banner(activity) instanceof com.facebook.ads.AdView);
        assertTrue(activity.adHandle.adView instanceof com.facebook.ads.AdView);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ads_container_layout).getVisibility());
    }

    @Test
    public void rewardedAdGivesTheConfiguredAdFreeTime() throws Exception {
        MainActivity activity = startLoaded();
        AdManager mgr = AdManager.instance;
        assertTrue(banner(activity) instanceof com.google.android.gms.ads.AdView);
        assertNotNull(mgr.admobState.rewardedAd);
        // One interstitial shown (ui_show_after 1), then every 2nd banner request (ui_show_at 2) offers the popup.
        mgr.showFullscreen(activity);
        shadowOf(Looper.getMainLooper()).idle();
        mgr.showFullscreen(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, mgr.fullscreenCount);
        mgr.loadRotatingBanner(activity, activity.adHandle);
        mgr.loadRotatingBanner(activity, activity.adHandle);
        View popup = activity.findViewById(R.id.pops_up_remove);
        assertEquals(View.VISIBLE, popup.getVisibility());
        assertEquals("Watch a short video to remove ads for 30 minutes.",
                ((TextView) activity.findViewById(R.id.pops_up_remove_text)).getText().toString());

        activity.findViewById(R.id.pops_up_remove_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog congrats = ShadowDialog.getLatestDialog();
        assertEquals("Ads are removed for 30 minutes.", ((TextView) congrats.findViewById(android.R.id.message)).getText().toString());
        assertTrue(mgr.popupConfig.isAdRemoved(activity));
        int shown = mgr.fullscreenCount;
        mgr.showFullscreen(activity);
        assertEquals(shown, mgr.fullscreenCount);

        // reward_duration is 1800000 ms: a reward taken longer ago no longer removes ads.
        AppUtils.prefString(activity, "_pops_up_removal", String.valueOf(System.currentTimeMillis() - 1800001L));
        assertFalse(mgr.popupConfig.isAdRemoved(activity));
    }

    @Test
    public void popupWithoutAShowAtNeverShows() throws Exception {
        MainActivity activity = startLoaded();
        assertNotNull(AdManager.instance.admobState.rewardedAd);
        AdConfig noShowAt = new AdConfig(new JSONObject().put("reward_ads", "admob"));
        assertFalse(noShowAt.maybeShowPopup(activity, activity.adHandle, AdManager.instance));
    }

    @Test
    public void appOpenAdShowsAtMostOnceAMinute() throws Exception {
        // The host's part: a device creates the app's providers before any activity; androidx.startup's
        // provider attaches ProcessLifecycleOwner, whose ON_RESUME reaches MyApplication.
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, "brivelin.app.lee.androidx-startup");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> AppConfig.jsInit != null);
        assertEquals("stand-in-admob-open", AppUtils.prefString(app, "ADMOB_OPEN_ADS_ADS_ID", null));
        // Back to the foreground: the start creates the app-open manager, which loads an ad.
        toBackgroundAndBack(main);
        AppOpenAdManager mgr = AppOpenAdManager.instance;
        waitFor(() -> !mgr.showing && mgr.ad != null && ((MyApplication) app).currentActivity != null);

        // The last one was shown over a minute ago: a return shows the ad.
        long longAgo = System.currentTimeMillis() - 61000L;
        mgr.lastShownTime = longAgo;
        toBackgroundAndBack(main);
        long shown = mgr.lastShownTime;
        assertTrue(shown > longAgo);

        // Not again within the minute.
        waitFor(() -> !mgr.showing && mgr.ad != null);
        toBackgroundAndBack(main);
        assertEquals(shown, mgr.lastShownTime);
    }

    private static void toBackgroundAndBack(ActivityController<MainActivity> main) {
        main.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // ProcessLifecycleOwner's 700 ms delay
        main.restart().resume(); // restart() starts the activity, as on a device
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void interstitialWaitsForTheConfiguredInterval() throws Exception {
        MainActivity activity = startLoaded();
        AdManager mgr = AdManager.instance;
        mgr.showFullscreen(activity); // nothing loaded yet: preloads both networks
        shadowOf(Looper.getMainLooper()).idle();
        mgr.showFullscreen(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, mgr.fullscreenCount);
        assertNotNull(AppUtils.prefString(activity, "_sp_fullscreen_interval", null));
        // fullscreen_interval is 300000 ms: a ready ad waits until that much time has passed.
        mgr.showFullscreen(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, mgr.fullscreenCount);
        AppUtils.prefString(activity, "_sp_fullscreen_interval", String.valueOf(System.currentTimeMillis() - 300001L));
        mgr.showFullscreen(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, mgr.fullscreenCount);
    }

    @Test
    public void anExpiredFbInterstitialIsLoadedAgain() throws Exception {
        MainActivity activity = startLoaded();
        AdManager mgr = AdManager.instance;
        mgr.preloadInterstitials(activity);
        shadowOf(Looper.getMainLooper()).idle();
        FacebookState fb = mgr.facebookState;
        assertTrue(fb.loaded);
        com.facebook.ads.InterstitialAd expired = fb.ad;
        expired.destroy(); // the network invalidates an ad held too long
        mgr.preloadInterstitials(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fb.ad != expired && fb.loaded);
        assertTrue(mgr.showInterstitialNetwork(activity, "fb"));
    }
}
