/*
 * Sorts File objects for any kind other than 0, or FileItem objects for kind 0. Dates and sizes
 * put larger values first, and names compare case-insensitively in ascending order. Any other
 * sortKey returns 0 for every pair, so it imposes no order. The File branch has no size key.
 */
package app.filebrowser;

import java.io.File;
import java.util.Comparator;

public final class FileSortComparator implements Comparator
{
    public final int kind;
    public final int sortKey;

    public FileSortComparator(int key, int kind)
    {
        this.kind = kind;
        this.sortKey = key;
    }

    public final int compare(Object a, Object b)
    {
        switch(kind)
        {
            // default is written first, but the switch still matches case 0 before it; every other
            // kind lands here.
            default: // Plain files
            	File fileA = (File) a, fileB = (File) b;

                if(sortKey == 0) // Date Modified
                {
                    long dateModifiedA = fileA.lastModified();
                    long dateModifiedB = fileB.lastModified();
                    // Newer first, e.g. lastModified 200 against 100 gives -1, so the 200 file
                    // sorts ahead.
                    if(dateModifiedA == dateModifiedB)return 0;
                    else return (dateModifiedA < dateModifiedB) ? 1:-1;

                } else if(sortKey == 1) // Name
                {
                return fileA.getName().compareToIgnoreCase(
                		fileB.getName());
                }
                else return 0;
                
            case 0: // File items
                FileItem itemA = (FileItem) a;
                FileItem itemB = (FileItem) b;
                
                // Same newest-first rule as the File branch, but using the dateModified value
                // stored in the item.
                if(sortKey == 0) // Date (Recent is on top)
                {
                    if(itemA.dateModified == itemB.dateModified)return 0;
                    return (itemA.dateModified < itemB.dateModified) ? 1:-1;
                }
                else if(sortKey == 1) // By Name
                {
                	return itemA.title.compareToIgnoreCase(itemB.title);
                } else if(sortKey == 2) // By Size
                {
                	// Larger items first, e.g. 2048 against 512 gives -1.
                	if(itemA.size == itemB.size)return 0;
                	return (itemA.size < itemB.size) ? 1:-1;
                }
                else return 0;
        }
    }
}
