package sync;

import purchase.PurchaseCounter;

/** The purchase-query counter under the name PurchaseHelper uses: pending = queries sent (read as expected). */
public final class ThreadPolicy extends PurchaseCounter {
    public int pending;
}
