package com.google.android.gms.ads.internal;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.internal.client.zzbh;

/*
 * Stand-in for an internal class of Google Mobile Ads (the SDK is not served here). Only
 * PageClient's ad-WebView mode (mode 2, built only by the SDK, never by the app) uses it; just the
 * members that code calls, so the unreached library mode compiles as written.
 */
public class zzs {
    public zzbh A;
    public com.google.android.gms.internal.ads.ca_2.Processor B;
    public Context x;
    public View z;

    public String zzq() {
        return "";
    }
}
