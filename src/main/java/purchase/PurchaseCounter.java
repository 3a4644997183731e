package purchase;

/**
 * Shared by the two purchase queries of one restore ("subs" and "inapp"): how many answers are
 * expected, how many came, and whether any owned product removes the ads.
 */
public class PurchaseCounter {
    public int expected;
    public int completed;
    public boolean adsRemoved;
}
