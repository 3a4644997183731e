package com.google.android.gms.internal.ads;

/**
 * Stand-in for a Play Billing params builder (QueryPurchasesParams / AcknowledgePurchaseParams)
 * that the minified app keeps under this name: one String (product type or purchase token).
 */
public final class mw {
    public String u;
}
