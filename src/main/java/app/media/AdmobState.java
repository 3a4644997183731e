/*
 * Holds ad unit ids, loaded interstitial and rewarded ad objects and their loading flags as public
 * mutable fields, and starts the Mobile Ads SDK when constructed.
 */
package app.media;

import android.app.Activity;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;

public final class AdmobState {
    public String interstitialId;
    public InterstitialAd interstitialAd;
    public boolean interstitialLoading;
    public String bannerId;
    public String rewardedId;
    public RewardedAd rewardedAd;
    public boolean rewardedLoading;
    public String rectBannerId;

    public AdmobState(Activity activity) {
        // Each new instance calls initialize again, with a fresh AdmobInitListener receiving the
        // completion callback.
        MobileAds.initialize(activity, new AdmobInitListener());
    }
}
