/*
 * Audience Network interstitial listener that keeps the shared FacebookState flags and any
 * attached media player in step with the ad's lifecycle. Loading ends on both load and error, and
 * loaded is set only on success. While the ad is displayed the player is paused. On dismissal the
 * player is resumed if needed and detached, and the manager preloads the next interstitial.
 * Display and dismissal both stamp _sp_fullscreen_interval with the current time.
 */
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
    public final AdManager adManager;
    public final Activity activity;

    public InterstitialListener(FacebookState holder, AdManager adManager, Activity activity) {
        this.holder = holder;
        this.adManager = adManager;
        this.activity = activity;
    }

    @Override
    public final void onAdLoaded(Ad ad) {
        FacebookState holder = this.holder;
        holder.loading = false;
        // Both flags change together, so after this call the state never reads as still loading.
        holder.loaded = true;
    }

    @Override
    public final void onError(Ad ad, AdError adError) {
        Log.d("===============FB====>", adError.getErrorMessage());
        FacebookState holder = this.holder;
        // An error clears both flags, leaving the state as neither loading nor loaded, so a later
        // request can start again.
        holder.loading = false;
        holder.loaded = false;
        if (MainActivity.debugMode) {
            AppUtils.showMessage(this.activity, "DEBUG[Fb - inter]", adError.getErrorCode() + " - " + adError.getErrorMessage());
        }
    }

    @Override
    public final void onInterstitialDisplayed(Ad ad) {
        // The same key is written again on dismissal, so it ends holding the epoch milliseconds at
        // which the ad closed.
        AppUtils.prefString(this.activity, "_sp_fullscreen_interval", String.valueOf(System.currentTimeMillis()));
        Player player = this.holder.player;
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public final void onInterstitialDismissed(Ad ad) {
        AdManager manager = this.adManager;
        AppUtils.prefString(this.activity, "_sp_fullscreen_interval", String.valueOf(System.currentTimeMillis()));
        // The next interstitial is requested as soon as this one closes.
        manager.preloadInterstitials(this.activity);
        FacebookState state = this.holder;
        Player player = state.player;
        if (player != null) {

            // play is called only when the player is not already playing. The reference is then
            // cleared, so a later dismissal does not touch this player again.
            if (!player.isPlaying()) {
                state.player.play();
            }
            state.player = null;
        }
    }

    @Override
    public final void onLoggingImpression(Ad ad) {
    }

    @Override
    public final void onAdClicked(Ad ad) {
    }
}
