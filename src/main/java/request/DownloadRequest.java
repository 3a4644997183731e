package request;

/**
 * One HTTP request of the download engine (AppHelpers.httpRequest): the inclusive byte range start-end and the URL.
 * start -1 asks for the whole body without a Range header.
 */
public final class DownloadRequest {
    public final long start;
    public final long end;
    public final String url;

    public DownloadRequest(long start, long end, String url) {
        this.start = start;
        this.end = end;
        this.url = url;
    }
}
