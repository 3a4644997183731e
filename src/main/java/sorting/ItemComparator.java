package sorting;

import java.io.File;
import java.util.Comparator;

import download.DownloadInfo;
import download.DownloadItem;

/**
 * One comparator, the order chosen by kind (owner is the caller, unused):
 * 2 = download rows, newest first (ids are the time the download was added);
 * 3 = chunk files "start-end.fxdl" by their numeric start;
 * 4 = downloads by queueId, first queued first.
 */
public final class ItemComparator implements Comparator<Object> {
    public final int kind;
    public final Object owner;

    public ItemComparator(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public int compare(Object a, Object b) {
        switch (kind) {
            case 2:
                return Long.compare(((DownloadItem) b).id, ((DownloadItem) a).id);
            case 3:
                return Long.compare(chunkStart((File) a), chunkStart((File) b));
            default:
                return Long.compare(((DownloadInfo) a).queueId, ((DownloadInfo) b).queueId);
        }
    }

    private static long chunkStart(File file) {
        String name = file.getName();
        int dash = name.indexOf('-');
        return Long.parseLong(dash == -1 ? name : name.substring(0, dash));
    }
}
