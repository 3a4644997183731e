package app.filebrowser;

import android.content.DialogInterface;

import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;

/** "Proceed" of the pre-Android 11 SD-card instructions: launches the tree picker. */
public final class ProceedClickListener implements DialogInterface.OnClickListener {
    public final FileqwertFolderActivityQw activity;
    public final String path;

    public ProceedClickListener(FileqwertFolderActivityQw activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        StorageAccessHelper.resolveTreeUri(activity, path, false, true);
    }
}
