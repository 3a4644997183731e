/*
 * Receives the Audience Network SDK's initialization result and ignores it, because onInitialized
 * has an empty body.
 */
package app.media;

import com.facebook.ads.AudienceNetworkAds;

public final class AudienceInitListener implements AudienceNetworkAds.InitListener {
    public AudienceInitListener() {
    }

    @Override
    public final void onInitialized(AudienceNetworkAds.InitResult initResult) {
    }
}
