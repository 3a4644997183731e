package com.google.android.gms.ads.internal.client;

import android.os.RemoteException;

/*
 * Stand-in for an internal class of Google Mobile Ads (the SDK is not served here). Only
 * PageClient's ad-WebView mode (mode 2, built only by the SDK, never by the app) uses it; just the
 * members that code calls, so the unreached library mode compiles as written.
 */
public interface zzbh {
    void zzc() throws RemoteException;

    void zze(int code) throws RemoteException;

    void zzf(Object error) throws RemoteException;

    void zzh() throws RemoteException;

    void zzi() throws RemoteException;
}
