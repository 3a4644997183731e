package session;

import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for an unidentified Play library host merged into PurchaseHelper's host part. */
public class PurchaseHost {
    public final Map<ProductKey, PurchaseSession> sessions = new HashMap<>();
    public Handler handler;
}
