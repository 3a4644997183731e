/*
 * Loads and shows one full-screen app-open ad through the Google Mobile Ads SDK, holding the ad
 * and its loading and showing flags as public state that AppOpenLoadCallback and the other
 * callbacks update. The constructor shows a loading dialog, schedules a timer task and initializes
 * the SDK. After loadAd succeeds, the load callback dismisses the dialog and calls showAd.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import app.pack.AppUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Timer;

public final class AppOpenAdManager {

    public String adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    public AppOpenAd ad;
    public boolean loading, showing;
    public long lastLoadTime;
    public long lastShownTime;
    public AlertDialog loadingDialog;
    public static AppOpenAdManager instance;

    public AppOpenAdManager(Context context, String adId, Activity activity) {
        loadingDialog = AppUtils.createDialog(activity);
        loadingDialog.setOnDismissListener(new ResetDismissListener(0, this));
        loadingDialog.show();
        // The task runs 7000 ms later on a Timer background thread, whether or not SDK
        // initialization has finished.
        new Timer().schedule(new DownloadProgressTask(0, this), 7000);
        adUnitId = adId;
        MobileAds.initialize(context, new AppOpenInitListener(this, context, activity));
    }

    public final void loadAd(Context context, Activity activity) {
        // A loaded ad is dropped once it is four hours old
        if (lastLoadTime > 0 && System.currentTimeMillis() - lastLoadTime >= (4 * 60 * 60 * 1000L)) ad = null;
        // At most one request is in flight, and a still-valid ad is reused instead of reloaded.
        if (loading || ad != null) return;
        loading = true;
        AdRequest request = new AdRequest.Builder().build();
        AppOpenAd.AppOpenAdLoadCallback loadCallback = new AppOpenLoadCallback(this, activity);
        AppOpenAd.load(context, adUnitId, request, loadCallback);
    }

    public final void showAd(Activity activity) {
        if (showing) {
            Log.d("AppOpenAdManager", "The app open ad is already showing.");
            return;
        }
        if (ad == null) {
            Log.d("AppOpenAdManager", "The app open ad is not ready yet.");
            // The activity is passed only as the context and the callback gets null, so this load
            // does not auto-show; a later showAd call displays it.
            loadAd(activity, null);
            return;
        }
        if (AdManager.instance != null && AdManager.instance.popupConfig != null && AdManager.instance.popupConfig.isAdRemoved(activity)) {
            return;
        }
        FullScreenContentCallback fullScreenContentCallback = new AppOpenFullScreenCallback(this, activity);
        ad.setFullScreenContentCallback(fullScreenContentCallback);
        lastShownTime = System.currentTimeMillis();
        // Set before show, so a repeated showAd call returns at the first check while the ad is
        // up.
        showing = true;
        ad.show(activity);
        Log.d("AppOpenAdManager", "showing ads....");
    }
}
