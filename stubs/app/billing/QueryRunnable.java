package app.billing;

import java.util.concurrent.Callable;

/** Stand-in for Play Billing's queued service request (only built when a client is connected). */
public final class QueryRunnable implements Callable<Object> {
    public QueryRunnable(BillingClient client, Object params, Object listener, int kind) {
    }

    @Override
    public Object call() {
        return null;
    }
}
