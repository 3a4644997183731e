package app.billing;

import android.content.ComponentName;
import android.os.IBinder;

import com.android.billingclient.api.BillingClientStateListener;

/**
 * Stand-in for Play Billing's connection to the Play Store billing service. There is no Play Store
 * here, so even a bound service is answered with "billing unavailable".
 */
public final class ServiceBinding extends q4.p_2 {
    private final BillingClient client;
    private final BillingClientStateListener listener;

    public ServiceBinding(BillingClient client, BillingClientStateListener listener) {
        this.client = client;
        this.listener = listener;
        this.w = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        client.state = 0;
        listener.onSetupFinished(BillingResponse.BILLING_UNAVAILABLE);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        client.state = 0;
        listener.onBillingServiceDisconnected();
    }
}
