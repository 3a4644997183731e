package app.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import com.android.billingclient.api.BillingResult;

/**
 * Stand-in for Play Billing's BillingClient (com.android.billingclient), with the fields that the
 * app's inlined connect / query / end-connection code in PurchaseHelper and MainActivity.onDestroy
 * reads. There is no Play Store here: the app's own connect path finds no billing service and ends
 * in "billing unavailable", the client is never ready, and every purchase query answers with no
 * purchase. Only a test's own call ({@link #purchaseForTest}) may hand a purchase to the app's
 * purchases listener.
 */
public class BillingClient {
    /** Connection state: 0 disconnected, 1 connecting, 2 connected, 3 closed. */
    public int state;
    public BroadcastManager broadcastManager;
    public final Context context;
    public final BillingLogger logger = new DefaultBillingLogger();
    public Object service;
    public ServiceBinding serviceConnection;
    public ExecutorService executor;
    public final String libraryVersion = "7.1.1";
    public boolean productDetailsSupported, acknowledgeSupported;
    private final PurchasesUpdatedListener listener;

    /** Stand-in for the purchase-update broadcast manager (unregister() unregisters its receiver). */
    public static final class BroadcastManager {
        public void unregister() {
        }
    }

    public BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public boolean isReady() {
        return state == 2;
    }

    /** Only reached by a ready client, which the stand-in never is. */
    public Future<?> runAsync(Callable<?> task, long timeoutMs, Runnable onTimeout, Handler handler) {
        return null;
    }

    public Handler callbackHandler() {
        return new Handler(Looper.getMainLooper());
    }

    public BillingResult connectionResult() {
        return state == 0 || state == 3 ? BillingResponse.SERVICE_DISCONNECTED : BillingResponse.BILLING_UNAVAILABLE;
    }

    /** Owned purchases of one type: always none (unpaid), answered on the main thread. */
    public void queryPurchases(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        BillingResult result = isReady() ? BillingResponse.OK : BillingResponse.SERVICE_DISCONNECTED;
        callbackHandler().post(() -> responseListener.onQueryPurchasesResponse(result, new ArrayList()));
    }

    /** The purchase screen of the Play Store: unavailable here, reported to the purchases listener. */
    public BillingResult launchBillingFlow(Activity activity, Object productDetails) {
        BillingResult result = BillingResponse.BILLING_UNAVAILABLE;
        callbackHandler().post(() -> listener.onPurchasesUpdated(result, null));
        return result;
    }

    /** Test hook only: delivers a purchase to the app's purchases listener as Play would after a buy. */
    public void purchaseForTest(Purchase purchase) {
        List<Purchase> list = new ArrayList<>();
        list.add(purchase);
        listener.onPurchasesUpdated(BillingResponse.OK, list);
    }
}
