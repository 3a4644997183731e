/*
 * Handles a tap on one of a download row's two buttons. Any non-zero action opens the delete
 * confirmation for the row. Action 0 stops the task running for the row's id and shows it as
 * stopping, both in the list and through ConfigStore.
 */
package download;

import android.view.View;

import app.billing.DownloadUtils;

import app.filebrowser.DialogUtils;

import app.store.ConfigStore;

import adapters.DownloadAdapter;

public final class ActionClickListener implements View.OnClickListener {
    public final int action;
    public final DownloadViewHolder holder;

    public ActionClickListener(DownloadViewHolder holder, int action) {
        this.action = action;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        DownloadViewHolder viewHolder = holder;
        DownloadAdapter adapter = viewHolder.adapter;
        int mode = action;
        // Only action 0 reaches the stop logic below; the close button's 1 and any other value go
        // to the confirmation.
        if (mode != 0) {
            DialogUtils.showDeleteConfirm(viewHolder.getItemPosition(), null, adapter);
            return;
        }
        int position = viewHolder.getItemPosition();
        long id = adapter.items.get(position).id;
        // Only ids present in runningTasks are acted on; for any other id the click does nothing.
        DownloadTask task = DownloadManager.runningTasks.get(id);
        if (task != null) {
            // ChunkDownloader threads check aborted between requests and retries, so setting it
            // ends their loops.
            task.stopProgressTimer();
            task.aborted = true;
            DownloadInfo info = task.download;
            info.state = 2;
            info.statusText = DownloadUtils.fromHtml("Stopping");
            info.progress = -1;
            info.speedText = null;
            info.timeLeftText = null;
            DownloadItem item = DownloadUtils.toItem(info);
            adapter.items.set(position, item);
            adapter.refreshItem(position);
            ConfigStore.updateProgress(task, 2, false);
        }
    }
}
