package app.billing;

import com.google.android.gms.internal.ads.e80;

/** Stand-in for Play Billing's QueryProductDetailsParams.Product (built from its Builder). */
public final class ProductItem {
    public final String productId;
    public final String productType;

    public ProductItem(e80 builder) {
        this.productId = builder.u;
        this.productType = builder.v;
    }
}
