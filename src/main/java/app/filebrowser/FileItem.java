package app.filebrowser;

import android.net.Uri;

import java.io.File;

/**
 * One entry of the file list (built by AppHelpers.toFileItem / AppHelpers.toFileItems and ConfigStore.buildItems).
 * type: 0 folder, 1 image, 2 video, 3 audio, 4 other file.
 */
public final class FileItem {
    public String title;
    public File file;
    /** SAF or status document uri; null for plain files. */
    public Uri uri;
    public int type;
    public boolean hasThumbnail;
    /** -1 when not selected, else the item's position. */
    public int selectionIndex = -1;
    public long dateModified;
    public long size;
    /** A newly created item, highlighted once. */
    public boolean flagged;
    public boolean isDirectory;
    public String mimeType;
}
