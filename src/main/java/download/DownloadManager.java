/*
 * Holds the shared download state in static fields and turns a request into either a queued entry
 * or a started service run. enqueueDownload picks thread and chunk settings, assigns an id, stores
 * the DownloadInfo in activeDownloads, persists it and calls startDownload. startDownload asks
 * findActiveId whether an entry is already running: if so the item only gets a queue id and list
 * message, otherwise its run fields are reset and DlqwertServiceQw is started with the id.
 * activeDownloads must be loaded before enqueueDownload runs, since the new entry is put straight
 * into it.
 */
package download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Message;

import app.billing.DownloadUtils;
import app.core.AppServices;
import app.pack.AppUtils;
import app.pack.TaskRunnable;

import config.AppConfig;

import androidx.core.content.ContextCompat;

import brivelin.app.lee.MainActivity;
import brivelin.app.lee.R;
import brivelin.app.lee.dlqwert.DlqwertActivityQw;
import brivelin.app.lee.dlqwert.DlqwertServiceQw;

import java.util.HashMap;
import java.util.Iterator;

import threads.ThreadPools;

// Main manager class handling download tasks; defines directory and core download logic
public abstract class DownloadManager
{
    /**
     * Null until the download list is loaded; DialogShowListener and findActiveId both treat null
     * as not loaded.
     */
    public static HashMap<Long, DownloadInfo> activeDownloads;
    public static String saveDir;
    /**
     * Cached on first start as the primary colour's hex digits without alpha.
     */
    public static String themeColorHex = null;
    /**
     * Shared counter mixed into new ids, queue ids and notification request codes so values made
     * in the same millisecond still differ.
     */
    public static int idCounter = 0;
    public static final HashMap<Long, DownloadTask> runningTasks = new HashMap<>();

    static
    {
        DownloadManager.saveDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    }

    public static void enqueueDownload(final Context context, final String title, final String url, final String source, final String extraUrl, long downloadId)
    {
        int chunkSize;
        int chunkCount;


        if (DownloadUtils.threadPolicy != null)
        {
            chunkCount = DownloadUtils.threadPolicy.threads;
            chunkSize = DownloadUtils.threadPolicy.chunkSize;
        }
        else
        {
            // Without a policy, threads default to 1 and the chunk preference is in KiB: 512
            // becomes 524288 bytes, while -1 stays -1.
            chunkCount = AppUtils.prefInt(context, "sp_slow_speed_threads", -1);
            if(chunkCount == -1) chunkCount = 1;

            chunkSize = AppUtils.prefInt(context, "sp_slow_speed_chunks", -1);

            if(chunkSize != -1) chunkSize = chunkSize * 1024;
        }

        boolean isNew = false;

        // -1 marks a new request; e.g. clock 1000 with the counter going from 4 to 5 gives id
        // 1005.
        if (downloadId == -1L)
        {
            isNew = true;
            downloadId = System.currentTimeMillis() + (++DownloadManager.idCounter);
        }

        DownloadInfo item = new DownloadInfo();

        if (extraUrl != null)
            DownloadUtils.stringPref(context, ThreadPools.extraUrlKeyForId(downloadId), extraUrl);

        item.id = downloadId;
        item.title = title;
        item.url = url;
        item.source = source;
        item.chunkCount = chunkCount;

        // Needs the list to be loaded, which is why confirm waits for the dialog's ready flag.
        DownloadManager.activeDownloads.put(downloadId, item);
        AppConfig.persistDownload(context, item);

        DownloadManager.startDownload(context, item, isNew, chunkSize);
    }

    /**
     * Returns the id of the first running or started entry, or -1 when there is none or the list
     * is not loaded. HashMap order is unspecified, so with several candidates any one may come
     * back.
     */
    public static long findActiveId() {
        if (DownloadManager.activeDownloads == null)
            return -1L;

        Iterator<Long> iter = DownloadManager.activeDownloads.keySet().iterator();

        while(true) {
            if(!iter.hasNext()) return -1L;

            DownloadInfo item = DownloadManager.activeDownloads.get(iter.next());

            if (item != null && (item.running || DownloadManager.runningTasks.containsKey(item.id)))
                return item.id;
        }
    }

    public static void startDownload(final Context context, final DownloadInfo item, boolean isNew, int chunkSize) {
        Activity activity = null;

        // The byte cap per request (or -1) is carried on in the download.
        item.chunkSize = chunkSize;

        if (DownloadManager.themeColorHex == null) {
            // toHexString of an opaque colour gives eight digits; substring(2) drops the alpha, so
            // ff3366cc becomes 3366cc.
            DownloadManager.themeColorHex = Integer.toHexString(ContextCompat.getColor(context, R.color.colorPrimary)).substring(2);
        }

        DownloadManager.saveDir = MainActivity.getDownloadLocation(context);

        long activeId = DownloadManager.findActiveId();
        int what = 0;

        long queueId = 0;

        // Another running entry means this one is queued; if the item is itself the active entry,
        // its queue id is left as it was.
        if (activeId != -1L)
        {
            if(item.id != activeId)
            {
                if (isNew)
                {
                    // isNew reuses the item's own id as queue id; otherwise a fresh
                    // clock-plus-counter id is made.
                    queueId = item.id;
                }
                else
                {
                    queueId = ++DownloadManager.idCounter + System.currentTimeMillis();
                }

                item.queueId = queueId;
            }

            // Only new items are sent to the list handler here, with what 11, the same code used
            // for new items when starting.
            if(isNew)
            {
                if (DlqwertActivityQw.listHandler != null)
                {
                    Message message = DlqwertActivityQw.listHandler.obtainMessage(11, item);
                    message.sendToTarget();
                }
            }

            if(context instanceof Activity) activity = (Activity)context;


            if (AppUtils.isUsable(activity))
            {
                activity.runOnUiThread(new TaskRunnable(activity, "Files added to the queue for download...", 18));
            }
        }
        else
        {
            if(context instanceof Activity) activity = (Activity) context;

            if(AppUtils.isUsable(activity))
            {
                activity.runOnUiThread(new TaskRunnable(activity, "Download started...", 18));
            }

            // A fresh run clears the last run's speed, time, status, path and error; queueId -1
            // marks it as no longer queued and progress -1 as unknown.
            item.speedText = null;
            item.timeLeftText = null;
            item.statusText = null;
            item.completedPath = null;
            item.errorCode = null;
            item.queueId = -1L;
            item.running = true;
            item.state = 1;
            item.progress = -1;

            if (DlqwertActivityQw.listHandler != null)
            {
                if(!isNew) what = 10;

                // New items go out with what 11, existing ones with 10.
                DlqwertActivityQw.listHandler.obtainMessage((isNew ? 11 : what), item).sendToTarget();
            }

            Intent intent = new Intent(context, DlqwertServiceQw.class); //Start the service
            intent.setAction("action_download");
            intent.putExtra("intent_dl_id", item.id);

            // From Android O on, the start goes through the foreground-service helper.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                AppServices.startForegroundCompat(context, intent);
            else
                context.startService(intent);
        }
    }
}
