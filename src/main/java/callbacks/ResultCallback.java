package callbacks;

import java.util.List;

import app.pack.AppUtils;
import brivelin.app.lee.MainActivity;
import com.android.billingclient.api.BillingResult;

/**
 * Billing answers (kind 12: the details of the product to buy). With the product found the Play
 * purchase screen opens (its outcome reaches the purchases listener, FileActionCallback);
 * otherwise the "please wait" dialog closes and the error code is shown.
 */
public final class ResultCallback {
    public final int kind;
    public final Object owner;

    public ResultCallback(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    public void onResult(BillingResult result, List details) {
        MainActivity activity = (MainActivity) owner;
        int code = result.getResponseCode();
        activity.runOnUiThread(() -> {
            if (code == 0 && details != null && !details.isEmpty() && activity.billingClient != null) {
                activity.billingClient.launchBillingFlow(activity, details.get(0));
                return;
            }
            if (activity.adsDialog != null) {
                activity.adsDialog.dismiss();
                activity.adsDialog = null;
            }
            AppUtils.showMessage(activity, "Purchase Error", "Error Code: " + code);
        });
    }
}
