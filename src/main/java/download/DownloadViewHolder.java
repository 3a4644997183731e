/*
 * Holds the views of one download row and handles taps on it. A tap either highlights the row and
 * opens a popup whose actions depend on the download's state, or toggles the row's selection. A
 * long press on a non-running row starts selection mode if needed and toggles it. Selection lives
 * in the adapter's selectedPositions, mirrored in each item's isSelected flag, while the highlight
 * is tracked by adapter.highlightedPosition.
 */
package download;

import android.app.Dialog;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import android.util.Pair;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import brivelin.app.lee.R;
import brivelin.app.lee.dlqwert.DlqwertActivityQw;


import app.billing.DownloadUtils;


import adapters.DownloadAdapter;

import config.AppConfig;


public final class DownloadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    public final DownloadAdapter adapter;
    public final DlqwertActivityQw activity;
    public final View itemView;
    public final View selectedMark;
    public final ImageView icon;
    public final TextView title;
    public final ProgressBar progressBar;
    public final TextView percentText;
    public final TextView timeText;
    public final TextView speedText;
    public final ImageButton stopButton;
    public final ImageButton closeButton;

    public DownloadViewHolder(View view, DownloadAdapter adapter) {
        super(view);
        this.adapter = adapter;
        this.activity = adapter.activity;
        // The row listens for its own taps and long presses; the stop and close buttons get
        // separate listeners below.
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        this.itemView = view;
        this.selectedMark = view.findViewById(R.id.fxdl_act_selected);
        view.findViewById(R.id.fxdl_dl_cont);
        this.icon = (ImageView) view.findViewById(R.id.fxdl_dl_icon);
        this.title = (TextView) view.findViewById(R.id.fxdl_dl_title);
        this.progressBar = (ProgressBar) view.findViewById(R.id.fxdl_dl_progress);
        this.percentText = (TextView) view.findViewById(R.id.fxdl_dl_percent);
        this.timeText = (TextView) view.findViewById(R.id.fxdl_dl_time);
        this.speedText = (TextView) view.findViewById(R.id.fxdl_dl_speed);
        this.stopButton = (ImageButton) view.findViewById(R.id.fxdl_dl_stop);
        this.closeButton = (ImageButton) view.findViewById(R.id.fxdl_dl_close);
        // Action 0 stops the row's running task; action 1 asks to confirm its deletion.
        this.stopButton.setOnClickListener(new ActionClickListener(this, 0));
        this.closeButton.setOnClickListener(new ActionClickListener(this, 1));
    }

    @Override
    public final void onClick(View view) {
        Dialog dialog;
        int position = getItemPosition();
        DownloadAdapter adapter = this.adapter;
        DownloadItem item = adapter.getItem(position);
        // Running rows always open the popup; other rows open it only when nothing is selected,
        // otherwise the tap toggles selection.
        if (item.isRunning || adapter.selectedPositions.isEmpty()) {
            int highlighted = adapter.highlightedPosition;
            // The previous highlight is bounds-checked against the current item count before it is
            // cleared.
            if (highlighted != -1 && highlighted < adapter.getItemCount()) {
                adapter.getItem(adapter.highlightedPosition).isHighlighted = false;
                adapter.refreshItem(adapter.highlightedPosition);
            }
            // The new highlight is stored in the item and in highlightedPosition so the next tap
            // can clear it.
            item.isHighlighted = true;
            adapter.refreshItem(position);
            adapter.highlightedPosition = position;
            DlqwertActivityQw activity = adapter.activity;
            long id = adapter.getItem(position).id;
            DownloadInfo info = DownloadManager.activeDownloads.get(id);
            Pair<Dialog, Integer> popup = null;
            // The popup is built only while the id is still in activeDownloads; otherwise no
            // dialog is shown and rowPopup becomes null.
            View popupView = info != null ? LayoutInflater.from(activity).inflate(R.layout.dlqwert_rv_popup_qw, null) : null;
            if (info != null) {
                ((TextView) popupView.findViewById(R.id.fxdl_dl_popup)).setText(info.title);
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
                builder.setView(popupView);
                dialog = builder.create();
            } else {
                dialog = null;
            }
            if (info != null) {
                TextView error = (TextView) popupView.findViewById(R.id.fxdl_rv_popup_error);
                TextView open = (TextView) popupView.findViewById(R.id.fxdl_rv_popup_open);
                TextView queue = (TextView) popupView.findViewById(R.id.fxdl_rv_popup_queue);
                TextView unqueue = (TextView) popupView.findViewById(R.id.fxdl_rv_popup_unqueue);
                TextView start = (TextView) popupView.findViewById(R.id.fxdl_rv_popup_start);
                TextView delete = (TextView) popupView.findViewById(R.id.fxdl_rv_popup_delete);
                TextView restart = (TextView) popupView.findViewById(R.id.fxdl_rv_popup_restart);
                // Restart is hidden unless something is already stored for this id.
                if (DownloadUtils.getStoredLength(id) < 1) {
                    restart.setVisibility(View.GONE);
                }
                long activeId = DownloadManager.findActiveId();
                if (info.resumable) {
                    start.setText("● Resume");
                }
                String errorCode = info.errorCode;
                if (errorCode != null) {
                    // Only a mismatch error with AppConfig.mismatched set turns the line into a
                    // bold FIX ERROR action; other error codes show the line with its layout text.
                    if (errorCode.equals("MISMATCHED_ERROR") && AppConfig.mismatched != null) {
                        error.setTextColor(ContextCompat.getColor(activity, R.color.colorSecondary));
                        error.setTypeface(error.getTypeface(), Typeface.BOLD);
                        error.setText("● FIX ERROR");
                    }
                    error.setVisibility(View.VISIBLE);
                }
                // The active download hides start and delete. An unfinished one shows unqueue when
                // queued; otherwise it shows queue only while another download is active.
                if (activeId == id) {
                    start.setVisibility(View.GONE);
                    delete.setVisibility(View.GONE);
                } else if (info.completedPath == null) {
                    if (info.queueId != -1) unqueue.setVisibility(View.VISIBLE);
                    else if (activeId != -1) {
                        queue.setVisibility(View.VISIBLE);
                    }
                }
                // A completed download shows open and hides start, whatever label start got above.
                if (info.completedPath != null) {
                    open.setVisibility(View.VISIBLE);
                    start.setVisibility(View.GONE);
                }
            }
            if (dialog != null) {
                dialog.show();
                popup = new Pair<>(dialog, position);
            }
            // Overwritten on every popup tap, with null when no dialog was built, so the activity
            // only sees the latest dialog and its row position.
            this.activity.rowPopup = popup;
            return;
        }
        toggleSelection(position);
    }

    /** The row's position in the adapter. */
    public final int getItemPosition() {
        return getAbsoluteAdapterPosition();
    }

    @Override
    public final boolean onLongClick(View view) {
        int position = getItemPosition();
        DownloadAdapter adapter = this.adapter;
        boolean running = adapter.getItem(position).isRunning;
        // Running rows never enter selection; returning false leaves the long press unconsumed.
        if (running) return false;
        // Selection mode is started before the first position is added, while the selection is
        // still empty.
        if (adapter.selectedPositions.isEmpty()) {
            adapter.startSelectionMode();
        }
        toggleSelection(position);
        return true;
    }

    /**
     * Adds or removes a row position in the selection and mirrors it in the item's isSelected flag.
     */
    public final void toggleSelection(int position) {
        DownloadAdapter adapter = this.adapter;
        DownloadItem item = adapter.getItem(position);
        // remove gets the index found by indexOf, not the position value, so the entry holding
        // this position is the one removed.
        int indexOf = adapter.selectedPositions.indexOf(position);
        if (indexOf != -1) {
            item.isSelected = false;
            adapter.selectedPositions.remove(indexOf);
            // Only emptying the selection hides the delete menu item; adding a position does not
            // touch the menu here.
            if (adapter.selectedPositions.isEmpty()) {
                activity.menu.findItem(R.id.fxdl_act_menu_delete).setVisible(false);
            }
        } else {
            adapter.selectedPositions.add(position);
            item.isSelected = true;
        }
        adapter.refreshItem(position);
    }
}
