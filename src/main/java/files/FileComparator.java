package files;

import java.io.File;
import java.util.Comparator;

/**
 * Orders the files the search looks through: mode 0 (folders handed over by the caller) by path,
 * any other mode (a folder listing) folders first, then by name; both ignoring case.
 */
public final class FileComparator implements Comparator<File> {
    public final int mode;

    public FileComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public int compare(File a, File b) {
        if (mode == 0) return a.getAbsolutePath().compareToIgnoreCase(b.getAbsolutePath());
        if (a.isDirectory() != b.isDirectory()) return a.isDirectory() ? -1 : 1;
        return a.getName().compareToIgnoreCase(b.getName());
    }
}
