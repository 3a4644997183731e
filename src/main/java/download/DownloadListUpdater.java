/*
 * Builds the downloads list for the activity. It loads the downloads if they are not loaded yet
 * and turns each DownloadInfo into an item, sorting them when there are two or more. It then marks
 * one row highlighted and posts the list with that row's index to the UI thread.
 */
package download;

import brivelin.app.lee.dlqwert.DlqwertActivityQw;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import app.billing.DownloadUtils;

import app.callbacks.ActionRunnable;

import app.pack.AppUtils;

import config.AppConfig;

import sorting.ItemComparator;

public final class DownloadListUpdater implements Runnable {
    public final DlqwertActivityQw activity;
    public final long downloadId;

    public DownloadListUpdater(DlqwertActivityQw activity, long downloadId) {
        this.activity = activity;
        this.downloadId = downloadId;
    }

    @Override
    public final void run() {
        DownloadItem row;
        if (DownloadManager.activeDownloads == null) AppConfig.loadDownloads(activity);
        ArrayList<DownloadItem> list = new ArrayList<>();
        for (Map.Entry<Long, DownloadInfo> entry : DownloadManager.activeDownloads.entrySet()) list.add(DownloadUtils.toItem(entry.getValue()));
        if (list.size() > 1) Collections.sort(list, new ItemComparator(2, this));
        long requestedId = this.downloadId;
        // A downloadId of -1 selects whatever findActiveId returns; activeIndex stays -1 when no
        // row has that id.
        long activeId = requestedId == -1 ? DownloadManager.findActiveId() : requestedId;
        int activeIndex = -1;
        if (activeId != -1) {
            int size = list.size();
            int index = 0;
            while (true) {
                if (index >= size) break;
                row = list.get(index);
                if (row.id == activeId) {
                    row.isHighlighted = true;
                    activeIndex = index;
                    break;
                }
                index++;
            }
        }
        // If the activity is gone, the built list is dropped and nothing is posted.
        if (AppUtils.isActivityGone(activity)) return;
        activity.runOnUiThread(new ActionRunnable(this, list, activeIndex, 13, 0));
    }
}
