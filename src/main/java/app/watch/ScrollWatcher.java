package app.watch;

import android.os.SystemClock;
import android.view.ViewTreeObserver;

import brivelin.app.lee.wvqwert.WvqwertActivityQw;

/**
 * Scroll watcher of the browser's page. FullscreenChromeClient stores the page's scroll position in
 * savedScroll before a video goes fullscreen; when the video leaves fullscreen, restore() puts the
 * page back there and, for fullscreenScrollTimer ms, any jump of the page (the page being laid out
 * again) is put back too. activity.scrollWatchEnd ends the watch.
 */
public final class ScrollWatcher {
    public final WvqwertActivityQw activity;
    public final ViewTreeObserver.OnScrollChangedListener listener;
    public int[] savedScroll;
    public long restoreUntil;

    public ScrollWatcher(WvqwertActivityQw activity) {
        this.activity = activity;
        this.listener = () -> {
            int[] saved = savedScroll;
            if (saved != null && SystemClock.uptimeMillis() < restoreUntil
                    && (activity.mainWebView.getScrollX() != saved[0] || activity.mainWebView.getScrollY() != saved[1])) {
                activity.mainWebView.scrollTo(saved[0], saved[1]);
            }
        };
        activity.mainWebView.getViewTreeObserver().addOnScrollChangedListener(listener);
    }

    /** The video left fullscreen: back to the saved position, and keep it for fullscreenScrollTimer ms. */
    public final void restore() {
        int[] saved = savedScroll;
        if (saved == null) {
            return;
        }
        activity.mainWebView.scrollTo(saved[0], saved[1]);
        restoreUntil = SystemClock.uptimeMillis() + WvqwertActivityQw.fullscreenScrollTimer;
        activity.mainWebView.removeCallbacks(activity.scrollWatchEnd);
        activity.mainWebView.postDelayed(activity.scrollWatchEnd, WvqwertActivityQw.fullscreenScrollTimer);
    }
}
