package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for Facebook Audience Network's InterstitialAd: loadAd gives a blank ad (or "No Fill"
 * when a test asked for it); show reports displayed, then dismissed, on the main thread.
 */
public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;
    private boolean loaded, shown, destroyed;

    public InterstitialAd(Context context, String placementId) {
    }

    public static final class InterstitialLoadConfig {
        final InterstitialAdListener listener;

        InterstitialLoadConfig(InterstitialAdListener listener) {
            this.listener = listener;
        }
    }

    public static final class InterstitialAdLoadConfigBuilder {
        private InterstitialAdListener listener;

        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialLoadConfig build() {
            return new InterstitialLoadConfig(listener);
        }
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    public void loadAd(InterstitialLoadConfig config) {
        listener = config.listener;
        boolean fail = StandIn.failLoads();
        StandIn.post(() -> {
            if (destroyed || listener == null) return;
            if (fail) {
                listener.onError(this, AdError.NO_FILL);
            } else {
                loaded = true;
                listener.onAdLoaded(this);
            }
        });
    }

    /** A shown or destroyed ad can't be used again. */
    public boolean isAdInvalidated() {
        return shown || destroyed;
    }

    public boolean show() {
        if (!loaded || destroyed || listener == null) return false;
        loaded = false;
        shown = true;
        InterstitialAdListener l = listener;
        StandIn.post(() -> {
            l.onInterstitialDisplayed(this);
            l.onInterstitialDismissed(this);
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
    }
}
