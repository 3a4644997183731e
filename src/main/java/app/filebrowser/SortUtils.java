package app.filebrowser;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The file list's sort: order 0 date (newest first), 1 name, 2 size (largest first).
 */
public final class SortUtils {
    private SortUtils() {
    }

    public static void sortFiles(ArrayList list, int order) {
        Collections.sort(list, new FileSortComparator(order, 0));
    }
}
