package app.core;

import app.billing.BillingLogger;

import com.google.android.gms.internal.play_billing.m2_2;
import com.google.android.gms.internal.play_billing.p2_2;

/** Stand-in for Play Billing's internal event logger: logs nothing. */
public class Completer implements BillingLogger {
    public void logFailure(m2_2 failure) {
    }

    public void logEvent(p2_2 event) {
    }
}
