package download;

import android.content.Context;

import app.media.DownloadProgressTask;

import java.util.Timer;

/**
 * Per-task timer state. lastDownloadedBytes and lastBuiltBytes start at zero until the first tick.
 */
public final class ProgressTimer {
    public final Context context;
    public final DownloadTask owner;
    public DownloadProgressTask timerTask;
    public Timer timer;
    public long lastBuiltBytes = 0;
    public long lastDownloadedBytes = 0;

    public ProgressTimer(Context ctx, DownloadTask task) {
        this.context = ctx;
        this.owner = task;
    }
}
