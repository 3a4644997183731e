package com.google.android.gms.internal.ads;

/**
 * Stand-in for an internal class of Google Mobile Ads that the minified app reuses as a plain pair
 * of two Strings (dl_btn labels, dyn_thr/dyn_ch; a product id/type pair in PurchaseHelper).
 * Only the members the app uses.
 */
public class e80 {
    public String u;
    public String v;

    public e80(String u, String v) {
        this.u = u;
        this.v = v;
    }

    public e80(int unused) {
    }
}
