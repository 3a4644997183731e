package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static brivelin.app.lee.TestServer.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.media.AdManager;
import app.media.AppOpenAdManager;
import app.pack.AppUtils;
import brivelin.app.lee.MainActivity;
import brivelin.app.lee.R;
import brivelin.app.lee.TestServer;
import config.AppConfig;

/** "Remove ads": purchase, restore and the start-up check, on the Play Billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseHelperTest {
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

    private static String text(Dialog dialog, int id) {
        TextView view = dialog == null ? null : dialog.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /** Menu "Remove Ads", then the dialog's button (R.id.ads_new_purchase or R.id.ads_restore_purchase). */
    private Dialog removeAdsDialogClick(MainActivity activity, int button) {
        assertTrue(shadowOf(activity).clickMenuItem(R.id.main_act_remove_ads));
        Dialog choice = ShadowDialog.getLatestDialog();
        choice.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void purchaseAnswersBillingUnavailableAndAdsStay() throws Exception {
        MainActivity activity = startLoaded();
        assertNotNull(AdManager.instance);
        Dialog answer = removeAdsDialogClick(activity, R.id.ads_new_purchase);
        assertEquals("Purchase Error", text(answer, androidx.appcompat.R.id.alertTitle));
        assertEquals("Billing unavailable on this device. Error Code: 3", text(answer, android.R.id.message));
        assertNull(activity.adsDialog);
        assertNull(AppUtils.prefString(activity, "sp_ads_remove", null));
        assertNotNull(AdManager.instance);
    }

    @Test
    public void restoreFindsNothing() throws Exception {
        MainActivity activity = startLoaded();
        Dialog answer = removeAdsDialogClick(activity, R.id.ads_restore_purchase);
        assertEquals("Restoration Error", text(answer, androidx.appcompat.R.id.alertTitle));
        assertNull(AppUtils.prefString(activity, "sp_ads_remove", null));
        // Quitting then ends the billing connection and stops the clipboard service.
        activity.onDestroy();
        assertEquals("brivelin.app.lee.InstafbClipboardServiceQw", shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void silentCheckAtStartUpFindsNoPurchaseAndTurnsAdsOn() throws Exception {
        AppUtils.prefString(app, "sp_ads_remove", "ph_ads_removed_ok");
        MainActivity activity = startLoaded();
        // The stored "removed" mark is not trusted: the check answers unpaid, so the ads config applies.
        assertNotNull(AdManager.instance);
        assertNotNull(activity.adHandle);
        assertEquals("stand-in-admob-open", AppUtils.prefString(app, "ADMOB_OPEN_ADS_ADS_ID", null));
        for (Dialog d : ShadowDialog.getShownDialogs())
            assertFalse(String.valueOf(text(d, android.R.id.message)).contains("Billing unavailable"));
    }

    @Test
    public void purchaseDeliveredByTheStandInRemovesAds() throws Exception {
        MainActivity activity = startLoaded();
        assertEquals("stand-in-admob-open", AppUtils.prefString(app, "ADMOB_OPEN_ADS_ADS_ID", null));
        removeAdsDialogClick(activity, R.id.ads_new_purchase);
        activity.billingClient.purchaseForTest(new Purchase(
                "{\"productId\":\"remove_ads\",\"purchaseState\":0,\"purchaseToken\":\"tok\",\"acknowledged\":false}"));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog answer = ShadowDialog.getLatestDialog();
        assertEquals("Purchase Successful", text(answer, androidx.appcompat.R.id.alertTitle));
        assertEquals("ph_ads_removed_ok", AppUtils.prefString(app, "sp_ads_remove", null));
        assertNull(AppUtils.prefString(app, "ADMOB_OPEN_ADS_ADS_ID", null));
    }

    @Test
    public void restoredExpiringProductShowsTheExpiryNoticeAndRemovesAds() throws Exception {
        MainActivity activity = startLoaded();
        // Play's answers to the two owned-purchases queries of a restore: the expiring subscription, no in-app product.
        sync.ThreadPolicy counter = new sync.ThreadPolicy();
        counter.pending = 2;
        java.util.List<Purchase> subs = new java.util.ArrayList<>();
        subs.add(new Purchase("{\"productId\":\"remove_ads_sub\",\"purchaseToken\":\"tok\",\"acknowledged\":true}"));
        new handlers.ResultHandler(counter, PurchaseHelper.instance, activity, null, true)
                .onQueryPurchasesResponse(BillingResponse.OK, subs);
        new handlers.ResultHandler(counter, PurchaseHelper.instance, activity, null, true)
                .onQueryPurchasesResponse(BillingResponse.OK, new java.util.ArrayList());
        shadowOf(Looper.getMainLooper()).idle();
        boolean notice = false;
        for (Dialog d : ShadowDialog.getShownDialogs())
            notice |= "Your ad-free subscription has ended.".equals(text(d, android.R.id.message));
        assertTrue(notice);
        assertEquals("Restoration Successful", text(ShadowDialog.getLatestDialog(), androidx.appcompat.R.id.alertTitle));
        assertEquals("ph_ads_removed_ok", AppUtils.prefString(app, "sp_ads_remove", null));
    }
}
