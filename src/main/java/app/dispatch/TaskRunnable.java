/*
 * Runnable whose kind picks one of two jobs, meant to run off the UI thread and post results back
 * with runOnUiThread. Kind 4 probes a file size for the name in target and hands the result to an
 * app.pack.TaskRunnable of kind 10. Every other kind builds the folder listing: on the first run,
 * while the static initialized flag is still false, it loads key=value lines from two files into
 * the shared savedStates map. It then builds file items, installs a FileListAdapter on the
 * activity with a Glide ListPreloader, and posts a ListUpdateTask. The activity's liveness is
 * checked before each post, so nothing is posted to a finished activity.
 */
package app.dispatch;

import android.app.Activity;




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
import java.util.regex.Pattern;
import app.core.AppHelpers;

public final class TaskRunnable implements Runnable {
    /**
     * Roles by kind: for kind 4, target is a file name, arg the Activity and extra a
     * QualityOptionsAdapter; otherwise target is the folder activity, arg a root path, extra a
     * path list and owner a fallback list.
     */
    public final Object owner;
    public final Object target;
    public final Object arg;
    public final Object extra;
    public final int kind;
    // Kind 4's roles under the names app.pack.TaskRunnable kind 10 reads them by.
    public final Object activity, adapter, progress;

    /**
     * The alias fields are copied from arg, extra and owner, so they hold the same objects under
     * both names.
     */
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
        // Kind 4 has its own case, and every other value falls through to the file-list load.
        switch (this.kind) {
            case 4: {
                String name = (String) this.target;
                // The probe runs before the liveness check, so it happens even when its result is
                // then dropped.
                FileSizeResult sizeResult = ConfigStore.probeFileSize(name);
                Activity activity = (Activity) this.arg;
                boolean gone = AppUtils.isActivityGone(activity);
                if (!gone && ((QualityOptionsAdapter) this.extra).hasSelection) {
                    // Passing this lets the kind 10 task read activity, adapter and progress.
                    activity.runOnUiThread(new app.pack.TaskRunnable(this, sizeResult, 10, 0));
                }
                return;
            }
            default: {
                // Stays zero unless dur_tmp.txt is read through to the end.
                int entryCount = 0;
                // The flag is set before any reading, so a failure below still keeps later runs
                // from trying again.
                if (!FileqwertFolderActivityQw.initialized) {
                    FileqwertFolderActivityQw.initialized = true;
                    FileqwertFolderActivityQw folderActivity = (FileqwertFolderActivityQw) this.target;
                    FileInputStream durIn = null;
                    FileInputStream tmpIn = null;
                    try {
                        File durFile = folderActivity.getFileStreamPath("dur_file.txt");
                        if (durFile.exists()) {
                            durIn = folderActivity.openFileInput("dur_file.txt");
                            StringBuilder durText = new StringBuilder();
                            while (true) {
                                // Each byte becomes one char, so the text is read as single-byte
                                // characters.
                                int ch = durIn.read();
                                if (ch == -1) {
                                    break;
                                }
                                durText.append((char) ch);
                            }
                            // The trim drops a trailing newline; an empty file gives one empty
                            // line, which the length check rejects.
                            String[] durLines = durText.toString().trim().split("\n");
                            for (String line : durLines) {
                                // Pattern.quote makes the equals sign literal; "a=b=c" gives three
                                // parts and "a=" gives one, so both lines are skipped.
                                String[] kv = line.split(Pattern.quote("="));
                                if (kv.length == 2) {
                                    FileqwertFolderActivityQw.savedStates.put(kv[0], kv[1]);
                                }
                            }
                        }
                        File tmpFile = folderActivity.getFileStreamPath("dur_tmp.txt");
                        if (tmpFile.exists()) {
                            tmpIn = folderActivity.openFileInput("dur_tmp.txt");
                            StringBuilder tmpText = new StringBuilder();
                            while (true) {
                                int ch = tmpIn.read();
                                if (ch == -1) {
                                    break;
                                }
                                tmpText.append((char) ch);
                            }
                            String[] tmpLines = tmpText.toString().trim().split("\n");
                            int valid = 0;
                            for (String line : tmpLines) {
                                String[] kv = line.split(Pattern.quote("="));
                                if (kv.length == 2) {
                                    valid++;
                                    // These puts run after those from dur_file.txt, so on a
                                    // duplicate key the value from dur_tmp.txt wins.
                                    FileqwertFolderActivityQw.savedStates.put(kv[0], kv[1]);
                                }
                            }
                            // Only valid lines from the temp file count; for example, 151 of them
                            // give 151, which triggers the deletion below.
                            entryCount = valid;
                        }
                    } catch (FileNotFoundException e) {
                        // Read failures leave the count at zero and keep what was loaded so far.
                    } catch (IOException e2) {
                    } finally {
                        // A failed close of the first stream skips closing the second one.
                        try {
                            if (durIn != null) {
                                durIn.close();
                            }
                            if (tmpIn != null) {
                                tmpIn.close();
                            }
                        } catch (IOException e) {
                        }
                    }
                    // Drop the temporary file once it holds more than 150 entries.
                    if (entryCount > 150) {
                        File tmpFile = folderActivity.getFileStreamPath("dur_tmp.txt");
                        if (tmpFile.exists()) {
                            tmpFile.delete();
                        }
                    }
                }
                // This part runs on every call, whether or not the state files were read above.
                FileqwertFolderActivityQw folderActivity = (FileqwertFolderActivityQw) this.target;
                int order = folderActivity.sortOrder;
                String rootPath = (String) this.arg;
                // Opening the static root path forces order -1 in place of the activity's sort
                // order.
                if (rootPath != null && rootPath.equals(FileqwertFolderActivityQw.rootPath)) {
                    order = -1;
                }
                // Item source order: the paths list in extra first, else the list in owner with
                // the chosen order, else a listing of rootPath.
                ArrayList paths = (ArrayList) this.extra;
                ArrayList items = paths != null ? ConfigStore.buildItems(folderActivity, paths)
                        : ((ArrayList) this.owner != null
                        ? AppHelpers.toFileItems(folderActivity, (ArrayList) this.owner,
                        order)
                        : AppHelpers.listFolder(folderActivity, rootPath, order));
                RequestManager requestManager = com.bumptech.glide.Glide.with(folderActivity);
                FileListAdapter adapter = new FileListAdapter(folderActivity, items, requestManager);
                // The adapter is stored on the activity before the UI update is posted, so it is
                // in place when that task runs.
                folderActivity.browserState = adapter;
                com.bumptech.glide.util.FixedPreloadSizeProvider sizeProvider = new com.bumptech.glide.util.FixedPreloadSizeProvider(FileqwertFolderActivityQw.itemWidth,
                        FileqwertFolderActivityQw.itemHeight);
                // The preloader uses the static item width and height and loads up to 10 items
                // ahead of the visible ones.
                com.bumptech.glide.ListPreloader preloader = new com.bumptech.glide.ListPreloader(requestManager, adapter, sizeProvider, 10);
                if (!AppUtils.isActivityGone(folderActivity)) {
                    // The count passed here is zero when the state files were skipped or
                    // dur_tmp.txt was absent.
                    folderActivity.runOnUiThread(new ListUpdateTask(this, entryCount, preloader));
                }
            }
        }
    }
}
