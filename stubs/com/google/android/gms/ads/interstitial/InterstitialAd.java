package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.StandIn;

/**
 * Stand-in for Google Mobile Ads' InterstitialAd: load gives a blank ad (or "No fill" when a test
 * asked for it); show reports shown, then dismissed, on the main thread.
 */
public class InterstitialAd {
    private FullScreenContentCallback callback;

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback cb) {
        boolean fail = StandIn.failLoads();
        StandIn.post(() -> {
            if (fail) cb.onAdFailedToLoad(StandIn.noFill());
            else cb.onAdLoaded(new InterstitialAd());
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        StandIn.showFullScreen(callback);
    }
}
