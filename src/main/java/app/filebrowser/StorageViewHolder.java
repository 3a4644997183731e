/*
 * Row view for the picker list that turns taps into navigation. A first tap selects a row, and a
 * second tap on the selected row opens it through AppHelpers.openInPicker. In settings mode the
 * target is first narrowed to a location that may be used. A long press marks the row selected and
 * reuses onClick, so the row opens at once.
 */
package app.filebrowser;

import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import brivelin.app.lee.R;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;

import java.io.File;

import androidx.recyclerview.widget.RecyclerView;
import app.core.AppHelpers;
import app.pack.AppUtils;

public final class StorageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    public final View root;
    public final TextView titleView;
    public final View background;
    public final RelativeLayout iconContainer;
    public final ImageView thumbView;
    public final FolderPickerDialog host;

    public StorageViewHolder(View view, FolderPickerDialog host) {
        super(view);
        this.host=host;
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        root=view;
        titleView=view.findViewById(R.id.lxfm_sto_lv_title);
        background=view.findViewById(R.id.lxfm_sto_dia_lv_bg);
        iconContainer=view.findViewById(R.id.lxfm_sto_lv_ico);
        thumbView=view.findViewById(R.id.lxfm_sto_lv_thumb);
    }

    @Override
    public void onClick(View view) {
        // The folder shown now; it becomes the from-path for navigation and the pathHistory key.
        String path = host.getCurrentPath();
        int sort = FolderPickerDialog.defaultSort;
        int position = getAdapterPosition();
        File file = (File) host.adapter.items.get(position);
        // An entry that no longer exists triggers a reload of the current folder instead of
        // navigation.
        if (!file.exists()) {
            AppHelpers.openInPicker(sort, host, path, null);
            return;
        }
        // The history value is the tapped path and its position joined by "<|ph|>", e.g.
        // "/storage/x/Music<|ph|>3".
        String pathAndPosition = file.getPath() + "<|ph|>" + position;
        host.adapter.pathHistory.put(path, pathAndPosition);
        StorageListAdapter adapter = host.adapter;
        int previous = adapter.selectedPosition;
        // Selecting a new row redraws it and the previously selected row, if any, so only one
        // highlight shows.
        if (position != previous) {
            // The first tap only selects the entry
            adapter.selectedPosition = position;
            adapter.notifyItemChanged(position);
            if (previous != -1)
                host.adapter.notifyItemChanged(previous);
            return;
        }
        String absolutePath = file.getAbsolutePath();
        if (host.fromSettings) {
            // With scoped storage, a tapped root becomes its Download folder, e.g.
            // "/storage/emulated/0" becomes "/storage/emulated/0/Download". A path already inside
            // some root's Download folder is kept, and anything else falls back to the storage
            // list at rootPath.
            if (AppHelpers.isScopedStorage()) {
                // Only Download folders of the storage roots may be picked here
                boolean allowed = false;
                for (String root : StorageAccessHelper.storageRoots) {
                    if (root.equalsIgnoreCase(absolutePath)) {
                        absolutePath = new File(root, Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
                        allowed = true;
                        break;
                    }
                }
                if (!allowed) {
                    for (String root : StorageAccessHelper.storageRoots) {
                        // Unlike the root match above, this prefix test is case-sensitive.
                        if (absolutePath.startsWith(new File(root, Environment.DIRECTORY_DOWNLOADS).getAbsolutePath())) {
                            allowed = true;
                            break;
                        }
                    }
                }
                if (!allowed)
                    absolutePath = FileqwertFolderActivityQw.rootPath;
            } else if (!StorageAccessHelper.canWrite(absolutePath)) {
                // For an unwritable path, the first root that prefixes it is used to build a fixed
                // Android/data folder path. Only that root is checked, and the candidate is used
                // only if it exists on disk.
                String appFolder = null;
                for (String root : StorageAccessHelper.storageRoots) {
                    if (!absolutePath.startsWith(root))
                        continue;
                    String candidate = root + "/Android/data/brivelin.app.lee";
                    if (new File(candidate).exists())
                        appFolder = candidate;
                    break;
                }
                // With no usable folder, an error message is shown and nothing is opened.
                if (appFolder == null) {
                    AppUtils.showMessage(view.getContext(), "Error", "Sorry, you can't choose this location==" + absolutePath + StorageAccessHelper.storageRoots.length);
                    return;
                }
                absolutePath = appFolder;
            }
        }
        AppHelpers.openInPicker(sort, host, absolutePath, path);
    }

    @Override
    public boolean onLongClick(View view) {
        // Uses the layout position; if the entry no longer exists, the current folder is reloaded.
        int position=getLayoutPosition();
        if (!((File) host.adapter.items.get(position)).exists()){
            String path=host.getCurrentPath();
            AppHelpers.openInPicker(FolderPickerDialog.defaultSort, host, path, null);
            return true;
        }
        // Pre-selecting the row makes onClick see a second tap, so a long press opens the entry
        // straight away.
        host.adapter.selectedPosition=getLayoutPosition();
        onClick(view);
        return true;
    }
}
