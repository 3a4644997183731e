/*
 * Receives the result of one app-open ad request for an AppOpenAdManager, storing a loaded ad and
 * clearing the manager's loading flag on both success and failure.
 */
package app.media;

import android.app.Activity;
import android.util.Log;

import app.pack.AppUtils;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

public final class AppOpenLoadCallback extends AppOpenAd.AppOpenAdLoadCallback {

    public final AppOpenAdManager manager;
    public final Activity activity;

    public AppOpenLoadCallback(AppOpenAdManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public final void onAdLoaded(AppOpenAd ad) {
        Log.d("AppOpenAdManager", "Ad was loaded.");
        manager.ad = ad;
        manager.loading = false;
        manager.lastLoadTime = System.currentTimeMillis();
        // Auto-show only happens for loads started with a real activity; loads started by showAd
        // pass null, and their ad just waits in manager.ad.
        if (activity != null && manager.loadingDialog != null) {
            manager.loadingDialog.dismiss();
            if (!AppUtils.isActivityGone(activity)) {
                manager.showAd(activity);
            }
        }
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        Log.d("AppOpenAdManager", loadAdError.getMessage());
        // Clearing the flag lets the next loadAd call retry, since manager.ad is still null.
        manager.loading = false;
    }
}
