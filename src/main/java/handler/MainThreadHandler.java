package handler;

import android.os.Handler;
import android.os.Looper;

/**
 * The name under which DlqwertActivityQw declares its static instance: the app's one handler class
 * is handlers.MainThreadHandler, which extends this.
 */
public abstract class MainThreadHandler extends Handler {
    protected MainThreadHandler(Looper looper) {
        super(looper);
    }
}
