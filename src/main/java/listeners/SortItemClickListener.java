package listeners;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import app.filebrowser.FolderPickerDialog;
import app.filebrowser.StorageClickListener;
import brivelin.app.lee.R;
import app.core.AppHelpers;
import app.pack.AppUtils;

/** The folder picker's sort popup: date (0) or name (1); a change is saved and the folder re-listed. */
public final class SortItemClickListener implements PopupMenu.OnMenuItemClickListener {
    public final StorageClickListener owner;
    public final int oldSort;
    public final String path;

    public SortItemClickListener(StorageClickListener owner, int oldSort, String path) {
        this.owner = owner;
        this.oldSort = oldSort;
        this.path = path;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int sort = item.getItemId() == R.id.lxfm_sto_dia_sort_name ? 1 : 0;
        if (sort != oldSort) {
            FolderPickerDialog.defaultSort = sort;
            AppUtils.prefInt(owner.host.activity, "dir_order_key", sort);
            AppHelpers.openInPicker(sort, owner.host, path, null);
        }
        return true;
    }
}
