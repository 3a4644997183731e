package com.facebook.ads;

/** Stand-in for Facebook Audience Network's AdSize. */
public final class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
    public static final AdSize RECTANGLE_HEIGHT_250 = new AdSize();
}
