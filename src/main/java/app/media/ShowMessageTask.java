/*
 * Carries the title, message, links, status and both button texts for one request. When run, it
 * passes them all unchanged, together with the bridge's activity, to AppUtils.showDownload. All
 * seven values are captured in final fields at construction, so later reassignments on the
 * caller's side do not change what is shown.
 */
package app.media;

import app.pack.AppUtils;

public final class ShowMessageTask implements Runnable {
    public final WebBridge bridge;
    public final String title;
    public final String message;
    public final String links;
    public final String status;
    public final String accept;
    public final String cancel;

    public ShowMessageTask(WebBridge bridge, String title, String message, String links, String status, String accept, String cancel) {
        this.bridge = bridge;
        this.title = title;
        this.message = message;
        this.links = links;
        this.status = status;
        this.accept = accept;
        this.cancel = cancel;
    }

    @Override
    public final void run() {
        AppUtils.showDownload(this.bridge.activity, this.title, this.message, this.links, this.status, this.accept, this.cancel);
    }
}
