package app.dispatch;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.MenuItem;
import android.view.View;

import androidx.work.impl.background.systemalarm.ConstraintProxy;
import androidx.work.impl.background.systemalarm.ConstraintProxyUpdateReceiver;

import transition.TransitionHelper;

import app.core.MultiTypeHolder;

import app.filebrowser.FileListAdapter;

import app.media.GlideRequests;
import app.media.QualityOptionsAdapter;

import config.ConfigEntry;

import database.WorkDatabase;

import future.WorkFuture;

import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;

import model.WorkProgress;
import model.WorkSpec;

import preload.ImagePreloader;

import store.ConfigStore;

import ui.ListUpdateTask;

import app.pack.AppUtils;
import util.UiRunnable;

import work.WorkData;
import work.WorkLogger;
import work.WorkState;

import workutil.PackageHelper;
import workutil.ProgressUpdater;
import workutil.ResultHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Runs one of several unrelated jobs chosen by kind. Each case casts the four Object fields to its
 * own types, so a caller passing other types gets a ClassCastException from run.
 */
public final class TaskRunnable implements Runnable {
    public final Object owner;
    public final Object target;
    public final Object arg;
    public final Object extra;
    public final int kind;

    public TaskRunnable(Object owner, Object target, Object arg, Object extra, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.target = target;
        this.arg = arg;
        this.extra = extra;
    }

    // The trailing int only selects this argument order.
    public TaskRunnable(Object target, Object arg, Object extra, Object owner, int kind, int marker) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
        this.extra = extra;
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Kinds 0 to 4 have their own cases, and every other value falls through to the file-list
        // load.
        switch (this.kind) {
            case 0: {
                MenuAnchor anchor = (MenuAnchor) this.target;
                if (anchor != null) {
                    ResultHolder holder = (ResultHolder) this.owner;
                    ((MenuPopupController) holder.value).updating = true;
                    anchor.menu.close(false);
                    ((MenuPopupController) holder.value).updating = false;
                }
                MenuItem menuItem = (MenuItem) this.arg;
                // A disabled item is ignored, whether or not the anchor's menu was closed first.
                if (!menuItem.isEnabled()) return;
                if (menuItem.hasSubMenu()) {
                    ((MenuModel) this.extra).performItemAction(menuItem, null, 4);
                    return;
                }
                return;
            }
            case 1: {
                TransitionHelper.getBoundsOnScreen((View) this.arg, (Rect) this.extra);
                return;
            }
            case 2: {
                // finish() sits in finally, so the broadcast is released even if reading an extra
                // or toggling a component throws.
                try {
                    // A missing extra reads as false, which disables that proxy component.
                    boolean bBatteryNotLowProxyEnabled = ((Intent) this.target).getBooleanExtra(
                            "KEY_BATTERY_NOT_LOW_PROXY_ENABLED", false);
                    boolean bBatteryChargingProxyEnabled = ((Intent) this.target)
                            .getBooleanExtra("KEY_BATTERY_CHARGING_PROXY_ENABLED", false);
                    boolean bStorageNotLowProxyEnabled = ((Intent) this.target)
                            .getBooleanExtra("KEY_STORAGE_NOT_LOW_PROXY_ENABLED", false);
                    boolean bNetworkStateProxyEnabled = ((Intent) this.target)
                            .getBooleanExtra("KEY_NETWORK_STATE_PROXY_ENABLED", false);
                    WorkLogger.get().debug(ConstraintProxyUpdateReceiver.TAG, String.format(
                            "Updating proxies: BatteryNotLowProxy enabled (%s), BatteryChargingProxy enabled (%s), " +
                                    "StorageNotLowProxy (%s), NetworkStateProxy enabled (%s)",
                            bBatteryNotLowProxyEnabled,
                            bBatteryChargingProxyEnabled,
                            bStorageNotLowProxyEnabled,
                            bNetworkStateProxyEnabled));
                    Context applicationContext = (Context) this.arg;
                    PackageHelper.setComponentEnabled(applicationContext, ConstraintProxy.BatteryNotLowProxy.class,
                            bBatteryNotLowProxyEnabled);
                    PackageHelper.setComponentEnabled(applicationContext, ConstraintProxy.BatteryChargingProxy.class,
                            bBatteryChargingProxyEnabled);
                    PackageHelper.setComponentEnabled(applicationContext, ConstraintProxy.StorageNotLowProxy.class,
                            bStorageNotLowProxyEnabled);
                    PackageHelper.setComponentEnabled(applicationContext, ConstraintProxy.NetworkStateProxy.class,
                            bNetworkStateProxyEnabled);
                } finally {
                    ((BroadcastReceiver.PendingResult) this.extra).finish();
                }

                return;
            }
            case 3: {
                UUID uuid = (UUID) this.target;
                String string = uuid.toString();
                WorkData progress = (WorkData) this.arg;
                WorkLogger.get().debug(ProgressUpdater.TAG, String.format("Updating progress for %s (%s)", uuid, progress));

                WorkDatabase workDatabase = ((ProgressUpdater) this.owner).database;
                // The spec lookup and the progress insert share one transaction, so the state
                // check and the write see the same row.
                workDatabase.beginTransaction();
                try {
                    WorkSpec workSpec = ((ProgressUpdater) this.owner).database.workSpecDao().getWorkSpec(string);
                    // This exception is caught below and fails the future rather than escaping
                    // run.
                    if (workSpec == null) {
                        throw new IllegalStateException("Calls to setProgressAsync() must complete before " +
                                "a " +
                                "ListenableWorker " + "signals completion of work by returning an instance of "
                                + "Result.");
                    } else if (workSpec.state == WorkState.RUNNING) {
                        WorkProgress progress2 = new WorkProgress(string, progress);
                        ((ProgressUpdater) this.owner).database.workProgressDao().insert(progress2);
                    } else {
                        // Progress for work that is not RUNNING is dropped, but the future still
                        // completes with null.
                        WorkLogger.get().warning(ProgressUpdater.TAG, String.format(
                                "Ignoring setProgressAsync(...). WorkSpec (%s) is not in a RUNNING state.",
                                string));
                    }
                    ((WorkFuture) this.extra).set(null);
                    ((ProgressUpdater) this.owner).database.setTransactionSuccessful();
                } catch (Throwable th) {
                    // Errors go to the future, not the caller. The transaction is ended here only
                    // if reporting the error throws; otherwise it is ended below.
                    try {
                        WorkLogger.get().error(ProgressUpdater.TAG, "Error updating Worker progress", th);
                        ((WorkFuture) this.extra).setException(th);
                    } catch (Throwable th2) {
                        workDatabase.endTransaction();
                        throw th2;
                    }

                }
                // Runs after success or a handled failure. Without setTransactionSuccessful, the
                // insert is rolled back.
                workDatabase.endTransaction();
                return;
            }
            case 4: {
                String name = (String) this.target;
                ConfigEntry config = ConfigStore.lookup(name);
                Activity activity = (Activity) this.arg;
                // The looked-up entry is posted only to a live activity whose adapter has a
                // selection. Otherwise it is discarded.
                boolean bIsDestroyed = AppUtils.isDestroyed(activity);
                if (!bIsDestroyed && ((QualityOptionsAdapter) this.extra).hasSelection) {
                    activity.runOnUiThread(new UiRunnable(this, config, 10, 0));
                }
                return;
            }
            default: {
                int entryCount = 0;
                // The static flag limits this to one load per process. It is set before reading,
                // so a failed read is not retried.
                if (!FileqwertFolderActivityQw.initialized) {
                    FileqwertFolderActivityQw.initialized = true;
                    FileqwertFolderActivityQw ctx = (FileqwertFolderActivityQw) this.target;
                    FileInputStream fileInputStream = null;
                    FileInputStream fileInputStream2 = null;
                    try {
                        File f1 = ctx.getFileStreamPath("dur_file.txt");
                        if (f1.exists()) {
                            fileInputStream = ctx.openFileInput("dur_file.txt");
                            StringBuilder st1 = new StringBuilder();
                            while (true) {
                                int b1 = fileInputStream.read();
                                if (b1 == -1) {
                                    break;
                                }
                                st1.append((char) b1);
                            }
                            String[] lines1 = st1.toString().trim().split("\n");
                            for (String line : lines1) {
                                // Only lines with exactly one '=' are kept. For example, "a=b" is
                                // stored, while "a" and "a=b=c" are skipped.
                                String[] kv = line.split(Pattern.quote("="));
                                if (kv.length == 2) {
                                    // A later line, or a line in dur_tmp.txt, overwrites an
                                    // earlier value for the same key.
                                    FileqwertFolderActivityQw.savedStates.put(kv[0], kv[1]);
                                }
                            }
                        }
                        File f2 = ctx.getFileStreamPath("dur_tmp.txt");
                        if (f2.exists()) {
                            fileInputStream2 = ctx.openFileInput("dur_tmp.txt");
                            StringBuilder st2 = new StringBuilder();
                            while (true) {
                                int b2 = fileInputStream2.read();
                                if (b2 == -1) {
                                    break;
                                }
                                st2.append((char) b2);
                            }
                            String[] lines2 = st2.toString().trim().split("\n");
                            // Only valid lines of dur_tmp.txt are counted, so entries from
                            // dur_file.txt never add to entryCount.
                            int valid = 0;
                            for (String line : lines2) {
                                String[] kv = line.split(Pattern.quote("="));
                                if (kv.length == 2) {
                                    valid++;
                                    FileqwertFolderActivityQw.savedStates.put(kv[0], kv[1]);
                                }
                            }
                            entryCount = valid;
                        }
                    } catch (FileNotFoundException e) {
                        // Read failures leave the count at zero and keep what was loaded so far.
                    } catch (IOException e2) {
                    } finally {
                        // A failed close of the first stream skips closing the second one.
                        try {
                            if (fileInputStream != null) {
                                fileInputStream.close();
                            }
                            if (fileInputStream2 != null) {
                                fileInputStream2.close();
                            }
                        } catch (IOException e) {
                        }
                    }
                    // Drop the temporary file once it holds more than 150 entries.
                    if (entryCount > 150) {
                        File tmpFile = ctx.getFileStreamPath("dur_tmp.txt");
                        if (tmpFile.exists()) {
                            tmpFile.delete();
                        }
                    }
                }
                // The rest runs on every call, including calls where the files were already loaded
                // and entryCount stays 0.
                FileqwertFolderActivityQw ctx2 = (FileqwertFolderActivityQw) this.target;
                int order = ctx2.sortOrder;
                String rootPath = (String) this.arg;
                // The root folder gets order -1 instead of the activity's sortOrder.
                if (rootPath != null && rootPath.equals(FileqwertFolderActivityQw.rootPath)) {
                    order = -1;
                }
                ArrayList paths = (ArrayList) this.extra;
                // An explicit path list wins. Otherwise owner is used if it is non-null, and only
                // when both are null is rootPath passed.
                ArrayList chunks = paths != null ? ConfigStore.buildItems(ctx2, paths)
                        : ((ArrayList) this.owner != null
                        ? com.bumptech.glide.c_2.r(ctx2, (ArrayList) this.owner,
                        order)
                        : com.bumptech.glide.c_2.q(ctx2, rootPath, order));
                GlideRequests reqManager = (GlideRequests) com.bumptech.glide.b_2.b(ctx2).c(ctx2);
                FileListAdapter adapter = new FileListAdapter(ctx2, chunks, reqManager);
                // browserState is replaced before the UI update is posted, even if the activity is
                // already destroyed.
                ctx2.browserState = adapter;
                MultiTypeHolder viewHolder = new MultiTypeHolder(FileqwertFolderActivityQw.itemWidth,
                        FileqwertFolderActivityQw.itemHeight);
                ImagePreloader state = new ImagePreloader(reqManager, adapter, viewHolder);
                if (!AppUtils.isDestroyed(ctx2)) {
                    // entryCount reaches the UI task as the number of dur_tmp.txt entries read on
                    // this call, or 0.
                    ctx2.runOnUiThread(new ListUpdateTask(this, entryCount, state));
                }
            }
        }
    }
}
