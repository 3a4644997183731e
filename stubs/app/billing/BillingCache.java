package app.billing;

/** Stand-in for Play Billing's internal static caches that MainActivity.resetAndLoad clears. */
public final class BillingCache {
    public static Object first, second;
}
