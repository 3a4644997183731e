/*
 * Receives AdMob banner load callbacks for one PopupContainer. A failure is logged and handed back
 * to AdManager.onBannerFailed, which tears down the view and may load the backup network. A
 * successful load triggers nothing further here. The fields hold everything the failure path
 * needs, fixed at construction.
 */
package app.media;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import app.pack.AppUtils;
import ads.PopupContainer;
import text.TextBuilder;
import brivelin.app.lee.MainActivity;

public final class AdLoadListener extends AdListener {
    public final AdManager adManager;
    public final Activity activity;
    public final PopupContainer container;
    public final String placement;
    public AdLoadListener(AdManager adManager, Activity activity, PopupContainer state, String placement) {
        super();
        this.adManager = adManager;
        this.activity = activity;
        this.container = state;
        this.placement = placement;
    }
    @Override
    public final void onAdFailedToLoad(LoadAdError err) {
        Log.d("===============ADMOB==>", err.getMessage());
        // Passing "admob" as the failed network lets onBannerFailed skip a retry when AdMob is
        // also the configured banner backup.
        adManager.onBannerFailed(activity, container, "admob");
        // The error dialog appears only when MainActivity.debugMode is set. The placement in
        // its title is the banner type used for the load.
        if (MainActivity.debugMode)
            AppUtils.showMessage(activity, TextBuilder.concat(new StringBuilder("DEBUG[Admob - "), placement, "]"), err.getCode() + " - " + err.getMessage());
    }

    @Override
    public final void onAdLoaded() {}
}
