package app.web;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import brivelin.app.lee.wvqwert.WvqwertActivityQw;

public final class FullscreenChromeClient extends WebChromeClient {
    public final WvqwertActivityQw activity;
    public int savedUiVisibility;
    public CustomViewCallback customViewCallback;
    public View customView;

    public FullscreenChromeClient(final WvqwertActivityQw activity) {
        this.activity = activity;
    }

    @Override
    public final Bitmap getDefaultVideoPoster() {
        if(customView == null) {
            return null;
        }

        return super.getDefaultVideoPoster();
    }

    @Override
    public final void onHideCustomView() {
        final View decorView = activity.getWindow().getDecorView();
        final var root = (FrameLayout) decorView;

        root.removeView(customView);

        customView = null;

        decorView.setSystemUiVisibility(savedUiVisibility);
        customViewCallback.onCustomViewHidden();
        customViewCallback = null;

        // back to where the page was before the video went fullscreen
        if (activity.scrollWatcher != null) {
            activity.scrollWatcher.restore();
        }
    }

    @Override
    public final void onProgressChanged(WebView view, int progress) {
        super.onProgressChanged(view, progress);

        activity.progressBar.setProgress(progress);


        if (activity.hideTimer != null) {
            if (WvqwertActivityQw.restartOnLoad) {
                return;
            }

            if (progress > 5) {
                activity.hideTimer.cancel();
                activity.hideTimer = null;
            }
        }




    }

    @Override
    public final void onShowCustomView(final View view, final CustomViewCallback callback) {
        if (customView != null) {
            onHideCustomView();

            return;
        }

        // remember the scroll position of the page before going fullscreen
        if(activity.scrollWatcher != null) {
            final var owner = activity.scrollWatcher.activity;

            owner.scrollWatcher.savedScroll = new int[2];

            owner.scrollWatcher.savedScroll[0] = owner.mainWebView.getScrollX();

            owner.scrollWatcher.savedScroll[1] = owner.mainWebView.getScrollY();
        }

        final View decorView = activity.getWindow().getDecorView();
        final var root = (FrameLayout) decorView;

        customView = view;
        savedUiVisibility = decorView.getSystemUiVisibility();
        customViewCallback = callback;

        root.addView(customView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
