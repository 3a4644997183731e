/*
 * Holds public, mutable interstitial ad, player, loading flags and ad-unit ids for callers to
 * share, and its constructor starts the Audience Network SDK only when it is not yet initialized.
 */
package app.media;

import android.app.Activity;

import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;

import androidx.media3.common.Player;

public final class FacebookState {
    public boolean loaded;
    public InterstitialAd ad;
    public Player player;
    public boolean loading;
    public String interstitialId;
    public String bannerId;
    public String rectBannerId;

    public FacebookState(Activity activity) {
        // Skipping this when the SDK is already initialized keeps repeated constructions from
        // starting a second initialization.
        if (!AudienceNetworkAds.isInitialized(activity)) {
            AudienceNetworkAds.buildInitSettings(activity).withInitListener(new AudienceInitListener()).initialize();
        }
    }
}
