package download;

import android.net.Uri;
import android.text.Spanned;

/**
 * Mutable state of one download shared by the list, the popup and the workers. -1 marks an unset
 * id, queue, state, progress, size or fileIndex.
 */
public final class DownloadInfo {
    public long id = -1;
    public String title;
    public String path;
    public Uri uri;
    public String mimeType;
    public String url;
    public String errorCode;
    public Spanned spannedText;
    public String statusMessage;
    public String pendingMessage;
    public String completedPath;
    public String extraInfo;
    public int chunkCount = 1;
    public int fileIndex = -1;
    public long queueId = -1;
    public boolean paused;
    public boolean selected;
    public int state = -1;
    public int progress = -1;
    public long totalSize = -1;
}
