package com.google.android.gms.internal.ads;

/**
 * Stand-in for an internal class of Google Mobile Ads that the minified app reuses as a plain
 * record: the downloads screen's open row popup (w = its dialog, v = the row position; the third
 * constructor argument is unused). Only the members the app uses.
 */
public final class ps0 {
    public final Object w;
    public final int v;

    public ps0(Object w, int v, int unused) {
        this.w = w;
        this.v = v;
    }
}
