package com.google.android.gms.internal.play_billing;

import java.util.Iterator;

/** Stand-in for the iterator of Play Billing's shaded ImmutableList. */
public final class UnmodifiableListIterator {
    private final Iterator it;

    UnmodifiableListIterator(Iterator it) {
        this.it = it;
    }

    public boolean hasNext() {
        return it.hasNext();
    }

    public Object next() {
        return it.next();
    }
}
