package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for Google Mobile Ads' banner AdView: a blank view. loadAd answers through the listener
 * on the main thread: loaded, or a "No fill" error when a test asked for it (StandIn).
 */
public class AdView extends FrameLayout {
    private AdListener listener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String id) {
    }

    public void setAdSize(AdSize size) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        boolean fail = StandIn.failLoads();
        StandIn.post(() -> {
            if (destroyed || listener == null) return;
            if (fail) listener.onAdFailedToLoad(StandIn.noFill());
            else listener.onAdLoaded();
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
    }
}
