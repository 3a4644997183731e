package com.google.android.gms.internal.ads;

/**
 * Stand-in for the product builder that PurchaseHelper fills before a product query (Play
 * Billing's QueryProductDetailsParams.Product.Builder): u is the product id, v the product type.
 * Only the members the app uses.
 */
public class e80 {
    public String u;
    public String v;

    public e80(int unused) {
    }
}
