package com.android.billingclient.api;

import java.util.List;

import com.google.android.gms.internal.ads.e80;

/** Stand-in for Play Billing's QueryProductDetailsParams, with its Product and Builder. */
public final class QueryProductDetailsParams {
    public final List productList;

    public QueryProductDetailsParams(Builder builder) {
        this.productList = builder.productList;
    }

    /** Stand-in for QueryProductDetailsParams.Product (built from its Builder). */
    public static final class Product {
        public final String productId;
        public final String productType;

        public Product(e80 builder) {
            this.productId = builder.u;
            this.productType = builder.v;
        }
    }

    /** Stand-in for QueryProductDetailsParams.Builder. */
    public static final class Builder {
        public List productList;
    }
}
