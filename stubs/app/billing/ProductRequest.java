package app.billing;

import java.util.List;

import app.core.QueryBuilder;

/** Stand-in for Play Billing's QueryProductDetailsParams. */
public final class ProductRequest {
    public final List productList;

    public ProductRequest(QueryBuilder builder) {
        this.productList = builder.productList;
    }
}
