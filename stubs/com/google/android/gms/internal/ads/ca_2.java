package com.google.android.gms.internal.ads;

import android.content.Context;
import android.net.Uri;

/*
 * Stand-in for an internal class of Google Mobile Ads (the SDK is not served here). Only
 * PageClient's ad-WebView mode (mode 2, built only by the SDK, never by the app) uses it; just the
 * members that code calls, so the unreached library mode compiles as written.
 */
public class ca_2 extends Exception {
    /** The ad click-signal processor whose failure is this exception. */
    public interface Processor {
        Uri a(Uri uri, Context context, Object view, Object activity) throws ca_2;
    }
}
