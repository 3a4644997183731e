package app.system;

import android.app.NotificationManager;
import android.content.Context;

/** System service look-up that R8 had outlined here. */
public final class SystemServices {
    private SystemServices() {
    }

    public static NotificationManager manager(Context context) {
        return context.getSystemService(NotificationManager.class);
    }
}
