package app.media;

import android.app.Activity;

import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;

import androidx.media3.common.Player;

public final class InterstitialHolder {
    public boolean loaded;
    public InterstitialAd ad;
    public Player callback;
    public boolean loading;
    public String adUnitId;
    public String tag;
    public String label;

    public InterstitialHolder(Activity activity) {
        if (!AudienceNetworkAds.isInitialized(activity)) {
            AudienceNetworkAds.buildInitSettings(activity).withInitListener(new AudienceInitListener()).initialize();
        }
    }
}
