package download;

import android.media.MediaScannerConnection;
import android.net.Uri;

public final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener { // Stores the DownloadInfo whose uri is updated after scanning
    public final DownloadInfo item;

    public MediaScanListener(DownloadInfo item) {
        this.item = item;
    }

    @Override
    public final void onScanCompleted(String path, Uri uri) { // Hands the scanned content Uri back to the DownloadInfo
        // uri may be null when the scan fails, which then clears item.uri.
        this.item.uri = uri;
    }
}
