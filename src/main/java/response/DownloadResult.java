package response;

/**
 * What one ranged request of the download engine (AppHelpers.httpRequest) returns: first = the
 * error or null, second = the final (redirected) URL, and whether the server honours Range.
 */
public final class DownloadResult {
    public Object first;
    public Object second;
    public boolean rangeSupported;
    /** The same two values as the engine (DownloadTask, ChunkDownloader) reads them; AppHelpers.httpRequest copies them over. */
    public Object error, finalUrl;
}
