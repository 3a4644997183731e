package session;

/** Stand-in for an unidentified Play library key type merged into PurchaseHelper's host part. */
public final class ProductKey {
}
