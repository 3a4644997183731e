package app.watch;

import android.os.SystemClock;
import android.view.ViewTreeObserver;

import brivelin.app.lee.wvqwert.WvqwertActivityQw;

/**
 * Scroll watcher of the browser's page (not an HTTP result). FullscreenChromeClient stores the
 * page's scroll position in savedScroll before a video goes fullscreen; when the video leaves
 * fullscreen, restore() puts the page back there and, for maxDelay ms, any jump of the page (the
 * page being laid out again) is put back too. activity.hideNavRunnable ends the watch.
 */
public final class HttpResult {
    public final Object activity;
    public final Object listener;
    public Object savedScroll;
    public long restoreUntil;

    public HttpResult(WvqwertActivityQw activity) {
        this.activity = activity;
        ViewTreeObserver.OnScrollChangedListener l = () -> {
            int[] saved = (int[]) savedScroll;
            if (saved != null && SystemClock.uptimeMillis() < restoreUntil
                    && (activity.mainWebView.getScrollX() != saved[0] || activity.mainWebView.getScrollY() != saved[1])) {
                activity.mainWebView.scrollTo(saved[0], saved[1]);
            }
        };
        this.listener = l;
        activity.mainWebView.getViewTreeObserver().addOnScrollChangedListener(l);
    }

    /** The video left fullscreen: back to the saved position, and keep it for maxDelay ms. */
    public final void restore() {
        int[] saved = (int[]) savedScroll;
        if (saved == null) {
            return;
        }
        WvqwertActivityQw owner = (WvqwertActivityQw) activity;
        owner.mainWebView.scrollTo(saved[0], saved[1]);
        restoreUntil = SystemClock.uptimeMillis() + WvqwertActivityQw.maxDelay;
        owner.mainWebView.removeCallbacks(owner.hideNavRunnable);
        owner.mainWebView.postDelayed(owner.hideNavRunnable, WvqwertActivityQw.maxDelay);
    }
}
