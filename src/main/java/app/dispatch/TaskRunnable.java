package app.dispatch;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.MenuItem;
import android.view.View;




import app.filebrowser.FileListAdapter;

import com.bumptech.glide.RequestManager;
import app.media.QualityOptionsAdapter;

import probe.FileSizeResult;



import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;



import app.store.ConfigStore;

import ui.ListUpdateTask;

import app.pack.AppUtils;



import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;
import java.util.regex.Pattern;
import app.core.AppHelpers;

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
    // Kind 4's roles under the names app.pack.TaskRunnable kind 10 reads them by.
    public final Object activity, adapter, progress;

    public TaskRunnable(Object owner, Object target, Object arg, Object extra, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.target = target;
        this.arg = arg;
        this.extra = extra;
        this.activity = arg;
        this.adapter = extra;
        this.progress = owner;
    }

    // The trailing int only selects this argument order.
    public TaskRunnable(Object target, Object arg, Object extra, Object owner, int kind, int marker) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
        this.extra = extra;
        this.owner = owner;
        this.activity = arg;
        this.adapter = extra;
        this.progress = owner;
    }

    @Override
    public final void run() {
        // Kinds 0 to 4 have their own cases, and every other value falls through to the file-list
        // load.
        switch (this.kind) {
            case 0: {
                // library code (appcompat cascading menu hover) that nothing in the app builds: body removed
                return;
            }
            case 1: {
                // library code (bounds-on-screen helper) that nothing in the app builds: body removed
                return;
            }
            case 2: {
                // library code (WorkManager constraint proxy update) that nothing in the app builds: body removed
                return;
            }
            case 3: {
                // library code (WorkManager progress update) that nothing in the app builds: body removed
                return;
            }
            case 4: {
                String name = (String) this.target;
                FileSizeResult config = ConfigStore.probeFileSize(name);
                Activity activity = (Activity) this.arg;
                // The looked-up entry is posted only to a live activity whose adapter has a
                // selection. Otherwise it is discarded.
                boolean bIsDestroyed = AppUtils.isActivityGone(activity);
                if (!bIsDestroyed && ((QualityOptionsAdapter) this.extra).hasSelection) {
                    activity.runOnUiThread(new app.pack.TaskRunnable(this, config, 10, 0));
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
                        ? AppHelpers.toFileItems(ctx2, (ArrayList) this.owner,
                        order)
                        : AppHelpers.listFolder(ctx2, rootPath, order));
                RequestManager reqManager = com.bumptech.glide.Glide.with(ctx2);
                FileListAdapter adapter = new FileListAdapter(ctx2, chunks, reqManager);
                // browserState is replaced before the UI update is posted, even if the activity is
                // already destroyed.
                ctx2.browserState = adapter;
                com.bumptech.glide.util.FixedPreloadSizeProvider viewHolder = new com.bumptech.glide.util.FixedPreloadSizeProvider(FileqwertFolderActivityQw.itemWidth,
                        FileqwertFolderActivityQw.itemHeight);
                com.bumptech.glide.ListPreloader state = new com.bumptech.glide.ListPreloader(reqManager, adapter, viewHolder, 10);
                if (!AppUtils.isActivityGone(ctx2)) {
                    // entryCount reaches the UI task as the number of dur_tmp.txt entries read on
                    // this call, or 0.
                    ctx2.runOnUiThread(new ListUpdateTask(this, entryCount, state));
                }
            }
        }
    }
}
