package app.filebrowser;

import java.util.ArrayList;

import app.pack.AppUtils;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;
import app.core.AppHelpers;

/**
 * Re-lists the activity's current folder in the background (onResume), then shows the new list.
 * kind 0 = the listing (IO pool), kind 1 = the UI step.
 */
public final class FileListTask implements Runnable {
    public final FileqwertFolderActivityQw activity;
    public final int kind;
    public final String path;
    public final ArrayList list;

    public FileListTask(FileqwertFolderActivityQw activity, int kind) {
        this(activity, kind, activity.getCurrentPath(), null);
    }

    private FileListTask(FileqwertFolderActivityQw activity, int kind, String path, ArrayList list) {
        this.activity = activity;
        this.kind = kind;
        this.path = path;
        this.list = list;
    }

    @Override
    public void run() {
        if (kind == 0) {
            ArrayList items = AppHelpers.listFolder(activity, path, activity.sortOrder);
            if (!AppUtils.isActivityGone(activity))
                activity.runOnUiThread(new FileListTask(activity, 1, path, items));
            return;
        }
        // A listing for a path the user has already left is dropped.
        if (path == null || !path.equals(activity.getCurrentPath())) return;
        activity.loadingBar.setVisibility(android.view.View.GONE);
        activity.browserState.resetItems(list);
        activity.browserState.refresh();
    }
}
