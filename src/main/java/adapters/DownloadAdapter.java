package adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.billing.DownloadUtils;

import brivelin.app.lee.R;
import brivelin.app.lee.dlqwert.DlqwertActivityQw;

import download.DownloadInfo;
import download.DownloadItem;
import download.DownloadManager;
import download.DownloadNotifier;
import download.DownloadViewHolder;

import java.util.ArrayList;

/**
 * Rows of the downloads screen. Holds the row snapshots, the multi-select positions and the
 * highlighted row (the one whose popup was opened last).
 */
public final class DownloadAdapter extends RecyclerView.Adapter<DownloadViewHolder> {
    public final DlqwertActivityQw activity;
    public ArrayList<DownloadItem> items;
    public final ArrayList<Integer> selectedPositions = new ArrayList<>();
    public int highlightedPosition = -1;

    public DownloadAdapter(DlqwertActivityQw activity, ArrayList<DownloadItem> items) {
        this.activity = activity;
        this.items = items;
    }

    public DownloadItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public DownloadViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dlqwert_rv_list_qw, parent, false);
        return new DownloadViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(@NonNull DownloadViewHolder holder, int position) {
        DownloadItem item = items.get(position);
        holder.title.setText(item.title);
        holder.icon.setImageResource(item.iconRes);
        holder.selectedMark.setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
        holder.itemView.setBackgroundColor(item.isHighlighted ? 0x223F51B5 : 0);
        holder.percentText.setText(item.summary);
        // Only the running download shows a bar, speed, time left and the stop button; the
        // others show the delete button.
        if (item.isRunning) {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.setIndeterminate(item.progress < 0);
            if (item.progress >= 0) holder.progressBar.setProgress(item.progress);
            holder.speedText.setText(item.speedText);
            holder.timeText.setText(item.timeLeftText);
            holder.stopButton.setVisibility(View.VISIBLE);
            holder.closeButton.setVisibility(View.GONE);
        } else {
            holder.progressBar.setVisibility(View.GONE);
            holder.speedText.setText(null);
            holder.timeText.setText(null);
            holder.stopButton.setVisibility(View.GONE);
            holder.closeButton.setVisibility(View.VISIBLE);
        }
        holder.speedText.setVisibility(TextUtils.isEmpty(holder.speedText.getText()) ? View.GONE : View.VISIBLE);
        holder.timeText.setVisibility(TextUtils.isEmpty(holder.timeText.getText()) ? View.GONE : View.VISIBLE);
    }

    /** Drops the row's data; the caller tells the list (notifyRemoved). */
    public void removeItem(Object unused, int position) {
        items.remove(position);
    }

    /** Tells the list that the row at position went away. */
    public void notifyRemoved(int position) {
        notifyItemRemoved(position);
    }

    public void refreshItem(int position) {
        notifyItemChanged(position);
    }

    public void notifyChanged() {
        notifyDataSetChanged();
        activity.findViewById(R.id.fxdl_dl_info).setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Shows the toolbar's delete entry while rows are selected. */
    public void startSelectionMode() {
        MenuItem delete = activity.menu.findItem(R.id.fxdl_act_menu_delete);
        delete.setVisible(true);
    }

    public void onSelectionChanged() {
        activity.menu.findItem(R.id.fxdl_act_menu_delete).setVisible(!selectedPositions.isEmpty());
    }

    /** Leaves selection mode: unmarks every selected row and hides the delete entry. */
    public void clearSelection() {
        for (int position : selectedPositions) {
            if (position < items.size()) items.get(position).isSelected = false;
        }
        selectedPositions.clear();
        activity.menu.findItem(R.id.fxdl_act_menu_delete).setVisible(false);
        notifyDataSetChanged();
    }

    /**
     * Forgets a download: removes it from the loaded list, deletes its partial data and stored
     * state and cancels its notification. withFile also deletes the finished file.
     */
    public static void deleteDownload(DlqwertActivityQw activity, long id, boolean withFile) {
        DownloadInfo info = DownloadManager.activeDownloads == null ? null : DownloadManager.activeDownloads.remove(id);
        DownloadUtils.discardDownload(id, activity, withFile && info != null ? info.completedPath : null);
        DownloadNotifier.cancelNotification(activity, DownloadNotifier.notificationId(id));
    }
}
