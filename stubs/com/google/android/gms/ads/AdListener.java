package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' banner AdListener. */
public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdLoaded() {
    }
}
