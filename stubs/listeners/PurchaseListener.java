package listeners;

import events.PurchaseEvent;

/** Stand-in for an unidentified Play library listener merged into PurchaseHelper's host part. */
public interface PurchaseListener {
    void dispatch(PurchaseEvent event);
}
