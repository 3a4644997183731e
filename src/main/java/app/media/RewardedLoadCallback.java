/*
 * Records how a rewarded ad load ended in the shared AdmobState. Success stores the ad, and both
 * success and failure set rewardedLoading back to false, so the flag never stays true once a
 * result arrives.
 */
package app.media;

import android.content.Context;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import brivelin.app.lee.MainActivity;

import app.pack.AppUtils;

public final class RewardedLoadCallback extends RewardedAdLoadCallback {
    public final AdmobState owner;
    public final Context context;

    public RewardedLoadCallback(AdmobState state, Context context) {
        super();
        this.owner = state;
        this.context = context;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        this.owner.rewardedLoading = false;
        if (MainActivity.debugMode) {
            // In debug mode the error is shown in a dialog as code, dash, then the SDK message;
            // for example, code 3 gives "3 - " followed by its text.
            String message = loadAdError.getCode() + " - " + loadAdError.getMessage();
            AppUtils.showMessage(this.context, "DEBUG[Admob - reward]", message);
        }
        super.onAdFailedToLoad(loadAdError);
    }

    @Override
    public final void onAdLoaded(RewardedAd rewardedAd) {
        this.owner.rewardedAd = rewardedAd;
        this.owner.rewardedLoading = false;
    }
}
