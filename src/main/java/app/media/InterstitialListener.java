package app.media;

import android.app.Activity;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

import brivelin.app.lee.MainActivity;

import androidx.media3.common.Player;
import app.pack.AppUtils;

public final class InterstitialListener implements InterstitialAdListener {
    public final FacebookState holder;
    public final AdManager adHelper;
    public final Activity activity;

    public InterstitialListener(FacebookState holder, AdManager adHelper, Activity activity) {
        this.holder = holder;
        this.adHelper = adHelper;
        this.activity = activity;
    }

    @Override
    public final void onAdLoaded(Ad ad) {
        FacebookState holder = this.holder;
        holder.loading = false;
        holder.loaded = true;
    }

    @Override
    public final void onError(Ad ad, AdError adError) {
        Log.d("===============FB====>", adError.getErrorMessage());
        FacebookState holder = this.holder;
        holder.loading = false;
        holder.loaded = false;
        if (MainActivity.adsRemovedFlag) {
            AppUtils.showMessage(this.activity, "DEBUG[Fb - inter]", adError.getErrorCode() + " - " + adError.getErrorMessage());
        }
    }

    @Override
    public final void onInterstitialDisplayed(Ad ad) {
        AppUtils.prefString(this.activity, "_sp_fullscreen_interval", String.valueOf(System.currentTimeMillis()));
        Player player = this.holder.player;
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public final void onInterstitialDismissed(Ad ad) {
        AdManager adManager = this.adHelper;
        AppUtils.prefString(this.activity, "_sp_fullscreen_interval", String.valueOf(System.currentTimeMillis()));
        adManager.preloadInterstitials(this.activity);
        FacebookState ah = this.holder;
        Player cb = ah.player;
        if (cb != null) {

            if (!cb.isPlaying()) {
                ah.player.play();
            }
            ah.player = null;
        }
    }

    @Override
    public final void onLoggingImpression(Ad ad) {
    }

    @Override
    public final void onAdClicked(Ad ad) {
    }
}
