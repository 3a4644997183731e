package download;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import adapters.DownloadAdapter;

/**
 * Swipe handling of the downloads list: a row swiped left or right is removed.
 */
public final class DownloadSwipeCallback extends ItemTouchHelper.SimpleCallback {
    public final DownloadAdapter adapter;

    public DownloadSwipeCallback(DownloadAdapter adapter) {
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        this.adapter = adapter;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    /**
     * A swiped row is removed from the loaded downloads and from the list, and its notification
     * is cancelled. Nothing is deleted from storage.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getAdapterPosition();
        long id = adapter.getItem(position).id;
        DownloadManager.activeDownloads.remove(Long.valueOf(id));
        adapter.removeItem(null, position);
        adapter.notifyRemoved(position);
        // The notification id is derived from the download id, so it matches the one posted for
        // that download.
        DownloadNotifier.cancelNotification(adapter.activity, DownloadNotifier.notificationId(id));
    }
}
