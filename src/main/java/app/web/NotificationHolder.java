package app.web;

import android.view.View;

import brivelin.app.lee.wvqwert.WvqwertActivityQw;

/**
 * Browser runnables. 0: open the games tab's page (posted when the config gave a games_url);
 * 1 (hideNavRunnable): the end of the scroll watch after a fullscreen video (app.watch.HttpResult):
 * the saved scroll position is forgotten.
 */
public final class NotificationHolder implements Runnable {
    public final WvqwertActivityQw activity;
    public final int kind;

    public NotificationHolder(WvqwertActivityQw activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 0) {
            activity.navigateTo(WvqwertActivityQw.pendingTab);
        } else if (activity.fbLinkWatcher != null) {
            activity.fbLinkWatcher.savedScroll = null;
        }
    }
}
