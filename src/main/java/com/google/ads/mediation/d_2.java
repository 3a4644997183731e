package com.google.ads.mediation;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import app.media.AppOpenAdManager;

/**
 * The app's own callback for a shown app-open ad (kept under this minified name): once the ad is
 * closed, or could not be shown, it is dropped and the next one is loaded for a later show.
 */
public final class d_2 extends FullScreenContentCallback {
    public final AppOpenAdManager manager;
    public final Activity activity;

    public d_2(AppOpenAdManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        manager.ad = null;
        manager.showing = false;
        manager.loadAd(activity, null);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError error) {
        Log.d("AppOpenAdManager", error.getMessage());
        manager.ad = null;
        manager.showing = false;
        manager.loadAd(activity, null);
    }

    @Override
    public void onAdShowedFullScreenContent() {
        Log.d("AppOpenAdManager", "Ad showed fullscreen content.");
    }
}
