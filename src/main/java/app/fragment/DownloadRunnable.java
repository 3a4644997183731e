package app.fragment;

import app.media.DownloadFragment;
import app.media.WebBridge;

/** The page's MYFBJS.download(...): opens the download dialog for the given video on the UI thread. */
public final class DownloadRunnable implements Runnable {
    public final WebBridge bridge;
    public final String title, url, site, info, duration, thumb, uri;

    public DownloadRunnable(WebBridge bridge, String title, String url, String site, String info, String duration,
                            String thumb, String uri) {
        this.bridge = bridge;
        this.title = title;
        this.url = url;
        this.site = site;
        this.info = info;
        this.duration = duration;
        this.thumb = thumb;
        this.uri = uri;
    }

    @Override
    public final void run() {
        DownloadFragment.openDownload(bridge.activity, title, url, site, info, duration, thumb, uri);
    }
}
