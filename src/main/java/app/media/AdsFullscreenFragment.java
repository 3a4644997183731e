package app.media;

import android.os.BaseBundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import brivelin.app.lee.R;
import brivelin.app.lee.wvqwert.WvqwertActivityQw;

import ads.PopupContainer;
import app.tasks.TaskRunner;
import d1.t_2;
import d1.x_2;
import app.core.d_2;
import observers.AdsFullscreenObserver;

public class AdsFullscreenFragment extends t_2 {
    public PopupContainer adSlot;
    public ProgressBar loadingBar;
    public TextView titleView;

    @Override
    public final void B() {
        if (AdManager.instance != null) {
            PopupContainer popupContainer = this.adSlot;
            if (popupContainer != null) {
                AdManager.pauseBanner(popupContainer);
            }
        }
        this.W = true;
    }

    @Override
    public final void C() {
        this.W = true;
        if (AdManager.instance != null) {
            PopupContainer popupContainer = this.adSlot;
            if (popupContainer != null) {
                AdManager.resumeBanner(popupContainer);
            }
        }
    }

    @Override
    public final void G(View view) {
        x_2 activity = K();
        DownloadViewModel downloadViewModel = (DownloadViewModel) new d_2(activity).o(DownloadViewModel.class);
        if (downloadViewModel.liveData == null) {
            downloadViewModel.liveData = new androidx.lifecycle.d0_2();
        }
        androidx.lifecycle.d0_2 liveData = downloadViewModel.liveData;
        AdsFullscreenObserver observer = new AdsFullscreenObserver(this);
        // observe the view model's data for as long as the activity's lifecycle allows
        androidx.lifecycle.d0_2.a("observe");
        androidx.lifecycle.w lifecycle = activity.x;
        if (lifecycle.r != androidx.lifecycle.p_2.DESTROYED) {
            androidx.lifecycle.a0_2 boundObserver = new androidx.lifecycle.a0_2(liveData, activity, observer);
            androidx.lifecycle.b0_2 existing = (androidx.lifecycle.b0_2) liveData.b.g(observer, boundObserver);
            if (existing != null && !existing.g(activity)) {
                throw new IllegalArgumentException("Cannot add the same observer with different lifecycles");
            }
            if (existing == null) {
                lifecycle.b(boundObserver);
            }
        }
        WvqwertActivityQw WvqwertActivityQw = (WvqwertActivityQw) j();
        if (WvqwertActivityQw != null) {
            WebView webView = WvqwertActivityQw.mainWebView;
            if (webView != null) {
                webView.onPause();
            }
            WebBridge.DL_BTN_CLICK(WvqwertActivityQw);
        }
        BaseBundle bundle = this.z;
        if (bundle != null) {
            this.titleView.setText(bundle.getString("BUNDLE_ADS_FULLSCREEN_TITLE"));
            this.loadingBar.setVisibility(0);
            String string = bundle.getString("BUNDLE_ADS_FULLSCREEN_JS");
            String string2 = bundle.getString("BUNDLE_ADS_FULLSCREEN_DELAY");
            if (!(string == null || string2 == null || WvqwertActivityQw == null)) {
                view.postDelayed(new TaskRunner(this, WvqwertActivityQw, string, 13), Long.parseLong(string2));
            }
        }
        if (AdManager.instance != null) {
            PopupContainer popupContainer = new PopupContainer(view.findViewById(R.id.ads_container_layout), "rect");
            this.adSlot = popupContainer;
            AdManager.instance.loadRotatingBanner(WvqwertActivityQw, popupContainer);
        }
    }

    @Override
    public final View w(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View inflate = layoutInflater.inflate(R.layout.ads_fullscreen_fragment, viewGroup, false);
        this.titleView = (TextView) inflate.findViewById(R.id.ads_fullscreen_title);
        this.loadingBar = (ProgressBar) inflate.findViewById(R.id.ads_fullscreen_pb);
        return inflate;
    }

    @Override
    public final void x() {
        if (AdManager.instance != null) {
            PopupContainer popupContainer = this.adSlot;
            if (popupContainer != null) {
                AdManager.destroyBanner(popupContainer);
                this.adSlot = null;
            }
        }
        this.W = true;
    }
}
