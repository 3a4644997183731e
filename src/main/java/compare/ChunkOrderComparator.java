package compare;

import java.util.Comparator;

import sorting.ItemComparator;

/** The name DownloadTask's join-resume uses for sorting.ItemComparator (kind 3: chunk files by their numeric start). */
public final class ChunkOrderComparator implements Comparator<Object> {
    private final ItemComparator comparator;

    public ChunkOrderComparator(int kind) {
        this.comparator = new ItemComparator(kind, null);
    }

    @Override
    public int compare(Object a, Object b) {
        return comparator.compare(a, b);
    }
}
