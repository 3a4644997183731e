package events;

/** Stand-in for an unidentified Play library event type merged into PurchaseHelper's host part (never built). */
public final class PurchaseEvent {
}
