package tracking;

import com.android.billingclient.api.BillingResult;

/** Answer to acknowledging a purchase: nothing to do either way. */
public final class PurchaseTracker {
    public final int kind;

    public PurchaseTracker(int kind) {
        this.kind = kind;
    }

    public void onAcknowledgePurchaseResponse(BillingResult result) {
    }
}
