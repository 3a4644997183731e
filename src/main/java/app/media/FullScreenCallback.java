/*
 * Reacts to a full-screen AdMob ad being shown or dismissed for one activity. Both events store
 * the current time under the fullscreen interval preference. Dismissal also asks the owning
 * AdManager to preload interstitials. When the activity is a NewExoAct, the player is paused and
 * marked keepPaused while the ad shows, and is resumed afterwards if it is not already playing.
 */
package app.media;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import brivelin.app.lee.NewExoAct;

import app.pack.AppUtils;
import androidx.media3.exoplayer.ExoPlayer;

public final class FullScreenCallback extends FullScreenContentCallback {
    public final AdManager owner;
    public final Activity activity;

    public FullScreenCallback(AdManager manager, Activity activity) {
        super();
        this.owner = manager;
        this.activity = activity;
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        AppUtils.prefString(this.activity, "_sp_fullscreen_interval", String.valueOf(System.currentTimeMillis()));
        this.owner.preloadInterstitials(this.activity);
        if (this.activity instanceof NewExoAct) {
            ExoPlayer player = ((NewExoAct) activity).player;
            if (!player.isPlaying()) {
                player.play();
            }
        }
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError error) {
        // A failure to show only logs the SDK message; no timestamp is written, so the stored
        // interval value is left unchanged.
        Log.d("===============ADMOB==>", error.getMessage());
    }

    @Override
    public final void onAdShowedFullScreenContent() {
        AppUtils.prefString(this.activity, "_sp_fullscreen_interval", String.valueOf(System.currentTimeMillis()));
        Activity activity = this.activity;
        if (activity instanceof NewExoAct) {
            NewExoAct playerActivity = (NewExoAct) activity;
            playerActivity.player.pause();
            playerActivity.keepPaused = true;
        }
    }
}
