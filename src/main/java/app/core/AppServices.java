package app.core;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

/** The platform calls of the download service and notification (API 26+). */
public final class AppServices {
    private AppServices() {
    }

    /** The downloads channel "DOWNLOAD_CHANNEL_ID": low importance, so progress updates make no sound. */
    public static NotificationChannel createDownloadChannel() {
        return new NotificationChannel("DOWNLOAD_CHANNEL_ID", "Downloads", NotificationManager.IMPORTANCE_LOW);
    }

    public static void disableLights(NotificationChannel channel) {
        channel.enableLights(false);
    }

    public static void hideBadge(NotificationChannel channel) {
        channel.setShowBadge(false);
    }

    public static void muteSound(NotificationChannel channel) {
        channel.setSound(null, null);
    }

    public static void startForegroundCompat(Context context, Intent intent) {
        ContextCompat.startForegroundService(context, intent);
    }
}
