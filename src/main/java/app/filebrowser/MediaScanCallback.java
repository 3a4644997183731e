package app.filebrowser;

import android.media.MediaScannerConnection;
import android.net.Uri;

/** Scan results are not needed. */
public final class MediaScanCallback implements MediaScannerConnection.OnScanCompletedListener {
    @Override
    public void onScanCompleted(String path, Uri uri) {
    }
}
