package brivelin.app.lee;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service the main screen starts once the permissions are granted (startDownloadFlow) and
 * stops in onDestroy. Its body did not survive in the first commit; the page reads the clipboard
 * itself (WebBridge.get_clip_data), so this keeps only the started/stopped life cycle.
 */
public class InstafbClipboardServiceQw extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
