/*
 * Audience Network banner listener whose only active callback is onError. It hands the failed slot
 * back to AdManager under the "fb" network name. Load, impression and click events are ignored. In
 * debug mode the error code and message are also shown in a dialog titled with the placement.
 */
package app.media;

import android.app.Activity;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

import brivelin.app.lee.MainActivity;

import app.pack.AppUtils;
import ads.PopupContainer;
import text.TextBuilder;

public final class FbBannerAdListener implements AdListener {
    public final AdManager adManager;
    public final Activity activity;
    public final PopupContainer adSlot;
    public final String placement;

    public FbBannerAdListener(AdManager adManager, Activity activity, PopupContainer adSlot, String placement) {
        this.adManager = adManager;
        this.activity = activity;
        this.adSlot = adSlot;
        this.placement = placement;
    }

    @Override
    public final void onAdLoaded(Ad ad) {
    }

    @Override
    public final void onLoggingImpression(Ad ad) {
    }

    @Override
    public final void onAdClicked(Ad ad) {
    }

    @Override
    public final void onError(Ad ad, AdError adError) {
        Log.d("===============FB====>", adError.getErrorMessage());
        // The failure is reported to the manager first, regardless of debug mode.
        this.adManager.onBannerFailed(this.activity, this.adSlot, "fb");
        if (MainActivity.debugMode) {
            // The title reads "DEBUG[Fb - placement]", so placement "rect" gives "DEBUG[Fb -
            // rect]".
            AppUtils.showMessage(this.activity, TextBuilder.concat(new StringBuilder("DEBUG[Fb - "), this.placement, "]"), adError.getErrorCode() + " - " + adError.getErrorMessage());
        }
    }
}
