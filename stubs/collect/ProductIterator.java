package collect;

import java.util.Iterator;

/** Stand-in for the iterator of Play Billing's shaded ImmutableList. */
public final class ProductIterator {
    private final Iterator it;

    ProductIterator(Iterator it) {
        this.it = it;
    }

    public boolean hasNext() {
        return it.hasNext();
    }

    public Object next() {
        return it.next();
    }
}
