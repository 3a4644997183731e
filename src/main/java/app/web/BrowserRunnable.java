package app.web;


import brivelin.app.lee.wvqwert.WvqwertActivityQw;

/**
 * Browser runnables. 0: open the games tab's page (posted when the config gave a games_url);
 * 1 (scrollWatchEnd): the end of the scroll watch after a fullscreen video (ScrollWatcher): the
 * saved scroll position is forgotten.
 */
public final class BrowserRunnable implements Runnable {
    public final WvqwertActivityQw activity;
    public final int kind;

    public BrowserRunnable(WvqwertActivityQw activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 0) {
            activity.navigateTo(WvqwertActivityQw.gamesUrl);
        } else if (activity.scrollWatcher != null) {
            activity.scrollWatcher.savedScroll = null;
        }
    }
}
