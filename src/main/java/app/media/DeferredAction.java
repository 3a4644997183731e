/*
 * Callable that runs one of three activity-bound actions later, chosen by mode: recording an
 * ad-removal timestamp and congratulating the user, requesting one permission, or requesting a
 * batch of permissions. call() sends every mode to runAction and returns null, so the result
 * carries nothing. The payload must match the mode: an AdConfig for 0, a String for 1 and a
 * String[] for any other value; otherwise the cast in runAction throws ClassCastException.
 */
package app.media;

import android.app.Activity;

import androidx.core.app.ActivityCompat;
import app.pack.AppUtils;

import java.io.Serializable;
import java.util.concurrent.Callable;

public final class DeferredAction implements Callable {
    public final int mode;
    public final Object payload;
    public final Activity activity;

    /**
     * The mode comes from the caller here, so the payload must suit it.
     */
    public DeferredAction(Activity activity, Serializable payload, int type) {
        this.mode = type;
        this.activity = activity;
        this.payload = payload;
    }

    @Override
    public final Object call() {
        switch (this.mode) {
            case 0:
                runAction();
                break;
            case 1:
                runAction();
                break;
            default:
                runAction();
        }
        return null;
    }

    public final void runAction() {
        int action = this.mode;
        Object payload = this.payload;
        Activity activity = this.activity;
        switch (action) {
            case 0:
                // The current epoch milliseconds are stored as a string preference before the
                // message check, so the timestamp is saved even when no message is configured.
                AppUtils.prefString(activity, "_pops_up_removal", String.valueOf(System.currentTimeMillis()));

                String msg = ((AdConfig) payload).removedMessage;
                if (msg != null) {
                    AppUtils.showMessage(activity, "Congrats", msg);
                    return;
                }
                return;
            case 1:
                // The single request uses code 1 and the array request uses 12333, so the
                // activity's permission result can tell the two kinds apart.
                ActivityCompat.requestPermissions(activity, new String[]{(String) payload}, 1);
                return;
            default:
                ActivityCompat.requestPermissions(activity, (String[]) payload, 12333);
        }
    }

    public DeferredAction(AdConfig config, Activity activity) {
        this.mode = 0;
        this.payload = config;
        this.activity = activity;
    }
}
