package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Stand-in for Facebook Audience Network's banner AdView: a blank view. loadAd answers through the
 * listener on the main thread: loaded, or "No Fill" when a test asked for it (StandIn).
 */
public class AdView extends RelativeLayout implements Ad {
    private boolean destroyed;

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
    }

    public static final class AdViewLoadConfig {
        final AdListener listener;

        AdViewLoadConfig(AdListener listener) {
            this.listener = listener;
        }
    }

    public static final class AdViewLoadConfigBuilder {
        private AdListener listener;

        public AdViewLoadConfigBuilder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdViewLoadConfig build() {
            return new AdViewLoadConfig(listener);
        }
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder();
    }

    public void loadAd(AdViewLoadConfig config) {
        AdListener l = config.listener;
        boolean fail = StandIn.failLoads();
        StandIn.post(() -> {
            if (destroyed || l == null) return;
            if (fail) l.onError(this, AdError.NO_FILL);
            else l.onAdLoaded(this);
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
