package app.log;

import android.util.Log;

/** Debug lines in logcat. */
public final class DebugLog {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
