package app.billing;

import com.android.billingclient.api.BillingResult;

/** Stand-in for Play Billing's internal table of BillingResult constants. */
public final class BillingResponse {
    public static final BillingResult OK = new BillingResult(0);
    public static final BillingResult SERVICE_DISCONNECTED = new BillingResult(-1);
    public static final BillingResult BILLING_UNAVAILABLE = new BillingResult(3);
    public static final BillingResult PRODUCT_DETAILS_NOT_SUPPORTED = new BillingResult(-2);
    public static final BillingResult ACKNOWLEDGE_NOT_SUPPORTED = new BillingResult(-2);
    public static final BillingResult ALREADY_CONNECTING = new BillingResult(5);
    public static final BillingResult INVALID_TOKEN = new BillingResult(5);
}
