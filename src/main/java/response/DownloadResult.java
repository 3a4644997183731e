package response;

/**
 * What one ranged request of the download engine (com.bumptech.glide.c_2.y) returns: first = the
 * error or null, second = the final (redirected) URL, and whether the server honours Range.
 */
public final class DownloadResult {
    public Object first;
    public Object second;
    public boolean rangeSupported;
    /** The same two values as the engine (DownloadTask, ChunkDownloader) reads them; c_2.y copies them over. */
    public Object error, finalUrl;
}
