package com.bumptech.glide;

import java.util.ArrayList;
import java.util.Collections;

import app.filebrowser.FileSortComparator;

/**
 * The file list's sort (an app class the minified code put under this name, not a Glide class):
 * order 0 date (newest first), 1 name, 2 size (largest first).
 */
public final class SortUtils {
    private SortUtils() {
    }

    public static void sortFiles(ArrayList list, int order) {
        Collections.sort(list, new FileSortComparator(order, 0));
    }
}
