package session;

import events.PurchaseEvent;

/** Stand-in for an unidentified Play library session merged into PurchaseHelper's host part. */
public class PurchaseSession {
    public void deliver(PurchaseEvent event) {
    }
}
