/*
 * Runnable that runs one of many small UI tasks, chosen by taskId. Each case casts payload to the
 * type it expects, so a mismatched id and payload throws ClassCastException. Case 6 loads
 * downloads, returns early if its activity is gone, and otherwise posts case 5 with itself as
 * payload. Case 5 then reaches the dialog through that task's payload. Several cases check
 * AppUtils.isActivityGone before touching views. Any id not listed falls to default, which treats
 * payload as a LoginPanel.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.billing.DownloadUtils;
import app.callbacks.ActionRunnable;
import androidx.appcompat.app.AlertDialog;
import app.filebrowser.FastScrollController;
import app.filebrowser.FileListAdapter;
import app.filebrowser.FileOperationTask;
import app.filebrowser.FolderPickerDialog;
import app.pack.AppUtils;
import app.ui2.MultiTargetHandler;
import app.web.LoginPanel;
import config.AppConfig;
import download.DownloadDialog;
import download.DownloadListUpdater;
import download.SelectAllFocusListener;
import brivelin.app.lee.NewExoAct;
import brivelin.app.lee.dlqwert.DlqwertActivityQw;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityImageViewerQw1;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;
import brivelin.app.lee.fileqwert.FileqwertFolderActivitySearchQw;
import androidx.appcompat.view.ActionMode;
import net.HttpResult;
import util.EntryPair;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import app.core.AppHelpers;

public final class TaskRunnable implements Runnable {

	public final int taskId;
	public final Object payload;

	public TaskRunnable(int n, Object obj) {
		taskId = n;
		payload = obj;
	}
	@Override
	public final void run() {
		switch (taskId) {
			case 13: {
				((HttpResult) payload).body = null;
				return;
			}

			case 12: {
				EntryPair entry = (EntryPair) payload;
				int position = entry.first;
				// Here the pair's second item is an app.pack.TaskRunnable, a separate class from
				// this one, and its first item is the picker.
				app.pack.TaskRunnable listing = (app.pack.TaskRunnable) entry.second;
				FolderPickerDialog picker = (FolderPickerDialog) listing.first;
				picker.list.scrollToPosition(position);
				return;
			}

			case 11: {
				// The context may already have been collected. In that case nothing is written.
				WeakReference weakRef = (WeakReference) payload;
				Context activity = (Context) weakRef.get();
				if (activity != null) {
					AppHelpers.writeKeyValues(activity, "dur_file.txt", null,
							new HashMap<>(FileqwertFolderActivityQw.savedStates));
				}
				return;
			}

			case 10: {
				app.pack.TaskRunnable listing = (app.pack.TaskRunnable) payload;
				FileqwertFolderActivitySearchQw activity = (FileqwertFolderActivitySearchQw) listing.second;
				if (!AppUtils.isActivityGone(activity)) {
					activity.loadingBar.setVisibility(View.GONE);
					activity.filesCollected = true;
				}
				return;
			}

			case 9: {
				FastScrollController scroller = (FastScrollController) payload;
				// Clears the narrow flag before animating the thumb width.
				scroller.narrow = false;
				scroller.animateThumbWidth();
				return;
			}

			case 8: {
				FileOperationTask task = (FileOperationTask) payload;
				if (!AppUtils.isActivityGone(task.activity)) {
					AlertDialog copyDialog = task.progressDialog.dialog;
					copyDialog.dismiss();
					FileListAdapter adapter = task.adapter;
					ActionMode mode = adapter.actionMode;
					// Any open selection mode is ended before the list is refreshed.
					if (mode != null) {
						mode.finish();
					}
					DownloadUtils.refresh(adapter);
				}
				return;
			}

			case 7: {
				FileqwertFolderActivityImageViewerQw1.applyUpdate(
						(FileqwertFolderActivityImageViewerQw1) payload);
				return;
			}

			case 6: {
				DownloadDialog dialog = (DownloadDialog) payload;
				AppConfig.loadDownloads(dialog.context);
				Context ctx = dialog.context;
				if (ctx instanceof Activity) {
					if (AppUtils.isActivityGone((Activity) ctx)) {
						return;
					}
				}
				// Posting to loadingBar runs case 5 on that view's thread, after the load above.
				dialog.loadingBar.post(new TaskRunnable(5, this));
				return;
			}

			case 5: {
				TaskRunnable task = (TaskRunnable) payload;
				DownloadDialog dialog = (DownloadDialog) task.payload;
				dialog.ready = true;
				dialog.loadingBar.setVisibility(View.GONE);
				return;
			}

			case 4: {
				SelectAllFocusListener listener = (SelectAllFocusListener) payload;
				String name = listener.nameEdit.getText().toString();
				// Selects the name up to its last dot. "clip.mp4" selects 0 to 4 ("clip"). "notes"
				// has no dot and selects all 5 chars. ".bashrc" selects nothing.
				int dotIndex = name.lastIndexOf(".");
				if (dotIndex == -1) {
					dotIndex = name.length();
				}
				listener.nameEdit.setSelection(0, dotIndex);
				return;
			}

			case 3: {
				ActionRunnable update = (ActionRunnable) payload;
				DlqwertActivityQw activity = (DlqwertActivityQw) update.holder;
				if (!AppUtils.isActivityGone(activity)) {
					activity.adapter.notifyChanged();
				}
				return;
			}

			case 2: {
				ActionRunnable scroll = (ActionRunnable) payload;
				DownloadListUpdater holder = (DownloadListUpdater) scroll.holder;
				RecyclerView rv = holder.activity.recyclerView;
				// No scroll is attempted while layout is suppressed.
				if (!rv.isLayoutSuppressed()) {
					RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
					if (layoutManager == null) {
						Log.e("RecyclerView",
								"Cannot smooth scroll without a LayoutManager set. Call setLayoutManager with a non-null argument.");
					} else {
						// Scrolls to the position carried in scroll.code.
						rv.smoothScrollToPosition(scroll.code);
					}
				}
				return;
			}

			case 1: {
				MultiTargetHandler handler = (MultiTargetHandler) payload;
				handler.updateProgress(true);
				return;
			}

			case 0: {
				FileInfoTask task = (FileInfoTask) payload;
				if (!AppUtils.isActivityGone(task.activity)) {
					NewExoAct activity = task.activity;
					activity.progressBar.setVisibility(View.GONE);
					AppHelpers.showInfo(activity, task.info);
				}
				return;
			}

			default: {
				// taskId == 14
				LoginPanel panel = (LoginPanel) payload;
				// For example, a root height of 900 plus a toolbar height of 56 gives a top margin
				// of 956.
				int totalHeight = panel.root.getHeight() + panel.toolbarHeight;
				WebView wv = panel.webView;
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) wv.getLayoutParams();
				lp.topMargin = totalHeight;
				wv.setLayoutParams(lp);
			}
		}
	}
}
