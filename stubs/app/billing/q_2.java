package app.billing;

import com.google.android.gms.internal.play_billing.p2_2;

/** Stand-in for Play Billing's internal log-record factory under its minified name (MainActivity). */
public final class q_2 {
    public static p2_2 c(int event) {
        return new p2_2();
    }
}
