package app.billing;

import com.google.android.gms.internal.ads.mw;

/** Stand-in for Play Billing's QueryPurchasesParams (the product type to query). */
public final class NotificationHolder {
    public final String productType;

    public NotificationHolder(mw builder) {
        this.productType = builder.u;
    }
}
