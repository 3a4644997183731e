package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.StandIn;

/**
 * Stand-in for Google Mobile Ads' RewardedAd: load gives a blank ad (or "No fill" when a test asked
 * for it); show reports shown, the earned reward, then dismissed, on the main thread.
 */
public class RewardedAd {
    private FullScreenContentCallback callback;

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback cb) {
        boolean fail = StandIn.failLoads();
        StandIn.post(() -> {
            if (fail) cb.onAdFailedToLoad(StandIn.noFill());
            else cb.onAdLoaded(new RewardedAd());
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        FullScreenContentCallback cb = callback;
        StandIn.post(() -> {
            if (cb != null) cb.onAdShowedFullScreenContent();
            listener.onUserEarnedReward(new RewardItem() {
            });
            if (cb != null) cb.onAdDismissedFullScreenContent();
        });
    }
}
