/*
 * Pairs a ProductDetails with an id string, cast from the builder's v and w fields.
 */
package app.billing;

import androidx.appcompat.widget.b0_2;

public final class ProductHolder {
    public final ProductDetails details;
    public final String sku;

    public ProductHolder(final b0_2 builder) {
        details = (ProductDetails) builder.v;
        sku = (String) builder.w;
    }

}
