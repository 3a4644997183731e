package download;

import android.content.Context;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

// Holds the in-progress RemoteViews (bigView) and the assembled NotificationBuilder (builder) together with the originating context and downloadId.

public final class NotificationPair {
    public final Context context;
    public final RemoteViews bigView;
    public final NotificationCompat.Builder builder;
    public final long downloadId;

    /**
     * Takes context and downloadId from the notifier so the pair refers to the same download its
     * views were built for.
     */
    public NotificationPair(DownloadNotifier notifier, RemoteViews bigView, NotificationCompat.Builder builder) {
        this.bigView = bigView;
        this.builder = builder;
        this.context = notifier.context;       // Copies field from notifier, not from a parameter
        this.downloadId = notifier.downloadId;
    }
}
