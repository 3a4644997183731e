/*
 * Handles clicks on picker controls, chosen by action: 0 jumps to the storage list, 1 opens a sort
 * menu, and any other value opens the create-or-rename dialog for the current folder. Actions
 * other than 0 refuse to run on the storage list itself and show the unsupported alert instead.
 */
package app.filebrowser;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import brivelin.app.lee.R;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;

import listeners.SortItemClickListener;
import app.core.AppHelpers;

public final class StorageClickListener implements View.OnClickListener {
    public final FolderPickerDialog host;
    public final int action;
    public StorageClickListener(FolderPickerDialog host, int action) {
        this.action = action;
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0: {
                String path = host.getCurrentPath();
                // With no current path, nothing is done for any action.
                if (path != null) {
                    // Passes -1 as the sort instead of defaultSort, together with the folder being
                    // left.
                    AppHelpers.openInPicker(-1, host, FileqwertFolderActivityQw.rootPath, path);
                }
            }
            break;
            case 1: {
                String path = host.getCurrentPath();
                if (path != null) {
                    if (path.equals(FileqwertFolderActivityQw.rootPath)) {
                        FileqwertFolderActivityQw.showUnsupportedAlert(host.activity);
                        return;
                    }
                    PopupMenu popup = new PopupMenu(host.activity, v);
                    popup.inflate(R.menu.fileqwert_sort_storage_dia_qw);

                    final int sort = FolderPickerDialog.defaultSort;
                    int checkedIndex = 0;

                    // The menu has two entries: index 0 is checked when defaultSort is 0, and
                    // index 1 for any other value.
                    if (sort != 0) checkedIndex = 1;
                    popup.getMenu().getItem(checkedIndex).setChecked(true);
                    // SortItemClickListener receives the sort in effect when the menu opened, plus
                    // the current path.
                    popup.setOnMenuItemClickListener(new SortItemClickListener(this, sort, path));
                    popup.show();

                }
            }
            break;
            default: {
                String path = host.getCurrentPath();
                if (path != null) {
                    if (path.equals(FileqwertFolderActivityQw.rootPath)) {
                        FileqwertFolderActivityQw.showUnsupportedAlert(host.activity);
                        return;
                    }
                    FolderPickerDialog.showCreateOrRenameDialog(host.activity, host, path, null);
                }
            }
        }
    }
}
