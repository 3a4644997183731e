package app.filebrowser;

import android.os.Parcelable;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.ListPreloader;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import brivelin.app.lee.R;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The file list of FileqwertFolderActivityQw (list or grid cells by activity.layoutType), with the
 * selection, the cut/copy clipboard and the per-path scroll states. Also the preload model provider
 * of the list's RecyclerViewPreloader.
 */
public final class FileListAdapter extends RecyclerView.Adapter<FileViewHolder>
        implements ListPreloader.PreloadModelProvider<FileItem> {
    public final FileqwertFolderActivityQw activity;
    public ArrayList<FileItem> items;
    public int itemCount;
    public final RequestManager requestManager;
    public final ArrayList<Integer> selectedPositions = new ArrayList<>();
    public ActionMode actionMode;
    /** The copy/cut clipboard. */
    public ArrayList cachedItems;
    /** Counts listings; ties a cut to the listing it came from. */
    public int loadCount;
    public final HashMap<String, Parcelable> pathSelections = new HashMap<>();
    public int markedPosition = -1;
    public final HashMap<String, Object> markedPaths = new HashMap<>();

    public FileListAdapter(FileqwertFolderActivityQw activity, ArrayList<FileItem> items, RequestManager requestManager) {
        this.activity = activity;
        this.requestManager = requestManager;
        resetItems(items);
    }

    public final void resetItems(ArrayList list) {
        this.items = list != null ? list : new ArrayList<FileItem>();
        this.itemCount = this.items.size();
    }

    /** The name the search results use for resetItems. */
    public final void setItems(ArrayList list) {
        resetItems(list);
    }

    public final void refresh() {
        notifyDataSetChanged();
    }

    public final void refreshItem(int pos) {
        notifyItemChanged(pos);
    }

    public final void deselect(int pos) {
        if (pos < 0 || pos >= itemCount) return;
        items.get(pos).selectionIndex = -1;
        selectedPositions.remove(Integer.valueOf(pos));
        notifyItemChanged(pos);
    }

    public final void insert(FileItem item, int pos) {
        items.add(pos, item);
        itemCount++;
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        return activity.layoutType == 1 ? 1 : 2;
    }

    @NonNull
    @Override
    public FileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == 1 ? R.layout.fileqwert_file_rv_qw : R.layout.fileqwert_file_grid_qw;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new FileViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(@NonNull FileViewHolder holder, int position) {
        FileItem item = items.get(position);
        holder.title.setText(item.title);
        String date = DateFormat.format("dd MMM yyyy, HH:mm", item.dateModified).toString();
        if (item.isDirectory) {
            holder.title1.setText(date);
            holder.title2.setText("");
        } else {
            holder.title1.setText(Formatter.formatFileSize(activity, item.size));
            holder.title2.setText(date);
        }
        holder.check.setVisibility(item.selectionIndex != -1 ? View.VISIBLE : View.GONE);
        holder.itemView.setBackgroundColor(item.flagged ? 0x2200C853 : 0);
        int icon = item.isDirectory ? R.drawable.lxfm_ic_folder_w : R.drawable.lxfm_ic_file;
        holder.thumbIcon.setImageResource(icon);
        holder.content.setBackgroundResource(item.isDirectory ? R.drawable.lxfm_folder_bg : 0);
        config.AppConfig.bindHolder(holder, item);
        if (item.hasThumbnail) {
            thumbRequest(item).listener(new ThumbnailLoadListener(this, holder)).into(holder.thumb);
        } else {
            requestManager.clear(holder.thumb);
            holder.thumb.setImageDrawable(null);
        }
    }

    private RequestBuilder<android.graphics.drawable.Drawable> thumbRequest(FileItem item) {
        int size = Math.max(1, FileqwertFolderActivityQw.thumbSize);
        return requestManager.load(item.uri != null ? item.uri : item.file).override(size, size).centerCrop();
    }

    @NonNull
    @Override
    public List<FileItem> getPreloadItems(int position) {
        if (position < 0 || position >= itemCount || !items.get(position).hasThumbnail)
            return Collections.emptyList();
        return Collections.singletonList(items.get(position));
    }

    @Override
    public RequestBuilder<?> getPreloadRequestBuilder(@NonNull FileItem item) {
        return thumbRequest(item);
    }
}
