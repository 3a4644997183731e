/*
 * Runs downloads in a foreground service driven by two intent actions. "action_download" builds a
 * notifier and foreground notification, registers a new DownloadTask under its id in
 * DownloadManager.runningTasks and runs it on the download executor. "action_close" aborts the
 * registered task and marks its record as stopping. The service is not restarted after being
 * killed and cannot be bound.
 */
package brivelin.app.lee.dlqwert;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import download.DownloadManager;
import download.DownloadNotifier;
import download.DownloadInfo;
import download.DownloadTask;

import app.billing.DownloadUtils;

import app.pack.TaskRunnable;

import threads.ThreadPools;

import app.store.ConfigStore;

public class DlqwertServiceQw extends Service {
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent does nothing.
		if (intent != null) {
			String action = intent.getAction();
			if (action.equals("action_download")) {
				long downloadId = intent.getLongExtra("intent_dl_id", -1);
				DownloadNotifier notifier = new DownloadNotifier(this, downloadId);
				// Any existing notification for this id is cancelled before the foreground one is
				// built.
				DownloadNotifier.cancelNotification(this, DownloadNotifier.notificationId(downloadId));
				Notification notification = DownloadNotifier.buildNotification(notifier).builder.build();
				// A fixed id of 12, so each new download updates the same foreground notification.
				startForeground(12, notification);
				DownloadTask task = new DownloadTask(this, downloadId);
				task.notifier = notifier;
				// Registered before it runs, so "action_close" and the activity's restart can find
				// the task by id.
				DownloadManager.runningTasks.put(downloadId, task);
				ThreadPools.downloadExecutor().execute(new TaskRunnable(this, task, 19, 0));
				
			} else if (action.equals("action_close")) {
				long downloadId = intent.getLongExtra("intent_dl_id", -1);
				DownloadTask task = DownloadManager.runningTasks.get(downloadId);
				// An id with no registered task is ignored.
				if (task != null) {
					task.stopProgressTimer();
					task.aborted = true;
					DownloadInfo record = task.download;
					// The record becomes state 2 with a "Stopping" status and progress -1, and its
					// speed and time-left texts are cleared before the progress update is stored.
					record.state = 2;
					record.statusText = DownloadUtils.fromHtml("Stopping");
					record.progress = -1;
					record.speedText = null;
					record.timeLeftText = null;
					ConfigStore.updateProgress(task, 2, true);
				}
			}
		}
		return START_NOT_STICKY;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
