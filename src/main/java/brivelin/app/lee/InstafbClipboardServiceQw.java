package brivelin.app.lee;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service the main screen starts once the permissions are granted (startDownloadFlow) and
 * stops in onDestroy. The page reads the clipboard itself (WebBridge.get_clip_data), so the
 * service only marks that life cycle.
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
