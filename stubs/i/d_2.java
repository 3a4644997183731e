package i;

/** Stand-in for Play Billing's internal event logger under the minified name MainActivity.onDestroy casts to. */
public class d_2 extends q4.r_2 {
}
