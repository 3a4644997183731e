/*
 * Orders files by the length of their absolute path. ascending is always false here, so longer
 * paths come first, e.g. "/a/bc" (5) before "/a" (2), and equal lengths compare as 0.
 */
package app.filebrowser;

import java.io.File;
import java.util.Comparator;

public final class FilePathLengthComparator implements Comparator
{
    public final boolean ascending;

    public FilePathLengthComparator()
    {
        ascending = false;
    }

    public int compare(Object a, Object b)
    {
        int sizeA = ((File) a).getAbsolutePath().length();
        int sizeB = ((File) b).getAbsolutePath().length();

        if(sizeA == sizeB) return 0;
        else if(ascending)
        return (sizeA > sizeB) ? 1:-1;
            else
        return (sizeA < sizeB) ? 1:-1;
    }
}
