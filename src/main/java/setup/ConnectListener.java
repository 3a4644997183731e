package setup;

import com.android.billingclient.api.BillingClientStateListener;
import app.billing.PurchaseHelper;
import app.pack.AppUtils;
import brivelin.app.lee.MainActivity;
import com.android.billingclient.api.BillingResult;

import org.json.JSONObject;
import app.core.AppHelpers;

/**
 * Setup answer of the billing client. Connected: run the purchase / restore query. Otherwise the
 * "please wait" dialog closes; a silent check at start-up (savedConfig set) finds no purchase, so
 * the saved ads config is applied as when no purchase matches (app.pack.TaskRunnable kind 8); a
 * check the user asked for shows the error.
 */
public final class ConnectListener implements BillingClientStateListener {
    public final PurchaseHelper helper;
    public final MainActivity activity;
    public final JSONObject savedConfig;
    public final boolean showDialog;
    public final boolean buy;

    public ConnectListener(PurchaseHelper helper, MainActivity activity, JSONObject savedConfig, boolean showDialog, boolean buy) {
        this.helper = helper;
        this.activity = activity;
        this.savedConfig = savedConfig;
        this.showDialog = showDialog;
        this.buy = buy;
    }

    @Override
    public void onSetupFinished(BillingResult result) {
        int code = result.getResponseCode();
        activity.runOnUiThread(() -> {
            if (code == 0) {
                PurchaseHelper.queryProducts(helper, activity, savedConfig, showDialog, buy);
                return;
            }
            if (activity.adsDialog != null) {
                activity.adsDialog.dismiss();
                activity.adsDialog = null;
            }
            if (savedConfig != null) {
                AppHelpers.setUpAppOpenAd(activity, savedConfig);
                AppHelpers.setUpBannerAds(activity, savedConfig);
                AppHelpers.showRemoveAdsItem(activity);
            }
            if (showDialog) {
                AppUtils.showMessage(activity, buy ? "Purchase Error" : "Restoration Error",
                        "Billing unavailable on this device. Error Code: " + code);
            }
        });
    }

    @Override
    public void onBillingServiceDisconnected() {
    }
}
