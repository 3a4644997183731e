/*
 * Adapter for the picker's list of storage roots or subfolders, with one File per row. setItems
 * copies the list, caches its size and clears the selection. It also decides from the host's
 * current path whether rows are storage roots, which changes the labels and icons drawn in
 * onBindViewHolder. StorageViewHolder sets selectedPosition on tap and records the entry and
 * position tapped in each folder in pathHistory.
 */
package app.filebrowser;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ui2.MultiTargetHandler;

import androidx.core.content.ContextCompat;
import android.view.ViewGroup;

import brivelin.app.lee.R;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import app.core.AppHelpers;


public final class StorageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ArrayList items;
    public boolean atStorageRoot;
    public final HashMap selectedPaths;
    public final FolderPickerDialog host;
    public final HashMap pathHistory;
    /**
     * Mirrors items.size() as of the last setItems; it is not updated if items is changed
     * directly.
     */
    public int itemCount =0;
    /**
     * -1 means no row is highlighted.
     */
    public int selectedPosition;

    public StorageListAdapter(FolderPickerDialog host, ArrayList items) {
        // host is assigned before setItems runs because setItems reads host's drag listener and
        // current path.
        this.selectedPosition = -1;
        this.selectedPaths = new HashMap();
        this.pathHistory = new HashMap();
        this.host=host;
        this.setItems(items);
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StorageViewHolder storageHolder = (StorageViewHolder) holder;
        File fileObj = (File) items.get(position);

        String name = fileObj.getName();
        int iconRes = R.drawable.lxfm_ic_new_phone;

        // On the storage list, row 0 shows the phone icon. Later rows show the USB icon when their
        // folder name matches storageHandler's owner, ignoring case, and the SD icon otherwise.
        if (atStorageRoot) {
            if (position != 0){
                MultiTargetHandler handler = AppHelpers.storageHandler;
                if (handler!=null && handler.owner!=null && ((String) handler.owner).equalsIgnoreCase(fileObj.getName()))
                    iconRes = R.drawable.lxfm_ic_new_usb;
                else
                    iconRes = R.drawable.lxfm_ic_new_sd;}
            // A name from AppHelpers.storageName replaces the folder name when present, then free
            // space is appended, giving a label such as name plus " (Free 12 GB)".
            String rootName = AppHelpers.storageName(fileObj);
            if (rootName!=null)
                name=rootName;
             name = name + " (Free " + Formatter.formatFileSize(host.activity, fileObj.getUsableSpace()) + ")";
        }

        // Zero is fully transparent; setting the color on every bind clears highlights left on
        // recycled views.
        int bgColor = 0;
        if (selectedPosition == position) {
            // Settings mode uses a fixed dark grey instead of the themed selection color.
            if (host.fromSettings) {
                bgColor= Color.parseColor("#333333");
            }
            else
                bgColor = ContextCompat.getColor(host.activity, R.color.lxfm_rv_select);
        }

        storageHolder.background.setBackgroundColor(bgColor);
        storageHolder.titleView.setText(name);

        Drawable iconBg; Drawable thumbDrawable;
        // Storage rows get the small storage background with the chosen device icon; folder rows
        // always get the folder background and icon.
        if (atStorageRoot) {
            iconBg = ContextCompat.getDrawable(host.activity, R.drawable.storage_bg_small);
            thumbDrawable = ContextCompat.getDrawable(host.activity, iconRes);
        }
        else {
            iconBg = ContextCompat.getDrawable(host.activity, R.drawable.lxfm_folder_bg);
            thumbDrawable = ContextCompat.getDrawable(host.activity, R.drawable.lxfm_ic_folder_w);
        }
        storageHolder.iconContainer.setBackground(iconBg);
        storageHolder.thumbView.setImageDrawable(thumbDrawable);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fileqwert_storage_rv_qw, parent, false);
        return new StorageViewHolder(view,host);
    }

    public final void setItems(ArrayList newItems) {
        // Any drag state is reset before the items change underneath it.
        if (host.dragListener!=null)
            host.dragListener.reset();
        // A copy is kept, so later changes to the caller's list do not reach the adapter.
        this.items = new ArrayList(newItems);
        this.itemCount = this.items.size();
        this.selectedPosition = -1;

        String path = host.getCurrentPath();
        // Root mode applies when the host has no current path or is at rootPath, so the host's
        // path must already point to the new folder when this runs.
        this.atStorageRoot = path == null || path.equals(FileqwertFolderActivityQw.rootPath);
    }

    /** Redraws a row that lost the selection highlight. */
    public final void deselect(int position) {
        notifyItemChanged(position);
    }
}
