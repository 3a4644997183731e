package app.media;

import app.pack.AppUtils;

public final class ShowMessageTask implements Runnable {
    public final WebBridge bridge;
    public final String first;
    public final String second;
    public final String third;
    public final String fourth;
    public final String fifth;
    public final String sixth;

    public ShowMessageTask(WebBridge WebBridge, String str, String str2, String str3, String str4, String str5, String str6) {
        this.bridge = WebBridge;
        this.first = str;
        this.second = str2;
        this.third = str3;
        this.fourth = str4;
        this.fifth = str5;
        this.sixth = str6;
    }

    @Override
    public final void run() {
        AppUtils.showDownload(this.bridge.activity, this.first, this.second, this.third, this.fourth, this.fifth, this.sixth);
    }
}
