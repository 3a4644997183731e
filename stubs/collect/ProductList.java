package collect;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Play Billing's shaded ImmutableList of products. */
public final class ProductList {
    public final List items = new ArrayList();

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public ProductIterator listIterator(int index) {
        return new ProductIterator(items.listIterator(index));
    }
}
