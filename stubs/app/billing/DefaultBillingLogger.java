package app.billing;

import com.google.android.gms.internal.play_billing.EventLogRecord;
import com.google.android.gms.internal.play_billing.FailureLogRecord;

/** Stand-in for Play Billing's internal event logger: logs nothing. */
public class DefaultBillingLogger implements BillingLogger {
    public void logFailure(FailureLogRecord failure) {
    }

    public void logEvent(EventLogRecord event) {
    }
}
