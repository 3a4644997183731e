package app.media;

import android.content.Context;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import brivelin.app.lee.MainActivity;

import app.pack.AppUtils;

public final class RewardedLoadCallback extends RewardedAdLoadCallback {
    public final AdsState owner;
    public final Context context;

    public RewardedLoadCallback(AdsState AdsState, Context context) {
        super();
        this.owner = AdsState;
        this.context = context;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        this.owner.rewardedLoaded = false;
        if (MainActivity.debugMode) {
            String message = loadAdError.getCode() + " - " + loadAdError.getMessage();
            AppUtils.showMessage(this.context, "DEBUG[Admob - reward]", message);
        }
        super.onAdFailedToLoad(loadAdError);
    }

    @Override
    public final void onAdLoaded(RewardedAd rewardedAd) {
        this.owner.rewardedAd = rewardedAd;
        this.owner.rewardedLoaded = false;
    }
}
