package download;

import android.net.Uri;
import android.text.Spanned;

/**
 * Mutable state of one download shared by the list, the popup and the workers. -1 marks an unset
 * id, queue, state, progress, size or chunkSize.
 */
public final class DownloadInfo {
    public long id = -1;
    public String title;
    public String source;
    public Uri uri;
    public String extraUrl;
    public String url;
    public String errorCode;
    public Spanned statusText;
    public String speedText;
    public String timeLeftText;
    public String completedPath;
    public String mainUrl;
    public int chunkCount = 1;
    public int chunkSize = -1;
    public long queueId = -1;
    public boolean resumable;
    public boolean running;
    public int state = -1;
    public int progress = -1;
    public long totalSize = -1;
}
