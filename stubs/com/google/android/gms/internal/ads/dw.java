package com.google.android.gms.internal.ads;

/*
 * Stand-in for an internal class of Google Mobile Ads (the SDK is not served here). Only
 * PageClient's ad-WebView mode (mode 2, built only by the SDK, never by the app) uses it; just the
 * members that code calls, so the unreached library mode compiles as written.
 */
public final class dw {
    public static void zzk(String msg, Throwable t) {
    }

    public static void zzl(String msg, Throwable t) {
    }
}
