package ordering;

import java.util.Comparator;

import sorting.ItemComparator;

/** The name DownloadTask's queue uses for sorting.ItemComparator (kind 4: downloads by queueId). */
public final class SelectorComparator implements Comparator<Object> {
    private final ItemComparator comparator;

    public SelectorComparator(int kind, Object owner) {
        this.comparator = new ItemComparator(kind, owner);
    }

    @Override
    public int compare(Object a, Object b) {
        return comparator.compare(a, b);
    }
}
