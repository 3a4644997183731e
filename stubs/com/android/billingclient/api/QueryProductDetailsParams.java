package com.android.billingclient.api;

import java.util.List;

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

        public Product(Builder builder) {
            this.productId = builder.productId;
            this.productType = builder.productType;
        }

        /** Stand-in for QueryProductDetailsParams.Product.Builder. */
        public static final class Builder {
            public String productId;
            public String productType;

            public Builder(int unused) {
            }
        }
    }

    /** Stand-in for QueryProductDetailsParams.Builder. */
    public static final class Builder {
        public List productList;
    }
}
