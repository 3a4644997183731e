package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Stand-in for Play Billing's Purchase (there is no Play Store here): the purchase JSON as Play
 * would send it ("productId"/"productIds", "purchaseState", "purchaseToken", "acknowledged").
 * Only a test makes one.
 */
public class Purchase {
    public final JSONObject c;

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    public Purchase(String originalJson) throws JSONException {
        this.c = new JSONObject(originalJson);
    }

    /** The product ids (getProducts). */
    public ArrayList<String> a() {
        ArrayList<String> ids = new ArrayList<>();
        JSONArray arr = c.optJSONArray("productIds");
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) ids.add(arr.optString(i));
        } else if (c.has("productId")) {
            ids.add(c.optString("productId"));
        }
        return ids;
    }

    /** Play's raw state 4 is a pending purchase; anything else counts as purchased. */
    public int getPurchaseState() {
        return c.optInt("purchaseState", 1) == 4 ? PurchaseState.PENDING : PurchaseState.PURCHASED;
    }
}
