/*
 * Holds one product's purchase settings and drives a Play Billing client for it. An instance is
 * built either from a JSON config or from a PurchaseHost; in the second case the Object fields
 * carry the host, source and key, and the instance acts as a PurchaseListener for the host's
 * session map. connectAndQuery creates and binds a new client when the activity has no ready one,
 * giving a ConnectListener the same arguments, and otherwise calls queryProducts at once.
 * queryProducts requests details for the one configured product or lists owned subs and inapp
 * purchases. acknowledgePurchase acknowledges a purchase not yet acknowledged, and every rejected
 * call is logged through the client's logger.
 */
package app.billing;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.text.TextUtils;

import com.google.android.gms.internal.play_billing.UnmodifiableListIterator;
import com.google.android.gms.internal.play_billing.ImmutableList;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.android.gms.internal.play_billing.FailureLogRecord;
import com.google.android.gms.internal.play_billing.EventLogRecord;

import tracking.PurchaseTracker;

import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.gms.internal.play_billing.BillingLogcat;
import app.ui.FileActionCallback;
import app.pack.AppUtils;

import callbacks.ResultCallback;
import events.PurchaseEvent;
import handlers.ResultHandler;
import listeners.ProductSource;
import listeners.PurchaseListener;
import com.android.billingclient.api.BillingResult;
import session.ProductKey;
import session.PurchaseHost;
import session.PurchaseSession;
import setup.ConnectListener;
import sync.ThreadPolicy;

import brivelin.app.lee.MainActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PurchaseHelper implements PurchaseListener {

    public static PurchaseHelper instance;

    /**
     * Ids from "product_ids" as strings; null when that key is missing or not an array, and always
     * null for host-built instances.
     */
    public Collection productIds;
    // Product id, or the ProductKey when built from a PurchaseHost.
    public final Object productId;
    // Product type, or the ProductSource when built from a PurchaseHost.
    public final Object productType;
    /**
     * Comes from "allow_purchase" with a default of false; the host constructor always sets false.
     */
    public boolean allowPurchase;
    // Expiry id, or the PurchaseHost when built from one.
    public Object expiryId;
    /**
     * Once the JSON constructor ends, this holds the expiry_id value, not expiry_notice: null when
     * expiry_id is missing or empty, and always null for host-built instances.
     */
    public Object expiryNotice;
    /** The expiry message as app.pack.TaskRunnable kind 8 reads it. */
    public Object host;

    /**
     * A missing key gives "" through optString, so productId and productType can be empty strings,
     * while the expiry fields keep their null default unless the value is non-empty. Example:
     * {"expiry_id":"a","expiry_notice":"b"} ends with expiryId "a", expiryNotice "a" and host "b".
     */
    public PurchaseHelper(final JSONObject json) {
        JSONArray ids = json.optJSONArray("product_ids");
        String productId = json.optString("product_id", "");
        String productType = json.optString("product_type", "");
        String expiryId = json.optString("expiry_id", "");
        String expiryNotice = json.optString("expiry_notice", "");
        boolean allowPurchase = json.optBoolean("allow_purchase", false);

        // When ids is null, productIds is left unset (null) rather than an empty list.
        if (ids != null) {
            this.productIds = new ArrayList<>();
            int count = ids.length();
            for (int i = 0; i < count; i++) {
                String id = ids.optString(i);
                this.productIds.add(id);
            }
        }

        this.productId = productId;
        this.productType = productType;
        this.allowPurchase = allowPurchase;
        // An empty or missing expiry_id leaves expiryId null instead of "".
        if (!expiryId.isEmpty()) {
            this.expiryId = expiryId;
        }
        if (!expiryNotice.isEmpty()) {
            this.expiryNotice = expiryNotice;
        }
        // app.pack.TaskRunnable kind 8 matches an owned product against expiryNotice and shows host.
        this.host = this.expiryNotice;
        // This must run after host has copied the notice; reversing the two assignments would make
        // host hold the expiry id and lose the notice.
        this.expiryNotice = this.expiryId;
    }

    /**
     * deliverResult and dispatch cast expiryId to PurchaseHost and productId to ProductKey, so
     * they work only on instances built here; on a JSON-built instance those casts throw
     * ClassCastException.
     */
    public PurchaseHelper(final PurchaseHost host, final ProductSource productSource, final ProductKey productKey) {
        this.expiryId = host;
        this.expiryNotice = null;
        this.productIds = null;
        this.allowPurchase = false;
        this.productType = productSource;
        this.productId = productKey;
    }

    /**
     * Looks up the session stored under this key in the host's session map; when no session is
     * present the event is dropped without error.
     */
    public final void deliverResult(PurchaseEvent event) {
        PurchaseSession session =
                (PurchaseSession) ((PurchaseHost) expiryId).sessions.get((ProductKey) productId);
        if (session != null) {
            session.deliver(event);
        }
    }

    /**
     * Nothing is delivered here: the event is wrapped in a BillingRunnable with code 19 and posted
     * to the host's handler, which runs it later.
     */
    @Override
    public final void dispatch(PurchaseEvent event) {
        ((PurchaseHost) expiryId).handler.post(new BillingRunnable(this, event, 19));
    }


    /**
     * Requires productId and productType to be Strings, as set by the JSON constructor. With
     * usePlayPayFlag it sends a product-details request for this single product, reported to a
     * ResultCallback of kind 12 on the activity. Without it, it lists owned purchases of both
     * types.
     */
    public static void queryProducts(PurchaseHelper purchaseHelper, MainActivity activity, JSONObject obj, boolean processPurchases, boolean usePlayPayFlag) {
        if (usePlayPayFlag) {
            QueryProductDetailsParams.Builder queryBuilder = new QueryProductDetailsParams.Builder();
            QueryProductDetailsParams.Product.Builder builder = new QueryProductDetailsParams.Product.Builder(0);
            builder.productId = (String) purchaseHelper.productId;
            String type;
            // Any type other than "subs", including "" when product_type is missing, is queried as
            // "inapp".
            if (((String) purchaseHelper.productType).equals("subs")) {
                type = "subs";
            } else {
                type = "inapp";
            }
            builder.productType = type;
            // type is always "subs" or "inapp" at this point, so the first-party and null-type
            // checks cannot trigger here; a null productId still throws.
            if ("first_party".equals(type)) {
                throw new IllegalArgumentException("Serialized doc id must be provided for first party products.");
            }
            if (builder.productId == null) {
                throw new IllegalArgumentException("Product id must be provided.");
            }
            if (builder.productType == null) {
                throw new IllegalArgumentException("Product type must be provided.");
            }

            // The list always holds exactly one product, so it is never empty and seenTypes ends
            // with at most one entry, which keeps the same-type check below from throwing.
            ImmutableList productList = ImmutableList.of(new QueryProductDetailsParams.Product(builder));
            if (productList == null || productList.isEmpty()) {
                throw new IllegalArgumentException("Product list cannot be empty.");
            }
            HashSet seenTypes = new HashSet<>();
            UnmodifiableListIterator iterator = productList.listIterator(0);
            while (iterator.hasNext()) {
                QueryProductDetailsParams.Product item = (QueryProductDetailsParams.Product) iterator.next();
                // Products of type "play_pass_subs" are left out of the same-type check, so they
                // may be mixed with another type.
                if ("play_pass_subs".equals(item.productType)) {
                    continue;
                }
                seenTypes.add(item.productType);
            }
            if (seenTypes.size() > 1) {
                throw new IllegalArgumentException("All products should be of the same product type.");
            }
            queryBuilder.productList = ImmutableList.copyOf(productList);
            QueryProductDetailsParams productRequest = new QueryProductDetailsParams(queryBuilder);
            // Each failure branch below calls this callback once with the failure result and an
            // empty list, so the caller is not left waiting when the request is never sent.
            ResultCallback responseListener = new ResultCallback(12, activity);
            BillingClient billingClient = activity.billingClient;
            // When the client is not connected, SERVICE_DISCONNECTED is reported without any
            // request being sent.
            if (!billingClient.isReady()) {
                BillingLogger logger = billingClient.logger;
                BillingResult billingResult = BillingResponse.SERVICE_DISCONNECTED;
                FailureLogRecord failure = BillingLogRecords.failureLog(2, 7, billingResult);
                DefaultBillingLogger defaultLogger = (DefaultBillingLogger) logger;
                defaultLogger.logFailure(failure);
                responseListener.onResult(billingResult, new ArrayList());
            } else if (!billingClient.productDetailsSupported) {
                BillingLogcat.warn("BillingClient",
                        "Querying product details is not supported.");
                BillingLogger logger = billingClient.logger;
                BillingResult billingResult = BillingResponse.PRODUCT_DETAILS_NOT_SUPPORTED;
                FailureLogRecord failure = BillingLogRecords.failureLog(20, 7, billingResult);
                DefaultBillingLogger defaultLogger = (DefaultBillingLogger) logger;
                defaultLogger.logFailure(failure);
                responseListener.onResult(billingResult, new ArrayList());
            } else if (billingClient.runAsync(new QueryRunnable(billingClient, productRequest, responseListener, 0), 30000L,
                    new BillingRunnable(billingClient, responseListener, 12, 0),
                    billingClient.callbackHandler()) == null) {
                BillingResult billingResult = billingClient.connectionResult();
                BillingLogger logger = billingClient.logger;
                FailureLogRecord failure = BillingLogRecords.failureLog(25, 7, billingResult);
                DefaultBillingLogger defaultLogger = (DefaultBillingLogger) logger;
                defaultLogger.logFailure(failure);
                responseListener.onResult(billingResult, new ArrayList());
            }
            return;
        }
        // Both purchase queries share one ThreadPolicy. pending is raised before each call,
        // reaching 2, so it already counts a query by the time that query's ResultHandler can run.
        ThreadPolicy threadPolicy = new ThreadPolicy();
        threadPolicy.pending += 1;
        // The params value selects the purchase type to list: "subs" here, "inapp" in the second
        // call.
        ParamsBuilder subsParams = new ParamsBuilder();
        subsParams.value = "subs";
        activity.billingClient.queryPurchases(new QueryPurchasesParams(subsParams),
                new ResultHandler(threadPolicy, purchaseHelper,
                        activity, obj, processPurchases));
        threadPolicy.pending += 1;
        ParamsBuilder inappParams = new ParamsBuilder();
        inappParams.value = "inapp";
        activity.billingClient.queryPurchases(new QueryPurchasesParams(inappParams),
                new ResultHandler(threadPolicy, purchaseHelper,
                        activity, obj, processPurchases));
    }


    /**
     * When the activity already has a ready client, this goes straight to queryProducts. Otherwise
     * it builds a new client and starts binding, and the query is left to the ConnectListener.
     */
    public static void connectAndQuery(PurchaseHelper billingHelper, MainActivity activity, JSONObject json, boolean usePlayPayFlag, boolean processPurchases) {
        // The dialog is created and shown before any connection work and is kept on the activity
        // in adsDialog.
        if (usePlayPayFlag) {
            activity.adsDialog = AppUtils.createDialog(activity);
            activity.adsDialog.show();
        }

        // A client that exists but is not ready is replaced by a new instance rather than
        // reconnected.
        if (activity.billingClient == null || !activity.billingClient.isReady()) {
            activity.billingClient =
                    new BillingClient(activity, new FileActionCallback(activity));
            BillingClient billingClient = activity.billingClient;
            ConnectListener connectionListener = new ConnectListener(billingHelper,
                    activity, json, usePlayPayFlag, processPurchases);
            // The ready path logs an event record and reports OK to the listener straight away,
            // with no binding.
            if (billingClient.isReady()) {
                BillingLogcat.verbose("BillingClient",
                        "Service connection is valid. No need to re-initialize.");
                BillingLogger logger = billingClient.logger;
                EventLogRecord event = BillingLogRecords.eventLog(6);
                DefaultBillingLogger defaultLogger = (DefaultBillingLogger) logger;
                defaultLogger.logEvent(event);
                connectionListener.onSetupFinished(BillingResponse.OK);
            } else {
                // In this code, state 1 means connecting, state 3 means closed, and any other
                // value starts a new bind.
                int state = billingClient.state;
                int reason = 1;
                BillingLogger logger;
                BillingResult result;
                if (state == 1) {
                    BillingLogcat.warn("BillingClient",
                            "Client is already in the process of connecting to billing service.");
                    logger = billingClient.logger;
                    result = BillingResponse.ALREADY_CONNECTING;
                    // A second setup while one is in progress is refused with ALREADY_CONNECTING
                    // and reason 37; the bind already underway is left alone.
                    reason = 37;
                } else if (billingClient.state == 3) {
                    BillingLogcat.warn("BillingClient",
                            "Client was already closed and can't be reused. Please create another instance.");
                    logger = billingClient.logger;
                    result = BillingResponse.SERVICE_DISCONNECTED;
                    reason = 38;
                } else {
                    // state is set to 1 before binding, so an overlapping call sees "already
                    // connecting"; every failed bind below resets it to 0.
                    billingClient.state = 1;
                    BillingLogcat.verbose("BillingClient",
                            "Starting in-app billing setup.");
                    // The ServiceBinding holds the listener, so on a successful bind the setup
                    // result reaches the listener through it rather than from this method.
                    billingClient.serviceConnection = new ServiceBinding(billingClient, connectionListener);
                    // The intent uses the billing bind action and is limited to the Play Store
                    // package, then resolved against the installed services.
                    Intent bindIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                    bindIntent.setPackage("com.android.vending");
                    List<ResolveInfo> services = billingClient.context.getPackageManager().queryIntentServices(bindIntent, 0);
                    if (services != null && !services.isEmpty()) {
                        // Only the first resolved service is used.
                        ServiceInfo serviceInfo = services.get(0).serviceInfo;
                        // A null serviceInfo skips all the specific reasons, so the failure is
                        // logged with the initial reason value 1.
                        if (serviceInfo != null) {
                            String packageName = serviceInfo.packageName;
                            String name = serviceInfo.name;
                            // The resolved service must belong exactly to com.android.vending and
                            // have a class name; otherwise reason 40 is used.
                            if ("com.android.vending".equals(packageName) && name != null) {
                                ComponentName component = new ComponentName(packageName, name);
                                Intent explicitIntent = new Intent(bindIntent);
                                explicitIntent.setComponent(component);
                                explicitIntent.putExtra("playBillingLibraryVersion", billingClient.libraryVersion);
                                // Flag 1 is Context.BIND_AUTO_CREATE. On success the method
                                // returns without reporting a result.
                                if (billingClient.context.bindService(explicitIntent, billingClient.serviceConnection, 1)) {
                                    BillingLogcat.verbose("BillingClient",
                                            "Service was bonded successfully.");
                                    return;
                                }
                                BillingLogcat.warn("BillingClient",
                                        "Connection to Billing service is blocked.");
                                // bindService returned false, so reason 39 is recorded and the
                                // code falls through to the shared unavailable handling.
                                reason = 39;
                            } else {
                                BillingLogcat.warn("BillingClient",
                                        "The device doesn't have valid Play Store.");
                                reason = 40;
                            }
                        }
                    } else {
                        // No service matched the intent, so reason 41 is used.
                        reason = 41;
                    }

                    // Every bind failure ends here: state goes back to 0 so a later call can try
                    // again, and BILLING_UNAVAILABLE is reported.
                    billingClient.state = 0;
                    BillingLogcat.verbose("BillingClient",
                            "Billing service unavailable on device.");
                    logger = billingClient.logger;
                    result = BillingResponse.BILLING_UNAVAILABLE;
                }
                // reason is 37, 38, 39, 40, 41 or 1 depending on the branch taken, and the
                // listener receives the same result that is logged.
                FailureLogRecord failure = BillingLogRecords.failureLog(reason, 6, result);
                DefaultBillingLogger defaultLogger = (DefaultBillingLogger) logger;
                defaultLogger.logFailure(failure);
                connectionListener.onSetupFinished(result);
            }
            // After a new client is set up, no query runs in this call.
            return;
        }
        queryProducts(billingHelper, activity, json, usePlayPayFlag, processPurchases);
    }


    /** FileActionCallback's name for acknowledgePurchase. */
    public static void handlePurchase(Purchase purchase, BillingClient billingClient) {
        acknowledgePurchase(purchase, billingClient);
    }

    /**
     * Reads the purchase JSON from c. A purchase without an "acknowledged" key counts as
     * acknowledged and returns at once, as does one already marked true.
     */
    public static void acknowledgePurchase(Purchase purchase, BillingClient billingClient) {
        JSONObject json = purchase.c;
        boolean acknowledged = json.optBoolean("acknowledged", true);
        if (acknowledged) {
            return;
        }
        // Uses "token", falling back to "purchaseToken". When both are missing the result is "",
        // not null, and that empty value is rejected below as INVALID_TOKEN.
        String token = json.optString("token", json.optString("purchaseToken"));
        if (token == null) {
            throw new IllegalArgumentException("Purchase token must be set");
        }
        ParamsBuilder params = new ParamsBuilder();
        params.value = token;
        // PurchaseTracker(15) is the listener for the async acknowledge. On the failure branches
        // below the result is only logged and the tracker is not called.
        PurchaseTracker listener = new PurchaseTracker(15);
        if (!billingClient.isReady()) {
            BillingLogger logger = billingClient.logger;
            BillingResult billingResult = BillingResponse.SERVICE_DISCONNECTED;
            FailureLogRecord failure = BillingLogRecords.failureLog(2, 3, billingResult);
            DefaultBillingLogger defaultLogger = (DefaultBillingLogger) logger;
            defaultLogger.logFailure(failure);
        } else if (TextUtils.isEmpty(params.value)) {
            BillingLogcat.warn("BillingClient",
                    "Please provide a valid purchase token.");
            BillingLogger logger = billingClient.logger;
            BillingResult billingResult = BillingResponse.INVALID_TOKEN;
            FailureLogRecord failure = BillingLogRecords.failureLog(26, 3, billingResult);
            DefaultBillingLogger defaultLogger = (DefaultBillingLogger) logger;
            defaultLogger.logFailure(failure);
        } else if (!billingClient.acknowledgeSupported) {
            BillingLogger logger = billingClient.logger;
            BillingResult billingResult = BillingResponse.ACKNOWLEDGE_NOT_SUPPORTED;
            FailureLogRecord failure = BillingLogRecords.failureLog(27, 3, billingResult);
            DefaultBillingLogger defaultLogger = (DefaultBillingLogger) logger;
            defaultLogger.logFailure(failure);
        } else if (billingClient.runAsync(new QueryRunnable(billingClient, params, listener, 3), 30000L,
                new BillingRunnable(billingClient, listener, 14, 0),
                billingClient.callbackHandler()) == null) {
            BillingResult billingResult = billingClient.connectionResult();
            BillingLogger logger = billingClient.logger;
            FailureLogRecord failure = BillingLogRecords.failureLog(25, 3, billingResult);
            DefaultBillingLogger defaultLogger = (DefaultBillingLogger) logger;
            defaultLogger.logFailure(failure);
        }
    }

}
