package app.media;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.internal.ads.e80;

import brivelin.app.lee.R;
import brivelin.app.lee.wvqwert.WvqwertActivityQw;

import java.util.regex.Pattern;

import org.json.JSONObject;

import app.ads.PopupContainer;
import app.cache.CachePolicy;
import app.config.AppConfig;
import app.factory.RequestFactory;
import app.fragment.BaseFragment;
import app.fragment.FragmentStack;
import app.pack.AppUtils;
import app.support.RequestRetriever;
import download.DownloadDialog;

public class DownloadFragment extends BaseFragment {
    public TextView title;
    public ImageView thumb;
    public Button btn1, btn2;
    public JSONObject jsonData;
    public TextView duration;
    public PopupContainer adSlot;
    public ThumbnailLoader thumbLoader;

    public static void openDownload(Context context, String title, String url, String loadedUri, String ua, String vtitle, String duration, String uri) {
        new DownloadDialog(context, title, Uri.parse(url), ua, loadedUri, vtitle, duration, uri);
    }

    public static void sendTaskToJs(Activity act, String taskId, JSONObject params) {
        if (!(act instanceof WvqwertActivityQw)) {
            return;
        }
        WebView webView = ((WvqwertActivityQw) act).mainWebView;

        String dataId = String.valueOf(Math.random());
        WebBridge.DATA_HOLDER.put(dataId, params.toString());

        String request = "{\"task_id\":\"" + taskId + "\",\"data_id\":\"" + dataId + "\"}";
        webView.loadUrl("javascript:" + AppConfig.jsTemplate.replaceAll(Pattern.quote("<|lee_replace|>"), request));
    }

    @Override
    public final void onPause() {
        if (AdManager.instance != null) {
            PopupContainer slot = this.adSlot;
            if (slot != null) {
                AdManager.pauseBanner(slot);
            }
        }
        this.called = true;
    }

    @Override
    public final void onResume() {
        this.called = true;
        if (AdManager.instance != null) {
            PopupContainer slot = this.adSlot;
            if (slot != null) {
                AdManager.resumeBanner(slot);
            }
        }
    }

    @Override
    public final void onViewCreated(View view) {
        this.title.setVisibility(8);
        WvqwertActivityQw activity = (WvqwertActivityQw) this.getActivity();
        if (this.jsonData == null || activity == null) {
            AppUtils.showNotice(requireActivity(), "Re-Initialisation Required", "Please go back to the home page of the app to reinitialize.");
            return;
        }

        String title = this.jsonData.optString("title", null);
        this.title.setText(title);
        this.title.setVisibility(0);

        WebView webview = activity.mainWebView;
        if (webview != null) {
            webview.onPause();
        }
        WebBridge.DL_BTN_CLICK(activity);

        AdManager adHelper = AdManager.instance;
        if (adHelper != null) {
            adHelper.showFullscreen(activity);
            this.adSlot = new PopupContainer(view.findViewById(R.id.ads_container_layout), "rect");
            AdManager.instance.loadRotatingBanner(activity, this.adSlot);
        }
        e80 files = AppConfig.buttonLabels;
        if (files != null) {
            btn1.setText(files.u);
        }
        this.btn1.setOnClickListener(new DownloadClickListener(this, activity, 0));

        e80 files2 = AppConfig.buttonLabels;
        if (files2 != null) {
            btn2.setText(files2.v);

            if (!this.jsonData.optBoolean("hide_hd_btn", false)) {
                this.btn2.setVisibility(0);
            }
            btn2.setOnClickListener(new DownloadClickListener(this, activity, 1));
        }

        this.thumb.setImageDrawable(null);
        String tSrc = this.jsonData.optString("thumb", null);
        if (tSrc != null) {
            loadThumb(tSrc);

        } else {
            String tSrc2 = this.jsonData.optString("thumb_video_url", null);
            if (tSrc2 != null) {

                String tid = this.jsonData.optString("videoId", null);
                if (tid == null) {
                    tid = String.valueOf(tSrc2.hashCode());
                }

                String seekStr = this.jsonData.optString("thumb_video_at", null);
                this.thumbLoader = new ThumbnailLoader(activity);
                this.thumbLoader.loadThumbnail(tSrc2, tid, seekStr, this, -1);
            }
        }

        String duration = this.jsonData.optString("duration", null);
        this.duration.setText(duration);
    }

    public final void loadThumb(String result) {
        int s_xph = requireContext().getResources().getDimensionPixelSize(R.dimen.vlist_img_max);

        RequestRetriever retriever = com.bumptech.glide.b_2.b(getContext());
        if (getContext() == null) {
            throw new NullPointerException("You cannot start a load on a fragment before it is attached or after it is destroyed");
        }
        com.bumptech.glide.r_2 manager;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // off the main thread the request is bound to the application context
            manager = retriever.get(getContext().getApplicationContext());
        } else {
            if (getActivity() != null) {
                retriever.frameWaiter.registerSelf(getActivity());
            }
            FragmentStack childManager = getChildFragmentManager();
            Context context = getContext();
            com.bumptech.glide.b_2 glide = com.bumptech.glide.b_2.a(context.getApplicationContext());
            RequestFactory factory = retriever.factory;
            androidx.lifecycle.w lifecycle = this.lifecycleRegistry;
            View view;
            boolean visible;
            if (host != null && added && !hidden && (view = rootView) != null && view.getWindowToken() != null
                    && rootView.getVisibility() == 0) {
                visible = true;
            } else {
                visible = false;
            }
            manager = factory.build(context, glide, lifecycle, childManager, visible);
        }
        ((GlideRequest) ((GlideRequests) manager).q().e_3().c().T(s_xph).M(result)).g(CachePolicy.DEFAULT).I(this.thumb);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent) {
        View container = inflater.inflate(R.layout.instafb_fragment_download_qw, parent, false);
        this.title = container.findViewById(R.id.act_dls_title);
        this.btn1 = container.findViewById(R.id.act_dls_btn1);
        this.btn2 = container.findViewById(R.id.act_dls_btn2);
        this.thumb = container.findViewById(R.id.act_dls_thumb);
        this.duration = container.findViewById(R.id.act_dls_duration);
        return container;
    }

    @Override
    public final void onDestroyView() {
        if (AdManager.instance != null) {
            PopupContainer slot = this.adSlot;
            if (slot != null) {
                AdManager.destroyBanner(slot);
                this.adSlot = null;
            }
        }
        ThumbnailLoader loader = this.thumbLoader;
        if (loader != null) {
            loader.pending.clear();
        }
        this.called = true;
    }
}
