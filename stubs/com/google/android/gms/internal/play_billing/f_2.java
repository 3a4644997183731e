package com.google.android.gms.internal.play_billing;

import java.util.ArrayList;
import java.util.List;

import collect.ProductList;

/** Stand-in for Play Billing's shaded ImmutableList.copyOf. */
public final class f_2 {
    public static List m(ProductList list) {
        return new ArrayList(list.items);
    }
}
