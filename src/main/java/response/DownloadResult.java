package response;
import app.core.AppHelpers;

/**
 * What one ranged request of the download engine (AppHelpers.httpRequest) returns: first = the
 * error or null, second = the final (redirected) URL, and whether the server honours Range.
 */
public final class DownloadResult {
    public Object first;
    public Object second;
    public boolean rangeSupported;
    /** The same two values under the names DownloadTask reads (AppHelpers.httpRequest fills both). */
    public Object error, finalUrl;
}
