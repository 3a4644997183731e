/*
 * Builds the custom progress notification for one download and posts or cancels it by an int id.
 * buildNotification reads the download's title from DownloadManager.activeDownloads, fills a large
 * and a small RemoteViews, attaches an open intent and a close intent, and returns the big view
 * and builder together in a NotificationPair. showNotification posts that pair's builder, with
 * notificationId turning the long download id into an int.
 */
package download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import app.billing.DownloadUtils;
import app.core.AppServices;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import brivelin.app.lee.R;
import brivelin.app.lee.dlqwert.DlqwertNotiActQw;
import brivelin.app.lee.dlqwert.DlqwertServiceQw;

import app.system.SystemServices;

// Builds and shows the progress notification for one download task
public final class DownloadNotifier
{
    public final Context context;
    public final long downloadId;

    public DownloadNotifier(final Context context, long id)
    {
        this.downloadId = id;
        this.context = context;
    }

    /**
     * Takes the int form, as produced by notificationId.
     */
    public static void cancelNotification(final Context context, int id)
    {
        NotificationManagerCompat.from(context).cancel(id);
    }

    public static NotificationPair buildNotification(final DownloadNotifier notifier) {
        NotificationCompat.Builder builder;

        Context context = notifier.context;

        // On Android O and later notifications need a channel; this one is registered with lights,
        // badge and sound off before the builder uses it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = AppServices.createDownloadChannel();

            AppServices.disableLights(channel);
            AppServices.hideBadge(channel);
            AppServices.muteSound(channel);
            SystemServices.notificationManager(context).createNotificationChannel(channel);
        }

        RemoteViews bigViews;
        bigViews = new RemoteViews(context.getPackageName(), R.layout.dlqwert_rv_list_cv_qw);

        // The download id must already be in the list, since the item's title is read right away.
        DownloadInfo item = DownloadManager.activeDownloads.get(notifier.downloadId);
        String extension = DownloadUtils.getExtension(item.title);
        int iconRes = DownloadUtils.getIconRes(item.title, extension);

        bigViews.setImageViewResource(R.id.fxdl_dl_icon, iconRes);
        bigViews.setViewVisibility(R.id.fxdl_dl_speed, View.GONE);
        bigViews.setTextViewText(R.id.fxdl_dl_title, item.title);
        bigViews.setViewVisibility(R.id.fxdl_dl_time, View.GONE);
        // Max 0 with indeterminate true shows an indeterminate bar, as no progress is known yet.
        bigViews.setProgressBar(R.id.fxdl_dl_progress, 0, 0, true);
        bigViews.setTextViewText(R.id.fxdl_dl_percent, "Downloading...");
        bigViews.setViewVisibility(R.id.fxdl_dl_close, View.VISIBLE);

        RemoteViews smallViews = new RemoteViews(context.getPackageName(), R.layout.dlqwert_rv_small);

        smallViews.setImageViewResource(R.id.fxdl_dl_icon, iconRes);
        smallViews.setTextViewText(R.id.fxdl_dl_title, item.title);

        builder = new NotificationCompat.Builder(context, "DOWNLOAD_CHANNEL_ID");

        NotificationCompat.DecoratedCustomViewStyle style = new NotificationCompat.DecoratedCustomViewStyle();

        {
            builder.setStyle(style);
        }

        builder.setGroup("group_download");
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        // Later posts under the same id update silently instead of alerting again.
        builder.setOnlyAlertOnce(true);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        Intent openIntent = new Intent(context, DlqwertNotiActQw.class);
        openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        openIntent.putExtra("intent_dl_id", notifier.downloadId);

        int flags = PendingIntent.FLAG_UPDATE_CURRENT;

        // Android 12 and later require an explicit mutability flag, so FLAG_IMMUTABLE is added
        // there.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

        // Each build takes a fresh request code from the shared counter, so earlier open intents
        // are not overwritten.
        builder.setContentIntent(PendingIntent.getActivity(context, ++DownloadManager.idCounter, openIntent, flags));

        Intent closeIntent = new Intent(context, DlqwertServiceQw.class);
        closeIntent.setAction("action_close");
        closeIntent.putExtra("intent_dl_id", notifier.downloadId);
        // The close button sends action_close with this id to the service.
        // The download's own request code keeps each download's close intent apart.
        bigViews.setOnClickPendingIntent(R.id.fxdl_dl_close, PendingIntent.getService(context, notificationId(notifier.downloadId), closeIntent, flags));

        builder.setSmallIcon(android.R.drawable.stat_sys_download);
        builder.setCustomContentView(smallViews);
        builder.setCustomBigContentView(bigViews);

        return new NotificationPair(notifier, bigViews, builder);
    }

    /**
     * Posting again with the same id replaces the shown notification.
     */
    public static void showNotification(final NotificationPair pair, int id)
    {
        NotificationManagerCompat.from(pair.context).notify(id, pair.builder.build());
    }

    /**
     * Keeps the last nine decimal digits so the id fits an int: 1234567890123 becomes 567890123,
     * while ids of nine digits or fewer pass through unchanged; ids sharing their last nine digits
     * map to the same value.
     */
    public static int notificationId(long input)
    {
        String numStr = String.valueOf(input);
        int len = numStr.length();
        if(len > 9) len = len - 9; else len = 0;
        return Integer.parseInt(numStr.substring(len));
    }
}
