package app.media;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Callback for a shown app-open ad: once the ad is closed, or could not be shown, it is dropped and
 * the next one is loaded for a later show.
 */
public final class AppOpenFullScreenCallback extends FullScreenContentCallback {
    public final AppOpenAdManager manager;
    public final Activity activity;

    public AppOpenFullScreenCallback(AppOpenAdManager manager, Activity activity) {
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
