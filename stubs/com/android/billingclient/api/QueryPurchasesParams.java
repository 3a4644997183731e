package com.android.billingclient.api;

import app.billing.ParamsBuilder;

/** Stand-in for Play Billing's QueryPurchasesParams (the product type to query). */
public final class QueryPurchasesParams {
    public final String productType;

    public QueryPurchasesParams(ParamsBuilder builder) {
        this.productType = builder.value;
    }
}
