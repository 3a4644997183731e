package app.system;

import android.app.NotificationManager;
import android.content.Context;

/** System service look-up of the download notification. */
public final class SystemServices {
    private SystemServices() {
    }

    public static NotificationManager notificationManager(Context context) {
        return context.getSystemService(NotificationManager.class);
    }
}
