package listeners;

/** Stand-in for an unidentified Play library type merged into PurchaseHelper's host part. */
public interface ProductSource {
}
