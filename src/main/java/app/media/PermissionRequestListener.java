/*
 * Dialog click handler that asks for storage access to the folder holding a file. It passes the
 * shared storage roots and that folder's path to AppConfig.requestStorageAccess and ignores which
 * button was pressed.
 */
package app.media;

import android.content.Context;
import android.content.DialogInterface;

import app.filebrowser.StorageAccessHelper;
import config.AppConfig;

import java.io.File;

public final class PermissionRequestListener implements DialogInterface.OnClickListener {

    public final Context context;
    public final File file;

    public PermissionRequestListener(Context context, File file) {
        this.context = context;
        this.file    = file;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String[] storageRoots = StorageAccessHelper.storageRoots;
        String parentDir = file.getParent();
        AppConfig.requestStorageAccess(context, storageRoots, parentDir);
    }
}
