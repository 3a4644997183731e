package app.web;

import android.net.Uri;
import android.webkit.DownloadListener;

import brivelin.app.lee.wvqwert.WvqwertActivityQw;
import app.media.DownloadFragment;

public final class DownloadStartListener implements DownloadListener {
    public final WvqwertActivityQw activity;

    public DownloadStartListener(final WvqwertActivityQw activity) {
        this.activity = activity;
    }

    @Override
    public final void onDownloadStart(final String url, final String userAgent, final String contentDisposition, final String mimetype, final long contentLength) {
        final Uri uri = Uri.parse(url);
        String fileName = uri.getLastPathSegment();

        DownloadFragment.openDownload(activity, fileName, url, activity.mainWebView.getUrl(), null, null, null, null);
    }
}
