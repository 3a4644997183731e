package app.billing;

import com.google.android.gms.internal.play_billing.EventLogRecord;
import com.google.android.gms.internal.play_billing.FailureLogRecord;

import com.android.billingclient.api.BillingResult;

/** Stand-in for Play Billing's internal log-record factory. */
public final class BillingLogRecords {
    public static FailureLogRecord failureLog(int reason, int operation, BillingResult result) {
        return new FailureLogRecord();
    }

    public static EventLogRecord eventLog(int event) {
        return new EventLogRecord();
    }
}
