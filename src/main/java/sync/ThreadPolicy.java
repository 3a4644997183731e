package sync;

import purchase.PurchaseCounter;

/** The purchase-query counter that PurchaseHelper uses: pending = queries sent (read as expected). */
public final class ThreadPolicy extends PurchaseCounter {
    public int pending;
}
