/*
 * Plain holder of a folder listing's folders, files and display flags.
 */
package app.filebrowser;

import java.util.ArrayList;

public final class FileListState {
    public ArrayList folders;
    public ArrayList files;
    public boolean hideCreateFolder;
    public boolean checked;
    public boolean showActionButton;
}
