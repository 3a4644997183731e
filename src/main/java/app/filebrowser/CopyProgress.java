package app.filebrowser;

import java.io.File;
import java.util.ArrayList;

/**
 * Totals of a file operation, filled by ConfigStore.collectTree and advanced by
 * AppConfig.updateProgress. The flags choose what collectTree records: folders, files, bytes and
 * the list of files.
 */
public final class CopyProgress {
    public final boolean countFolders, countFiles, sumBytes, collectFiles;
    public int foldersCounted;
    /** Number of files counted. */
    public int fileCount;
    public long totalBytes;
    public ArrayList<File> pendingFiles;
    /** The name TaskRunner uses for pendingFiles (the same list). */
    public ArrayList<File> files;
    /** Progress so far. */
    public int filesDone;
    public long bytesDone;
    public String currentName;

    public CopyProgress(boolean countFolders, boolean countFiles, boolean sumBytes, boolean collectFiles) {
        this.countFolders = countFolders;
        this.countFiles = countFiles;
        this.sumBytes = sumBytes;
        this.collectFiles = collectFiles;
        this.pendingFiles = new ArrayList<>();
        this.files = pendingFiles;
    }
}
