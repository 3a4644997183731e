package app.core;

import java.util.List;

/** Stand-in for Play Billing's QueryProductDetailsParams.Builder. */
public final class QueryBuilder {
    public List productList;

    public QueryBuilder(Object unused) {
    }
}
