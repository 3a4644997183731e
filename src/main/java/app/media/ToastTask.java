/*
 * Runs one of two bridge requests with two strings. Code 0 passes them to AppUtils.showMessage as
 * title and text, and any other code calls WvqwertActivityQw.launchAppOrWarn with the activity and
 * both strings.
 */
package app.media;

import app.pack.AppUtils;
import brivelin.app.lee.wvqwert.WvqwertActivityQw;

public final class ToastTask implements Runnable {
    public final int action;
    public final WebBridge bridge;
    public final String first;
    public final String second;

    public ToastTask(WebBridge bridge, String first, String second, int action) {
        this.action = action;
        this.bridge = bridge;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                AppUtils.showMessage(bridge.activity, first, second);
                return;
            default:
                WvqwertActivityQw.launchAppOrWarn(bridge.activity, first, second);
                return;
        }
    }
}
