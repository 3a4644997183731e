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

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.impl.foreground.SystemForegroundService;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import components.ActivityResultRegistry;
import components.RunnableTask;

import results.ActivityResultCallback;
import results.CallbackAndContract;

import services.ServiceCallback;

import adapters.DownloadAdapter;

import app.core.MultiTypeHolder;

import brivelin.app.lee.R;
import brivelin.app.lee.dlqwert.DlqwertActivityQw;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;
import brivelin.app.lee.wvqwert.WvqwertActivityQw;

import app.media.WebBridge;
import bridge.TaskRunnable;

import app.web.AppRestarter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import download.DownloadHolder;
import download.DownloadListUpdater;
import download.DownloadManager;
import download.DownloadNotifier;

import app.filebrowser.FileItem;
import app.filebrowser.FileListAdapter;
import app.filebrowser.ProgressUpdateTask;
import app.filebrowser.FileOperationTask;

import holders.ResultHolder;

import handlers.MainThreadHandler;

import recycler.ViewHolderItem;
import recycler.ItemAnimator;
import recycler.ScrollListener;
import recycler.SwipeCallbackHelper;
import recycler.ItemHolderRecycler;
import recycler.ItemTouchHelper;
import recycler.ItemTouchViewHolder;

import remote.CallbackDispatcher;

import compat.PermissionsResultCallback;

import modules.ModuleException;

import app.billing.DownloadUtils;

import app.pack.AppUtils;
import app.pack.ModuleCallbackReceiver;

import startup.ActionCallback;

/**
 * Runs one deferred action chosen by kind; code and payload carry its arguments and holder its
 * target, and each branch casts them to the types that kind expects, so a mismatched constructor
 * call fails with ClassCastException only when run.
 */
public final class ActionRunnable implements Runnable {
    public int kind;
    public final int code;
    public final Object payload;
    public final Object holder;

    /**
     * Same fields as the other general constructors, only in a different parameter order; holder
     * must still be cast-compatible with what kind expects.
     */
    public ActionRunnable(int code, int kind, Object payload, String holder) {
        this.kind = kind;
        this.payload = payload;
        this.code = code;
        this.holder = holder;
    }

    /**
     * Callback-list form with no error attached; the list is copied by the constructor it
     * delegates to.
     */
    public ActionRunnable(int state, ArrayList<ActionCallback> initCallbacks) {
        this(initCallbacks, state, null);
    }

    /**
     * Fixed to kind 14, where code is the number of leading ids in paths to delete, so it must not
     * exceed paths.size().
     */
    public ActionRunnable(int operation, ArrayList<Long> paths, DlqwertActivityQw dlqwertActivity) {
        kind = 14;
        this.code = operation;
        this.payload = paths;
        holder = dlqwertActivity;
    }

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
     * The last int is never read; it only keeps this signature distinct from the other
     * constructors.
     */
    public ActionRunnable(Object holder, Object payload, int code, int kind, int unused) {
        this.kind = kind;
        this.holder = holder;
        this.payload = payload;
        this.code = code;
    }
    
    /**
     * Copies the list so later changes to the caller's list do not change which callbacks run;
     * null is rejected here rather than at run time.
     */
    public ActionRunnable(List<ActionCallback> initCallbacks, int state, Throwable error) {
        kind = 6;
        if (initCallbacks == null) {
            throw new NullPointerException("initCallbacks cannot be null");
        }
        this.payload = new ArrayList<>(initCallbacks);
        this.code = state;
        this.holder = error;
    }
    
    /**
     * Wraps a single callback as a one-element list; null is rejected by toCallbackArray before
     * delegating.
     */
    public ActionRunnable(ActionCallback initCallback, int state) {
        this(Arrays.asList(toCallbackArray(initCallback)), state, null);
    }
    
    private static ActionCallback[] toCallbackArray(
            ActionCallback initCallback) {
        if (initCallback == null) {
            throw new NullPointerException("initCallback cannot be null");
        }
        return new ActionCallback[] { initCallback };
    }

    
    @Override
    public final void run() {
        switch (kind) {
            case 0: ((ResultReceiver) holder).onReceiveResult(code, (Bundle) payload); return;
            case 1: {
                ActivityResultRegistry registry = (ActivityResultRegistry) holder;
                int i = code;
                Object obj = ((ResultHolder) payload).value;
                // Request codes with no registered key are dropped without effect.
                String str = (String) registry.mRcToKey.get(i);
                if (str == null) {
                    return;
                }

                CallbackAndContract callbackAndContract = (CallbackAndContract) registry.mKeyToCallback.get(str);
                if (callbackAndContract != null) {
                    ActivityResultCallback callback = callbackAndContract.mCallback;
                    if (callback != null) {
                        // remove() succeeds only once per launch, so the callback fires at most
                        // once; a result for a key that was not launched is discarded even when a
                        // callback exists.
                        if (registry.mLaunchedKeys.remove(str)) {
                            callback.onActivityResult(obj);
                        }
                        return;
                    }
                }
                // no callback registered yet, keep the result until one is
                registry.mPendingResults.remove(str);
                // The raw pending result is removed first so the key holds only the parsed value,
                // not both.
                registry.mParsedPendingResults.put(str, obj);
                return;
            }
            case 2:
                ((ActivityResultRegistry) holder).dispatchResult(code, 0, (new Intent()).setAction(
                        "androidx.activity.result.contract.action.INTENT_SENDER_REQUEST").putExtra(
                        "androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION",
                        (IntentSender.SendIntentException) payload));
                return;
            case 3: ((CallbackDispatcher) holder).callback.onEvent(code, (Bundle) payload); return;
            case 4: {
                String[] strings = (String[]) payload;
                // results[j] answers strings[j]; an empty request still calls back, with an empty
                // array.
                int[] results = new int[strings.length];

                Activity activity = (Activity) holder;
                PackageManager packageManager = activity.getPackageManager();
                String packageName = activity.getPackageName();

                final int permissionCount = strings.length;
                for (int j = 0; j < permissionCount; j++) {
                    // Checks the current grant state without prompting the user.
                    results[j] = packageManager.checkPermission(strings[j], packageName);
                }

                ((PermissionsResultCallback) activity).onRequestPermissionsResult(code, strings, results);
                return;
            }
            case 5: {
                DownloadUtils downloadUtils = (DownloadUtils) ((ResultHolder) payload).value;
                // Nothing is done when the holder's value is null.
                if (downloadUtils != null) {
                    downloadUtils.handleResult(code);
                }
                return;
            }
            case 6: {
                List<ActionCallback> actionCallbacks = (List<ActionCallback>) payload;
                int actionCallbacksSize = actionCallbacks.size();
                // Only code 1 counts as success; any other state fails every callback, in list
                // order.
                if (code != 1) {
                    for (int a = 0; a < actionCallbacksSize; a++) {
                        actionCallbacks.get(a).onFailure();
                    }
                } else {
                    for (int a = 0; a < actionCallbacksSize; a++) {
                        actionCallbacks.get(a).onSuccess();
                    }
                }
                return;
            }
            case 7: {
                ItemTouchHelper touchHelper = (ItemTouchHelper) holder;
                RecyclerView recyclerView = touchHelper.mRecyclerView;
                // A swipe on a missing or detached list is dropped.
                if (recyclerView == null
                        || !touchHelper.mRecyclerView.isAttachedToWindow()) {
                    return;
                }
                ItemTouchViewHolder item = (ItemTouchViewHolder) payload;
                if (item.mOverridden) {
                    return;
                }
                ViewHolderItem t = item.mViewHolder;
                // -1 (RecyclerView.NO_POSITION) means the holder is no longer bound to an item.
                if (t.getAbsoluteAdapterPosition() == -1) {
                    return;
                }
                ItemAnimator itemAnimator = touchHelper.mRecyclerView.getItemAnimator();
                if (itemAnimator != null && itemAnimator.isRunning()) {
                    // Reposts this same runnable, so every check above runs again once the
                    // animator is idle.
                    touchHelper.mRecyclerView.post(this);
                    return;
                }
                ArrayList<ItemTouchViewHolder> arrayList = touchHelper.mRecoverAnimations;
                final int size2 = arrayList.size();
                for (int k = 0; k < size2; k++) {
                    if (!arrayList.get(k).mEnded) {
                        // another animation is still running, try again later
                        touchHelper.mRecyclerView.post(this);
                        return;
                    }
                }

                // The swiped download is removed from the active map before the adapter so it is
                // no longer tracked while its row and notification go away.
                DownloadHolder h = (DownloadHolder) touchHelper.mCallback;
                int position = t.getAdapterPosition();
                DownloadAdapter adapter = h.adapter;
                long a = adapter.getItem(position).id;
                DownloadManager.activeDownloads.remove(Long.valueOf(a));
                adapter.removeItem(null, position);
                adapter.notifyRemoved(position);
                // The notification id is derived from the download id, so it matches the one
                // posted for that download.
                int notifyId = DownloadNotifier.notificationId(a);
                final DlqwertActivityQw dlqwertActivity = (DlqwertActivityQw) adapter.activity;
                DownloadNotifier.cancelNotification(dlqwertActivity, notifyId);
                return;
            }
            case 8: ((ServiceCallback) payload).dispatch(code, (Intent) holder); return;
            case 9: ((SystemForegroundService) holder).mNotificationManager.notify(code, (Notification) payload); return;
            case 10: {
                BottomSheetBehavior<?> behavior = (BottomSheetBehavior<?>) holder;
                behavior.settleTo(code, (View) payload, false); return;
            }
            case 11: {
                ModuleCallbackReceiver callbackReceiver = (ModuleCallbackReceiver) payload;
                String str1 = (String) holder;
                try {
                    callbackReceiver.notifyModuleCompleted(code, str1);
                } catch (ModuleException e) {
                    // The ModuleException is logged and swallowed so it does not escape run() on
                    // the posting thread.
                    ModuleCallbackReceiver.logger.error("notifyModuleCompleted failed", new Object[] { e });
                }
                return;
            }
            case 12: {
                WebBridge bridge = (WebBridge) holder;
                bridge.activity.tempWebView.stopLoading();
                bridge.activity.tempWebView.post(new RunnableTask(27, this));
                return;
            }
            case 13: {
                DownloadListUpdater downloadListUpdater = (DownloadListUpdater) holder;
                // A finishing activity gets no UI changes at all.
                if (AppUtils.isFinishing(downloadListUpdater.activity)) {
                    return;
                }
                ArrayList updatedList = (ArrayList) payload;
                // An empty list shows the info view, but the adapter is still installed below.
                if (updatedList.size() == 0) {
                    downloadListUpdater.activity.findViewById(R.id.fxdl_dl_info).setVisibility(View.VISIBLE);
                }

                androidx.recyclerview.widget.LinearLayoutManager layoutManager = new androidx.recyclerview.widget.LinearLayoutManager(1);
                downloadListUpdater.activity.recyclerView.setLayoutManager(layoutManager);
                downloadListUpdater.activity.adapter = new DownloadAdapter(downloadListUpdater.activity, updatedList);
                downloadListUpdater.activity.recyclerView.setAdapter(downloadListUpdater.activity.adapter);
                DownloadAdapter adapter = downloadListUpdater.activity.adapter;
                ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new DownloadHolder(adapter));

                // attach the swipe helper to the list, detaching it from any previous one
                RecyclerView recyclerView1 = downloadListUpdater.activity.recyclerView;
                if (itemTouchHelper.mRecyclerView != recyclerView1) {
                    ScrollListener scrollListener = itemTouchHelper.mOnItemTouchListener;
                    // Everything the helper added to its previous list (decoration, touch
                    // listener, child-attach listener, animations, velocity tracker, gesture
                    // detector) is taken off before it moves.
                    if (itemTouchHelper.mRecyclerView != null) {
                        itemTouchHelper.mRecyclerView.removeItemDecoration(itemTouchHelper);
                        itemTouchHelper.mRecyclerView.mOnItemTouchListeners.remove(scrollListener);
                        if (itemTouchHelper.mRecyclerView.mInterceptingOnItemTouchListener == scrollListener) {
                            itemTouchHelper.mRecyclerView.mInterceptingOnItemTouchListener = null;
                        }
                        ArrayList arrayList2 = itemTouchHelper.mRecyclerView.mOnChildAttachStateListeners;
                        if (arrayList2 != null) {
                            arrayList2.remove(itemTouchHelper);
                        }
                        final ArrayList<ItemTouchViewHolder> p = itemTouchHelper.mRecoverAnimations;
                        final int p2 = p.size();
                        for (int i = p2 - 1; i >= 0; i--) {
                            ItemTouchViewHolder t = p.get(0);
                            t.mValueAnimator.cancel();
                            ItemHolderRecycler.clearView(t.mViewHolder);
                        }
                        p.clear();
                        itemTouchHelper.mSelected = null;
                        itemTouchHelper.mActivePointerId = -1;
                        VelocityTracker tracker = itemTouchHelper.mVelocityTracker;
                        if (tracker != null) {
                            tracker.recycle();
                            itemTouchHelper.mVelocityTracker = null;
                        }
                        SwipeCallbackHelper callbackHelper = itemTouchHelper.mItemTouchHelperGestureListener;
                        if (callbackHelper != null) {
                            callbackHelper.mShouldReactToLongPress = false;
                            itemTouchHelper.mItemTouchHelperGestureListener = null;
                        }
                        if (itemTouchHelper.mGestureDetector != null) {
                            itemTouchHelper.mGestureDetector = null;
                        }
                    }
                    itemTouchHelper.mRecyclerView = recyclerView1;
                    if (recyclerView1 != null) {
                        // Swipe velocities and touch slop are read again from the new list's
                        // resources and context.
                        Resources resources = recyclerView1.getResources();
                        itemTouchHelper.mSwipeEscapeVelocity = resources.getDimension(R.dimen.item_touch_helper_swipe_escape_velocity);
                        itemTouchHelper.mMaxSwipeVelocity = resources.getDimension(R.dimen.item_touch_helper_swipe_escape_max_velocity);
                        itemTouchHelper.mSlop = ViewConfiguration.get(itemTouchHelper.mRecyclerView.getContext()).getScaledTouchSlop();
                        itemTouchHelper.mRecyclerView.addItemDecoration(itemTouchHelper);
                        itemTouchHelper.mRecyclerView.mOnItemTouchListeners.add(scrollListener);
                        RecyclerView recyclerView = itemTouchHelper.mRecyclerView;
                        if (recyclerView.mOnChildAttachStateListeners == null) {
                            recyclerView.mOnChildAttachStateListeners = new ArrayList();
                        }
                        recyclerView.mOnChildAttachStateListeners.add(itemTouchHelper);
                        itemTouchHelper.mItemTouchHelperGestureListener = new SwipeCallbackHelper(itemTouchHelper);
                        itemTouchHelper.mGestureDetector = new MultiTypeHolder(itemTouchHelper.mRecyclerView.getContext(), itemTouchHelper.mItemTouchHelperGestureListener, 0);
                    }
                }

                downloadListUpdater.activity.progressBar.setVisibility(View.GONE);
                // code -1 skips the follow-up task posted on the list.
                if (code != -1) {
                    downloadListUpdater.activity.recyclerView.post(new TaskRunnable(2, this));
                }

                Looper mainLooper = Looper.getMainLooper();
                // Replaces the shared static handler on every list update.
                DlqwertActivityQw.instance = new MainThreadHandler(this, mainLooper, 3);
                return;
            }
            case 14: {
                // Deletes the first code ids in order; the call passes false for every one of
                // them.
                for (int n = 0; n < code; n++) {
                    long id = (Long) ((ArrayList<Long>) payload).get(n);
                    DownloadAdapter.deleteDownload((DlqwertActivityQw) holder, id, false);
                }

                final DlqwertActivityQw dlqwertActivity = (DlqwertActivityQw) holder;
                // The follow-up UI task is only posted while the activity is still alive.
                if (!AppUtils.isFinishing(dlqwertActivity)) {
                    dlqwertActivity.runOnUiThread(new TaskRunnable(3, this));
                }
                return;
            }
            case 15: {
                FileListAdapter fileListAdapter = (FileListAdapter) payload;
                // The chosen order is saved before sorting so the same order can be used next
                // time.
                com.bumptech.glide.PreferenceUtils.saveInt(fileListAdapter.activity, "file_order_key", code);
                ArrayList<FileItem> directoryFiles = new ArrayList<>();
                ArrayList<FileItem> fileArrayList = new ArrayList<>();
                ArrayList<FileItem> itemArrayList = (ArrayList<FileItem>) fileListAdapter.items;

                for (FileItem fileItem : itemArrayList) {
                    // Entries whose file no longer exists are dropped from the new list.
                    if (!fileItem.file.exists()) {
                        continue;
                    }

                    if (fileItem.isDirectory) {
                        directoryFiles.add(fileItem);
                    } else {
                        fileArrayList.add(fileItem);
                    }
                }
                com.bumptech.glide.SortUtils.sortFiles(directoryFiles, code);
                com.bumptech.glide.SortUtils.sortFiles(fileArrayList, code);
                // Directories always come before files, each group sorted by code; for items [file
                // x, dir D] the result is [D, x].
                directoryFiles.addAll(fileArrayList);
                // markedPosition becomes the index of the first marked item, or stays -1 if none
                // is marked.
                fileListAdapter.markedPosition = -1;
                int okk = directoryFiles.size();
                for (int a = 0; a < okk; a++) {
                    if (directoryFiles.get(a).marked) {
                        fileListAdapter.markedPosition = a;
                        break;
                    }
                }
                if (fileListAdapter.markedPosition == -1) {
                    // With nothing marked, the current path's saved mark is forgotten.
                    fileListAdapter.markedPaths.remove(fileListAdapter.activity.getCurrentPath());
                }

                if (!AppUtils.isFinishing(fileListAdapter.activity)) {
                    fileListAdapter.activity.runOnUiThread(new common.TaskRunnable(this, directoryFiles, 21, 0));
                }
                return;
            }
            case 16: {
                ProgressUpdateTask progressUpdateTask = (ProgressUpdateTask) holder;
                // Progress is only shown while the owning activity is still alive.
                if (!AppUtils.isFinishing(progressUpdateTask.owner.activity)) {
                    FileOperationTask fileOperationTask = progressUpdateTask.owner;
                    ((TextView) fileOperationTask.binding.messageView).setText((String) payload);
                    ((ProgressBar) fileOperationTask.binding.progressView).setProgress(code);
                }
                return;
            }
            // Every kind not listed above ends here, where payload must be the browser activity
            // and holder a View.
            default: {
                WvqwertActivityQw browser = (WvqwertActivityQw) payload;
                List<File> cacheDirs = new ArrayList();
                if (browser.isFullscreen) {
                    cacheDirs.add(browser.getCacheDir());
                    cacheDirs.add(browser.getExternalCacheDir());

                    for (File cacheDir : cacheDirs) {
                        DownloadUtils.deleteContents(cacheDir);
                    }
                } else {
                    if (browser.isPaused) {
                        // Failures deleting the databases are printed and ignored, so the restart
                        // below is still scheduled.
                        try {
                            browser.deleteDatabase("webviewCache.db");
                            browser.deleteDatabase("webview.db");
                        } catch (Exception e) {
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
