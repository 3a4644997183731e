package app.billing;

import com.google.android.gms.internal.play_billing.m2_2;
import com.google.android.gms.internal.play_billing.p2_2;

import com.android.billingclient.api.BillingResult;

/** Stand-in for Play Billing's internal log-record factory. */
public final class BillingResultFactory {
    public static m2_2 failureLog(int reason, int operation, BillingResult result) {
        return new m2_2();
    }

    public static p2_2 eventLog(int event) {
        return new p2_2();
    }
}
