/*
 * Runs one of two bridge requests on the browser activity. Code 0 fills the login panel's two text
 * views and URL, makes the panel visible and posts a TaskRunnable with mode 14 for it. Any other
 * code opens AdsFullscreenFragment over R.id.fragment with the title and, when given, the
 * JavaScript and delay as arguments.
 */
package app.media;

import android.os.Bundle;
import android.view.View;

import brivelin.app.lee.R;
import brivelin.app.lee.wvqwert.WvqwertActivityQw;

import app.web.LoginPanel;

public final class OpenFragmentTask implements Runnable {
    public final int action;
    public final WebBridge bridge;
    public final String first;
    public final String second;
    public final String third;

    public OpenFragmentTask(WebBridge bridge, String first, String second, String third, int action) {
        this.action = action;
        this.bridge = bridge;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                LoginPanel panel = bridge.activity.loginPanel;
                // Nothing happens when the activity has no login panel.
                if (panel != null) {
                    panel.firstText.setText(first);
                    panel.secondText.setText(second);
                    panel.url = third;
                    View view = panel.root;
                    view.setVisibility(View.VISIBLE);
                    // Posting to the panel's root runs the task on a later pass of the UI queue,
                    // after the visibility change.
                    view.post(new TaskRunnable(14, panel));
                    return;
                }
                return;
            default:
                WvqwertActivityQw activity = bridge.activity;
                AdsFullscreenFragment adsFullscreenFragment = new AdsFullscreenFragment();
                Bundle args = new Bundle();
                args.putString("BUNDLE_ADS_FULLSCREEN_TITLE", first);
                // Null script or delay values are left out of the arguments, and
                // AdsFullscreenFragment then schedules no script, because it needs both.
                if (second != null) {
                    args.putString("BUNDLE_ADS_FULLSCREEN_JS", second);
                }
                if (third != null) {
                    args.putString("BUNDLE_ADS_FULLSCREEN_DELAY", third);
                }
                adsFullscreenFragment.setArguments(args);
                androidx.fragment.app.FragmentManager fragmentManager = activity.getSupportFragmentManager();
                androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(R.id.fragment, adsFullscreenFragment, null);
                transaction.addToBackStack(null);
                transaction.commit();
                return;
        }
    }
}
