package app.media;

import app.pack.AppUtils;
import brivelin.app.lee.wvqwert.WvqwertActivityQw;

public final class ToastTask implements Runnable {
    public final int action;
    public final WebBridge bridge;
    public final String first;
    public final String second;

    public ToastTask(WebBridge WebBridge, String str, String str2, int i10) {
        this.action = i10;
        this.bridge = WebBridge;
        this.first = str;
        this.second = str2;
    }

    @Override
    public final void run() {
        final WebBridge WebBridge = this.bridge;
        String str = this.first;
        String str2 = this.second;
        switch (this.action) {
            case 0:
                AppUtils.showMessage(WebBridge.activity, str, str2);
                return;
            default:
                WvqwertActivityQw.launchAppOrWarn(WebBridge.activity, str, str2);
                return;
        }
    }
}
