package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which can't be had here: not part of
 * the SDK, only the shared switch of these stand-ins. Every load answers on the main thread with a
 * blank ad, unless a test's own call ({@link #failLoadsForTest}) asks for load errors ("No fill"),
 * as a real network without inventory would answer.
 */
public final class StandIn {
    private static boolean failLoads;

    private StandIn() {
    }

    /** Test hook only: true makes every later load of these stand-ins end in onAdFailedToLoad. */
    public static void failLoadsForTest(boolean fail) {
        failLoads = fail;
    }

    public static boolean failLoads() {
        return failLoads;
    }

    public static LoadAdError noFill() {
        return new LoadAdError(3, "No fill.");
    }

    /** A shown full-screen ad: shown, then dismissed, on the main thread (nothing without a callback). */
    public static void showFullScreen(FullScreenContentCallback cb) {
        if (cb == null) return;
        post(() -> {
            cb.onAdShowedFullScreenContent();
            cb.onAdDismissedFullScreenContent();
        });
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
