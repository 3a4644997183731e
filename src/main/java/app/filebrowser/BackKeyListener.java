/*
 * Handles key events in the folder picker dialog so that releasing Back climbs one folder up
 * instead of closing the dialog. It opens the parent folder through AppHelpers.openInPicker. A
 * blocked parent is replaced by the storage list at rootPath, and so is a parent that fails
 * StorageAccessHelper.canWrite in settings mode.
 */
package app.filebrowser;

import android.content.DialogInterface;
import android.view.KeyEvent;

import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;

import java.io.File;
import app.core.AppHelpers;

public final class BackKeyListener implements DialogInterface.OnKeyListener {
    public final FolderPickerDialog host;

    public BackKeyListener(FolderPickerDialog host) {
        this.host = host;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean handled = false;
        // Only key releases are acted on; returning false for the press lets it pass through, so
        // one Back gesture is handled once, on key up.
        if (event.getAction() == KeyEvent.ACTION_DOWN)
            return false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            String currentPath = host.getCurrentPath();
            // With no current path, or when already at rootPath, there is nothing to climb to, so
            // handled stays false and the dialog is cancelled below.
            if (currentPath != null && !currentPath.equals(FileqwertFolderActivityQw.rootPath)) {
                File dir = new File(currentPath);
                // getParent returns null for a filesystem root such as "/", which also falls
                // through to cancelling.
                String parentPath = dir.getParent();
                if (parentPath != null) {
                    // In settings mode an unwritable parent sends the user to rootPath instead.
                    // The blocked-path check runs only when this test does not redirect.
                    if (host.fromSettings && !StorageAccessHelper.canWrite(parentPath)) {
                        parentPath = FileqwertFolderActivityQw.rootPath;
                    } else {
                        // Matching is exact and case-sensitive, so only a parent equal to a
                        // blocked entry is redirected.
                        for (String blocked : FileqwertFolderActivityQw.blockedPaths) {
                            if (blocked.equals(parentPath)) {
                                parentPath = FileqwertFolderActivityQw.rootPath;
                                break;
                            }
                        }
                    }
                    // The folder being left is passed along with the target parent and the default
                    // sort.
                    AppHelpers.openInPicker(FolderPickerDialog.defaultSort, host, parentPath, currentPath);
                    handled = true;
                }
            }
        }
        // Back on the storage list or at "/" cancels the dialog; other keys leave it open.
        if (!handled && keyCode == KeyEvent.KEYCODE_BACK)
            dialog.cancel();
        return handled;
    }
}
