package app.media;

import android.app.Activity;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;

public final class AdsState {
    public String bannerId;
    public InterstitialAd interstitialAd;
    public boolean interstitialLoading;
    public String interstitialId;
    public String nativeId;
    public RewardedAd rewardedAd;
    public boolean rewardedLoaded;
    public String rewardedId;

    public AdsState(Activity activity) {
        MobileAds.initialize(activity, new AdInitListener2());
    }
}
