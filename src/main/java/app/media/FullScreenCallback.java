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

    public FullScreenCallback(AdManager AdManager, Activity activity) {
        super();
        this.owner = AdManager;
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
    public final void onAdFailedToShowFullScreenContent(AdError AdError) {
        Log.d("===============ADMOB==>", AdError.getMessage());
    }

    @Override
    public final void onAdShowedFullScreenContent() {
        AppUtils.prefString(this.activity, "_sp_fullscreen_interval", String.valueOf(System.currentTimeMillis()));
        Activity activity2 = this.activity;
        if (activity2 instanceof NewExoAct) {
            NewExoAct NewExoAct = (NewExoAct) activity2;
            NewExoAct.player.pause();
            NewExoAct.keepPaused = true;
        }
    }
}
