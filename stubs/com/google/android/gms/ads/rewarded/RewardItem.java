package com.google.android.gms.ads.rewarded;

/** Stand-in for Google Mobile Ads' RewardItem (the app never reads it). */
public interface RewardItem {
}
