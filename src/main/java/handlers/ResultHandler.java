package handlers;

import java.util.ArrayList;
import java.util.List;

import app.billing.PurchaseHelper;
import com.android.billingclient.api.PurchasesResponseListener;
import brivelin.app.lee.MainActivity;
import sync.ThreadPolicy;
import com.android.billingclient.api.BillingResult;
import shared.SharedState;

import org.json.JSONObject;

/** Answer to one owned-purchases query: handled on the UI thread by app.pack.TaskRunnable kind 8. */
public final class ResultHandler implements PurchasesResponseListener {
    public final ThreadPolicy counter;
    public final PurchaseHelper helper;
    public final MainActivity activity;
    public final JSONObject savedConfig;
    public final boolean restoring;

    public ResultHandler(ThreadPolicy counter, PurchaseHelper helper, MainActivity activity, JSONObject savedConfig, boolean restoring) {
        this.counter = counter;
        this.helper = helper;
        this.activity = activity;
        this.savedConfig = savedConfig;
        this.restoring = restoring;
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult result, List purchases) {
        List list = purchases != null ? purchases : new ArrayList();
        // Every query is sent before the first answer comes: kind 8 waits for that many answers.
        counter.expected = counter.pending;
        activity.runOnUiThread(new app.pack.TaskRunnable(list, new SharedState(counter, helper, activity, restoring, savedConfig), 8));
    }
}
