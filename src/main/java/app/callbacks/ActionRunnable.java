/*
 * Runs one of several unrelated jobs, picked by an integer kind, using an int code, a payload and
 * a holder whose types and meaning depend on that kind. The constructors only fill these four
 * fields in different argument orders; the emoji constructors fix kind 6 and the deletion
 * constructor fixes kind 14. run() casts payload and holder to the types its branch expects, so a
 * value built with the wrong kind fails with a ClassCastException. Kinds 13, 14 and 15 pass this
 * object to a follow-up runnable on the UI thread. Kinds 1, 5, 7, 10 and 11 do nothing.
 */
package app.callbacks;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultRegistry;
import androidx.emoji2.text.EmojiCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;




import adapters.DownloadAdapter;


import brivelin.app.lee.R;
import brivelin.app.lee.dlqwert.DlqwertActivityQw;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;
import brivelin.app.lee.wvqwert.WvqwertActivityQw;

import app.media.WebBridge;
import app.media.TaskRunnable;

import app.web.AppRestarter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import download.DownloadSwipeCallback;
import download.DownloadListUpdater;
import download.DownloadManager;
import download.DownloadNotifier;

import app.filebrowser.FileItem;
import app.filebrowser.FileListAdapter;
import app.filebrowser.ProgressUpdateTask;
import app.filebrowser.FileOperationTask;


import handlers.MainThreadHandler;

import androidx.recyclerview.widget.ItemTouchHelper;




import app.billing.DownloadUtils;

import app.pack.AppUtils;
import app.filebrowser.SortUtils;


public final class ActionRunnable implements Runnable {
    /**
     * Selects the branch taken by run(); unlike the other three fields it is not final.
     */
    public int kind;
    /**
     * Its meaning depends on kind: a request code for kinds 2 and 4, an init state for kind 6 (1
     * means success), an id count for kind 14, a sort order for kind 15 and a progress value for
     * kind 16. For kind 13, -1 skips the follow-up post.
     */
    public final int code;
    public final Object payload;
    public final Object holder;

    /**
     * Takes its arguments in the order code, kind, payload, holder, with holder given as a String.
     */
    public ActionRunnable(int code, int kind, Object payload, String holder) {
        this.kind = kind;
        this.payload = payload;
        this.code = code;
        this.holder = holder;
    }

    /**
     * Delegates with a null error, so the result is kind 6 and the callbacks' list is copied.
     */
    public ActionRunnable(int state, ArrayList<EmojiCompat.InitCallback> initCallbacks) {
        this(initCallbacks, state, null);
    }

    /**
     * Fixed to kind 14, where code is the number of leading entries of ids to delete, so it must not
     * exceed ids.size().
     */
    public ActionRunnable(int operation, ArrayList<Long> ids, DlqwertActivityQw dlqwertActivity) {
        kind = 14;
        this.code = operation;
        this.payload = ids;
        holder = dlqwertActivity;
    }

    /**
     * Same fields as the other general constructors; only the parameter order differs.
     */
    public ActionRunnable(Object holder, int code, Object payload, int kind) {
        this.kind = kind;
        this.holder = holder;
        this.code = code;
        this.payload = payload;
    }

    public ActionRunnable(Object payload, Object holder, int code, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.holder = holder;
        this.code = code;
    }

    /**
     * The fifth argument is ignored.
     */
    public ActionRunnable(Object holder, Object payload, int code, int kind, int unused) {
        this.kind = kind;
        this.holder = holder;
        this.payload = payload;
        this.code = code;
    }
    
    /**
     * The callbacks are copied into a new list, so later changes to the caller's list do not
     * change who is notified.
     */
    public ActionRunnable(List<EmojiCompat.InitCallback> initCallbacks, int state, Throwable error) {
        kind = 6;
        if (initCallbacks == null) {
            throw new NullPointerException("initCallbacks cannot be null");
        }
        this.payload = new ArrayList<>(initCallbacks);
        this.code = state;
        this.holder = error;
    }
    
    /**
     * Wraps one callback in a one-element list. A null callback is rejected inside toCallbackArray
     * before the delegating constructor runs.
     */
    public ActionRunnable(EmojiCompat.InitCallback initCallback, int state) {
        this(Arrays.asList(toCallbackArray(initCallback)), state, null);
    }
    
    private static EmojiCompat.InitCallback[] toCallbackArray(
            EmojiCompat.InitCallback initCallback) {
        if (initCallback == null) {
            throw new NullPointerException("initCallback cannot be null");
        }
        return new EmojiCompat.InitCallback[] { initCallback };
    }

    
    @Override
    public final void run() {
        switch (kind) {
            case 1: {
                // the androidx.activity result registry kind: nothing in the app posts it
                return;
            }
            // Reports a cancelled result (result code 0) for the request code stored in code. The
            // intent carries the SendIntentException from payload under the intent-sender
            // contract's extra.
            case 2:
                ((ActivityResultRegistry) holder).dispatchResult(code, 0, (new Intent()).setAction(
                        "androidx.activity.result.contract.action.INTENT_SENDER_REQUEST").putExtra(
                        "androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION",
                        (IntentSender.SendIntentException) payload));
                return;
            // Checks each permission's current grant state with PackageManager instead of
            // prompting, and returns the results in the same order as the names. An empty array
            // gives an empty results array. The holder must implement
            // OnRequestPermissionsResultCallback.
            case 4: {
                String[] strings = (String[]) payload;
                int[] results = new int[strings.length];

                Activity activity = (Activity) holder;
                PackageManager packageManager = activity.getPackageManager();
                String packageName = activity.getPackageName();

                final int permissionCount = strings.length;
                for (int j = 0; j < permissionCount; j++) {
                    results[j] = packageManager.checkPermission(strings[j], packageName);
                }

                ((androidx.core.app.ActivityCompat.OnRequestPermissionsResultCallback) activity).onRequestPermissionsResult(code, strings, results);
                return;
            }
            case 5: {
                // the androidx.core font callback kind: nothing in the app posts it
                return;
            }
            case 6: {
                List<EmojiCompat.InitCallback> actionCallbacks = (List<EmojiCompat.InitCallback>) payload;
                int actionCallbacksSize = actionCallbacks.size();
                // Only code 1 calls onInitialized. Any other value calls onFailed with holder,
                // which is null when the object comes from the constructors that take no error.
                if (code != 1) {
                    for (int a = 0; a < actionCallbacksSize; a++) {
                        actionCallbacks.get(a).onFailed((Throwable) holder);
                    }
                } else {
                    for (int a = 0; a < actionCallbacksSize; a++) {
                        actionCallbacks.get(a).onInitialized();
                    }
                }
                return;
            }
            case 7: {
                // the ItemTouchHelper's posted swipe dispatch kind: nothing in the app posts it;
                // a swiped download is handled by DownloadSwipeCallback.onSwiped
                return;
            }
            // Has no return, so it falls through to kind 11 and does nothing.
            case 10: {
                // the Material BottomSheetBehavior settle kind: nothing in the app posts it
            }
            case 11: {
                // the Play Core module callback kind: nothing in the app posts it
                return;
            }
            case 12: {
                WebBridge bridge = (WebBridge) holder;
                // Stops the current load first. The new URL is posted to the view's queue, so it
                // loads after the stop has been handled.
                bridge.activity.tempWebView.stopLoading();
                bridge.activity.tempWebView.post(() -> bridge.activity.tempWebView.loadUrl((String) payload));
                return;
            }
            case 13: {
                DownloadListUpdater downloadListUpdater = (DownloadListUpdater) holder;
                // Exits before touching any view once the activity is gone.
                if (AppUtils.isActivityGone(downloadListUpdater.activity)) {
                    return;
                }
                ArrayList updatedList = (ArrayList) payload;
                // An empty list shows the info view; a non-empty list does not hide it here.
                if (updatedList.size() == 0) {
                    downloadListUpdater.activity.findViewById(R.id.fxdl_dl_info).setVisibility(View.VISIBLE);
                }

                // Each run builds a new layout manager, adapter and swipe helper. The adapter is
                // stored on the activity, so the swipe callback and later code share that same
                // instance.
                androidx.recyclerview.widget.LinearLayoutManager layoutManager = new androidx.recyclerview.widget.LinearLayoutManager(downloadListUpdater.activity);
                downloadListUpdater.activity.recyclerView.setLayoutManager(layoutManager);
                downloadListUpdater.activity.adapter = new DownloadAdapter(downloadListUpdater.activity, updatedList);
                downloadListUpdater.activity.recyclerView.setAdapter(downloadListUpdater.activity.adapter);
                DownloadAdapter adapter = downloadListUpdater.activity.adapter;
                ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new DownloadSwipeCallback(adapter));

                // attach the swipe helper to the list, detaching it from any previous one
                RecyclerView recyclerView1 = downloadListUpdater.activity.recyclerView;
                itemTouchHelper.attachToRecyclerView(recyclerView1);

                downloadListUpdater.activity.progressBar.setVisibility(View.GONE);
                // Unless code is -1, schedules TaskRunnable kind 2 on the list's queue, passing
                // this object along.
                if (code != -1) {
                    downloadListUpdater.activity.recyclerView.post(new TaskRunnable(2, this));
                }

                Looper mainLooper = Looper.getMainLooper();
                // Replaces the shared static list handler with a new handler on the main looper
                // that is bound to this object with mode 3.
                DlqwertActivityQw.listHandler = new MainThreadHandler(this, mainLooper, 3);
                return;
            }
            case 14: {
                // Deletes the first code ids in order, each through deleteDownload with false. A
                // code of 0 deletes nothing.
                for (int n = 0; n < code; n++) {
                    long id = (Long) ((ArrayList<Long>) payload).get(n);
                    DownloadAdapter.deleteDownload((DlqwertActivityQw) holder, id, false);
                }

                final DlqwertActivityQw dlqwertActivity = (DlqwertActivityQw) holder;
                // The UI follow-up runs only while the activity is still alive.
                if (!AppUtils.isActivityGone(dlqwertActivity)) {
                    dlqwertActivity.runOnUiThread(new TaskRunnable(3, this));
                }
                return;
            }
            case 15: {
                FileListAdapter fileListAdapter = (FileListAdapter) payload;
                // Saves the chosen order under "file_order_key" before sorting, so the choice is
                // kept even if no items remain.
                AppUtils.prefInt(fileListAdapter.activity, "file_order_key", code);
                ArrayList<FileItem> directoryFiles = new ArrayList<>();
                ArrayList<FileItem> fileArrayList = new ArrayList<>();
                ArrayList<FileItem> itemArrayList = (ArrayList<FileItem>) fileListAdapter.items;

                // Items whose file no longer exists are dropped from the new list.
                for (FileItem fileItem : itemArrayList) {
                    if (!fileItem.file.exists()) {
                        continue;
                    }

                    if (fileItem.isDirectory) {
                        directoryFiles.add(fileItem);
                    } else {
                        fileArrayList.add(fileItem);
                    }
                }
                // Directories and files are sorted separately by the same order, then the files
                // are appended. For example, items [f1, d1, f2] become d1 followed by f1 and f2 in
                // sorted order.
                SortUtils.sortFiles(directoryFiles, code);
                SortUtils.sortFiles(fileArrayList, code);
                directoryFiles.addAll(fileArrayList);
                // Reset to -1, then set to the index of the first flagged item in the new order.
                // If no item is flagged, the current path is removed from markedPaths.
                fileListAdapter.markedPosition = -1;
                int itemCount = directoryFiles.size();
                for (int a = 0; a < itemCount; a++) {
                    if (directoryFiles.get(a).flagged) {
                        fileListAdapter.markedPosition = a;
                        break;
                    }
                }
                if (fileListAdapter.markedPosition == -1) {
                    fileListAdapter.markedPaths.remove(fileListAdapter.activity.getCurrentPath());
                }

                if (!AppUtils.isActivityGone(fileListAdapter.activity)) {
                    // Hands the sorted list to the UI thread through app.pack.TaskRunnable kind
                    // 21.
                    fileListAdapter.activity.runOnUiThread(new app.pack.TaskRunnable(this, directoryFiles, 21, 0));
                }
                return;
            }
            case 16: {
                ProgressUpdateTask progressUpdateTask = (ProgressUpdateTask) holder;
                // Updates the message text and progress bar only while the owning activity is
                // alive.
                if (!AppUtils.isActivityGone(progressUpdateTask.owner.activity)) {
                    FileOperationTask fileOperationTask = progressUpdateTask.owner;
                    ((TextView) fileOperationTask.binding.messageView).setText((String) payload);
                    ((ProgressBar) fileOperationTask.binding.progressView).setProgress(code);
                }
                return;
            }
            // Covers every kind not listed above. The payload is the browser activity and the
            // holder is a View, which afterwards posts AppRestarter steps 0 and 1 at 1500 and 3000
            // ms in both branches.
            default: {
                WvqwertActivityQw browser = (WvqwertActivityQw) payload;
                List<File> cacheDirs = new ArrayList();
                // In fullscreen, the contents of the internal and external cache directories are
                // deleted. Otherwise, if the browser is paused, the two WebView databases are
                // deleted.
                if (browser.isFullscreen) {
                    cacheDirs.add(browser.getCacheDir());
                    cacheDirs.add(browser.getExternalCacheDir());

                    for (File cacheDir : cacheDirs) {
                        DownloadUtils.deleteContents(cacheDir);
                    }
                } else {
                    if (browser.isPaused) {
                        try {
                            browser.deleteDatabase("webviewCache.db");
                            browser.deleteDatabase("webview.db");
                        } catch (Exception e) {
                            // A failure to delete a database is printed and ignored, so the
                            // restart is still scheduled.
                            e.printStackTrace();
                        }
                    }
                }
                ((View) holder).postDelayed(new AppRestarter(this, 0), 1500);
                ((View) holder).postDelayed(new AppRestarter(this, 1), 3000);
            }
        }
    }
}
