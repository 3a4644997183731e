package app.billing;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.billingclient.api.BillingClientStateListener;

/**
 * Stand-in for Play Billing's connection to the Play Store billing service. There is no Play Store
 * here, so even a bound service is answered with "billing unavailable". Ending the connection clears
 * stateListener and sets disconnected, both under lock.
 */
public final class ServiceBinding implements ServiceConnection {
    public final Object lock = new Object();
    public boolean disconnected;
    public Object stateListener;
    private final BillingClient client;
    private final BillingClientStateListener listener;

    public ServiceBinding(BillingClient client, BillingClientStateListener listener) {
        this.client = client;
        this.listener = listener;
        this.stateListener = listener;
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
