package app.billing;

/** Stand-in for Play Billing's internal static caches that MainActivity.resetAndLoad clears. */
public final class t_2 {
    public static Object p, q;
}
