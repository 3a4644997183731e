package com.google.android.gms.internal.play_billing;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Play Billing's shaded ImmutableList (of, copyOf, isEmpty, listIterator). */
public final class ImmutableList {
    public final List items = new ArrayList();

    public static ImmutableList of(Object item) {
        ImmutableList list = new ImmutableList();
        list.items.add(item);
        return list;
    }

    public static List copyOf(ImmutableList list) {
        return new ArrayList(list.items);
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public UnmodifiableListIterator listIterator(int index) {
        return new UnmodifiableListIterator(items.listIterator(index));
    }
}
