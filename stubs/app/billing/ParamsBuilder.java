package app.billing;

/**
 * Stand-in for the Play Billing params builders QueryPurchasesParams.Builder and
 * AcknowledgePurchaseParams.Builder, kept as one class: one String (product type or purchase token).
 */
public final class ParamsBuilder {
    public String value;
}
