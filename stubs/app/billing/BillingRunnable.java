package app.billing;

import java.util.ArrayList;

import callbacks.ResultCallback;
import events.PurchaseEvent;
import com.android.billingclient.api.BillingResult;

/**
 * Stand-in for Play Billing's internal runnables: kind 12 answers a product-details query that timed
 * out, kind 14 an acknowledge that timed out (nothing to tell), kind 19 hands an event to
 * PurchaseHelper.deliverResult.
 */
public final class BillingRunnable implements Runnable {
    private final Object first, second;
    private final int kind;

    public BillingRunnable(Object first, Object second, int kind) {
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    public BillingRunnable(Object first, Object second, int kind, int unused) {
        this(first, second, kind);
    }

    @Override
    public void run() {
        if (kind == 12) {
            ((ResultCallback) second).onResult(new BillingResult(-3), new ArrayList());
        } else if (kind == 19) {
            ((PurchaseHelper) first).deliverResult((PurchaseEvent) second);
        }
    }
}
