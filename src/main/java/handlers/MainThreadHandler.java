package handlers;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A Handler on a given looper that dispatches on kind (the owner is the object that made it).
 * Each kind has its case in handleMessage; any other kind is left to Handler.
 */
public class MainThreadHandler extends Handler {
    public final Object owner;
    public final int kind;

    public MainThreadHandler(Object owner, Looper looper, int kind) {
        super(looper);
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (kind) {
            case 3:
                updateDownloadRow(msg);
                return;
            default:
                super.handleMessage(msg);
        }
    }

    /**
     * Kind 3, DlqwertActivityQw.listHandler (owner: the ActionRunnable that installed the list): the
     * engine posts a download's state here (obj = its DownloadInfo; 11 = a new download, 10 = started
     * again, other codes = a state or progress change). The row of that download is rebuilt, or added
     * at the top when the list does not have it yet.
     */
    private void updateDownloadRow(Message msg) {
        if (!(msg.obj instanceof download.DownloadInfo)) return;
        brivelin.app.lee.dlqwert.DlqwertActivityQw activity =
                ((download.DownloadListUpdater) ((app.callbacks.ActionRunnable) owner).holder).activity;
        adapters.DownloadAdapter adapter = activity.adapter;
        if (adapter == null || activity.isFinishing()) return;
        download.DownloadItem item = app.billing.DownloadUtils.toItem((download.DownloadInfo) msg.obj);
        for (int i = 0; i < adapter.items.size(); i++) {
            download.DownloadItem old = adapter.items.get(i);
            if (old.id == item.id) {
                // the row keeps its selection mark and highlight
                item.isSelected = old.isSelected;
                item.isHighlighted = old.isHighlighted;
                adapter.items.set(i, item);
                adapter.refreshItem(i);
                return;
            }
        }
        adapter.items.add(0, item);
        // rows below move down by one, and so do the selected positions
        for (int i = 0; i < adapter.selectedPositions.size(); i++) adapter.selectedPositions.set(i, adapter.selectedPositions.get(i) + 1);
        if (adapter.highlightedPosition != -1) adapter.highlightedPosition++;
        adapter.notifyItemInserted(0);
        activity.findViewById(brivelin.app.lee.R.id.fxdl_dl_info).setVisibility(android.view.View.GONE);
        activity.recyclerView.scrollToPosition(0);
    }
}
