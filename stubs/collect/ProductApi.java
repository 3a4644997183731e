package collect;

/** Stand-in for Play Billing's shaded ImmutableList.of. */
public final class ProductApi {
    public static ProductList of(Object item) {
        ProductList list = new ProductList();
        list.items.add(item);
        return list;
    }
}
