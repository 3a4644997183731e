package app.web;

import android.webkit.JavascriptInterface;

import brivelin.app.lee.wvqwert.WvqwertActivityQw;
import app.media.WebBridge;
import app.tasks.TaskRunner;

public final class JsBridge {
    public final WvqwertActivityQw activity;

    public JsBridge(WvqwertActivityQw activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void parse_on_main(final String taskId, final String dataId) {
        final var runnable = new TaskRunner(this, taskId, dataId, 0x15);

        activity.runOnUiThread(runnable);
    }

    @JavascriptInterface
    public void setData(String key, String value) {
        if(key == null || value == null) {
            return;
        }

        WebBridge.DATA_HOLDER.put(key, value);
    }
}
