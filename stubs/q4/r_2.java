package q4;

import com.google.android.gms.internal.play_billing.p2_2;

/** Stand-in for Play Billing's internal event logger under its minified name (MainActivity): logs nothing. */
public class r_2 {
    public void I(p2_2 event) {
    }
}
