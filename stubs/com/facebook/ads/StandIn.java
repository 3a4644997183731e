package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Facebook Audience Network (com.facebook.ads), which can't be had here: not part of
 * the SDK, only the shared switch of these stand-ins. Every load answers on the main thread with a
 * blank ad, unless a test's own call ({@link #failLoadsForTest}) asks for load errors ("No Fill").
 */
public final class StandIn {
    private static boolean failLoads;

    private StandIn() {
    }

    /** Test hook only: true makes every later load of these stand-ins end in onError. */
    public static void failLoadsForTest(boolean fail) {
        failLoads = fail;
    }

    static boolean failLoads() {
        return failLoads;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
