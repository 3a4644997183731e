package app.fragment;

import app.media.DownloadFragment;
import app.media.WebBridge;

/** The page's MYFBJS.download(...): opens the download dialog for the given video on the UI thread. */
public final class DownloadRunnable implements Runnable {
    public final WebBridge bridge;
    public final String title, url, pageUrl, extraUrl, size, duration, quality;

    public DownloadRunnable(WebBridge bridge, String title, String url, String pageUrl, String extraUrl, String size,
                            String duration, String quality) {
        this.bridge = bridge;
        this.title = title;
        this.url = url;
        this.pageUrl = pageUrl;
        this.extraUrl = extraUrl;
        this.size = size;
        this.duration = duration;
        this.quality = quality;
    }

    @Override
    public final void run() {
        DownloadFragment.openDownload(bridge.activity, title, url, pageUrl, extraUrl, size, duration, quality);
    }
}
