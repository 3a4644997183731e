package app.media;

import android.os.Bundle;
import android.view.View;

import brivelin.app.lee.R;
import brivelin.app.lee.wvqwert.WvqwertActivityQw;

import app.web.LoginPanel;

public final class OpenFragmentTask implements Runnable {
    public final int action;
    public final WebBridge bridge;
    public final String title;
    public final String script;
    public final String delay;

    public OpenFragmentTask(WebBridge WebBridge, String str, String str2, String str3, int i10) {
        this.action = i10;
        this.bridge = WebBridge;
        this.title = str;
        this.script = str2;
        this.delay = str3;
    }

    @Override
    public final void run() {
        final WebBridge WebBridge = this.bridge;
        final String str = this.title;
        final String str2 = this.script;
        final String str3 = this.delay;
        switch (this.action) {
            case 0:
                LoginPanel LoginPanel = WebBridge.activity.loginPanel;
                if (LoginPanel != null) {
                    LoginPanel.firstText.setText(str);
                    LoginPanel.secondText.setText(str2);
                    LoginPanel.url = str3;
                    View view = LoginPanel.root;
                    view.setVisibility(0);
                    view.post(new TaskRunnable(14, LoginPanel));
                    return;
                }
                return;
            default:
                WvqwertActivityQw WvqwertActivityQw = WebBridge.activity;
                AdsFullscreenFragment adsFullscreenFragment = new AdsFullscreenFragment();
                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_ADS_FULLSCREEN_TITLE", str);
                if (str2 != null) {
                    bundle.putString("BUNDLE_ADS_FULLSCREEN_JS", str2);
                }
                if (str3 != null) {
                    bundle.putString("BUNDLE_ADS_FULLSCREEN_DELAY", str3);
                }
                adsFullscreenFragment.setArguments(bundle);
                androidx.fragment.app.FragmentManager o10 = WvqwertActivityQw.getSupportFragmentManager();
                o10.getClass();
                androidx.fragment.app.FragmentTransaction transaction = o10.beginTransaction();
                transaction.add(R.id.fragment, adsFullscreenFragment, null);
                transaction.addToBackStack(null);
                transaction.commit();
                return;
        }
    }
}
