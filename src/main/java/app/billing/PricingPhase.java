/*
 * Reads a pricing phase's billing period, currency, formatted price, micro-amount, recurrence mode
 * and cycle count from JSON; absent keys give empty strings or zero.
 */
package app.billing;

import org.json.JSONObject;

public final class PricingPhase {
    public PricingPhase(final JSONObject json) {
        String billingPeriod = json.optString("billingPeriod");
        String priceCurrencyCode = json.optString("priceCurrencyCode");
        String formattedPrice = json.optString("formattedPrice");
        long priceAmountMicros = json.optLong("priceAmountMicros");
        int recurrenceMode = json.optInt("recurrenceMode");
        int billingCycleCount = json.optInt("billingCycleCount");
    }
}
