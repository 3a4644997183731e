/*
 * Fragment that shows one downloadable video: title, thumbnail, duration, two download buttons and
 * an ad slot, all filled from the JSONObject placed in jsonData before the view is built.
 * onCreateView binds the views. onViewCreated fills them from the JSON, pauses the main WebView
 * and expands the fragment container. Pause, resume and destroy forward to the banner held in
 * adSlot. The static helpers let button clicks either open the native download dialog or pass a
 * task to the page script through WebBridge.DATA_HOLDER.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import android.util.Pair;

import brivelin.app.lee.R;
import brivelin.app.lee.wvqwert.WvqwertActivityQw;

import java.util.regex.Pattern;

import org.json.JSONObject;

import ads.PopupContainer;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import config.AppConfig;
import androidx.fragment.app.Fragment;
import app.pack.AppUtils;
import download.DownloadDialog;

public class DownloadFragment extends Fragment {
    public TextView title;
    public ImageView thumb;
    public Button btn1, btn2;
    public JSONObject jsonData;
    public TextView duration;
    public PopupContainer adSlot;
    /**
     * Created only when the thumbnail has to come from a video URL; onDestroyView clears its
     * pending collection.
     */
    public ThumbnailLoader thumbLoader;

    public static void openDownload(Context context, String fileName, String url, String pageUrl, String extraUrl, String size, String duration, String quality) {
        // The url string is parsed into a Uri here, and extraUrl is passed to the dialog ahead of
        // pageUrl.
        new DownloadDialog(context, fileName, Uri.parse(url), extraUrl, pageUrl, size, duration, quality);
    }

    public static void sendTaskToJs(Activity act, String taskId, JSONObject params) {
        // Any activity other than WvqwertActivityQw is ignored, since the main WebView is taken
        // from that type.
        if (!(act instanceof WvqwertActivityQw)) {
            return;
        }
        WebView webView = ((WvqwertActivityQw) act).mainWebView;

        // The JSON is parked in the shared map under a random key such as "0.73088", and only that
        // key travels in the request. The page can then fetch the body through WebBridge.getData
        // instead of receiving it inline.
        String dataId = String.valueOf(Math.random());
        WebBridge.DATA_HOLDER.put(dataId, params.toString());

        String request = "{\"task_id\":\"" + taskId + "\",\"data_id\":\"" + dataId + "\"}";
        // Pattern.quote makes the placeholder match literally, since | is regex alternation, and
        // every occurrence in the template is replaced. replaceAll also reads $ and backslash
        // specially in the request, so taskId must not contain them or quotes.
        webView.loadUrl("javascript:" + AppConfig.jsParser.replaceAll(Pattern.quote("<|lee_replace|>"), request));
    }

    @Override
    public final void onPause() {
        // Banner calls happen only while an AdManager exists and a slot was created in
        // onViewCreated. Pausing runs before super.onPause, and resuming runs after
        // super.onResume.
        if (AdManager.instance != null) {
            PopupContainer slot = this.adSlot;
            if (slot != null) {
                AdManager.pauseBanner(slot);
            }
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (AdManager.instance != null) {
            PopupContainer slot = this.adSlot;
            if (slot != null) {
                AdManager.resumeBanner(slot);
            }
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The title stays hidden until the data is confirmed, so the early-return path shows no
        // stale title.
        this.title.setVisibility(View.GONE);
        WvqwertActivityQw activity = (WvqwertActivityQw) this.getActivity();
        // With no JSON or no activity, a message is shown and the method returns, leaving both
        // buttons without listeners.
        if (this.jsonData == null || activity == null) {
            AppUtils.showMessage(requireActivity(), "Re-Initialisation Required", "Please go back to the home page of the app to reinitialize.");
            return;
        }

        // optString with a null fallback yields null for a missing key, and setText then shows an
        // empty title.
        String title = this.jsonData.optString("title", null);
        this.title.setText(title);
        this.title.setVisibility(View.VISIBLE);

        WebView webview = activity.mainWebView;
        if (webview != null) {
            webview.onPause();
        }
        // Pausing the WebView and expanding the container happen before any ad work, so the
        // fragment takes the screen even when no AdManager exists.
        WebBridge.expandFragmentContainer(activity);

        AdManager adHelper = AdManager.instance;
        if (adHelper != null) {
            adHelper.showFullscreen(activity);
            // The banner slot wraps the layout's ads container in the "rect" format, and the same
            // slot is later paused, resumed and destroyed.
            this.adSlot = new PopupContainer(view.findViewById(R.id.ads_container_layout), "rect");
            AdManager.instance.loadRotatingBanner(activity, this.adSlot);
        }
        // btn1 always gets a listener but keeps its layout text when downloadButtons is null. btn2
        // gets a label and a listener only when the pair exists.
        Pair<String, String> labels = AppConfig.downloadButtons;
        if (labels != null) {
            btn1.setText(labels.first);
        }
        this.btn1.setOnClickListener(new DownloadClickListener(this, activity, 0));

        Pair<String, String> labels2 = AppConfig.downloadButtons;
        if (labels2 != null) {
            btn2.setText(labels2.second);

            // btn2 is only ever made visible here, so when hide_hd_btn is true the layout's
            // default visibility stays in force.
            if (!this.jsonData.optBoolean("hide_hd_btn", false)) {
                this.btn2.setVisibility(View.VISIBLE);
            }
            btn2.setOnClickListener(new DownloadClickListener(this, activity, 1));
        }

        // The image is cleared first so that a previous thumbnail does not linger while the new
        // one loads.
        this.thumb.setImageDrawable(null);
        String thumbUrl = this.jsonData.optString("thumb", null);
        if (thumbUrl != null) {
            loadThumb(thumbUrl);

        } else {
            // Without a thumb URL, a frame is taken from thumb_video_url. Its id is videoId when
            // present, otherwise the decimal hashCode of the video URL.
            String videoUrl = this.jsonData.optString("thumb_video_url", null);
            if (videoUrl != null) {

                String videoId = this.jsonData.optString("videoId", null);
                if (videoId == null) {
                    videoId = String.valueOf(videoUrl.hashCode());
                }

                // thumb_video_at is passed as is, null when absent, together with this fragment
                // and -1.
                String startAt = this.jsonData.optString("thumb_video_at", null);
                this.thumbLoader = new ThumbnailLoader(activity);
                this.thumbLoader.loadThumbnail(videoUrl, videoId, startAt, this, -1);
            }
        }

        String duration = this.jsonData.optString("duration", null);
        this.duration.setText(duration);
    }

    public final void loadThumb(String url) {
        // The vlist_img_max dimension in pixels is used for both width and height, and the image
        // is then center-cropped to fill it.
        int size = requireContext().getResources().getDimensionPixelSize(R.dimen.vlist_img_max);

        if (getContext() == null) {
            throw new NullPointerException("You cannot start a load on a fragment before it is attached or after it is destroyed");
        }
        com.bumptech.glide.RequestManager manager;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // off the main thread the request is bound to the application context
            manager = Glide.with(getContext().getApplicationContext());
        } else {
            manager = Glide.with(this);
        }
        // On the main thread the request follows this fragment's lifecycle. DiskCacheStrategy.ALL
        // keeps both the original and the resized image on disk.
        manager.asDrawable().centerCrop().override(size).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(this.thumb);
    }

    /** TaskRunner kind 14: the ffmpeg thumbnail of the video is ready at path. */
    public final void showVideoThumbnail(String path) {
        loadThumb(path);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // This only binds views; filling them waits for onViewCreated, which needs jsonData.
        View view = inflater.inflate(R.layout.instafb_fragment_download_qw, parent, false);
        this.title = view.findViewById(R.id.act_dls_title);
        this.btn1 = view.findViewById(R.id.act_dls_btn1);
        this.btn2 = view.findViewById(R.id.act_dls_btn2);
        this.thumb = view.findViewById(R.id.act_dls_thumb);
        this.duration = view.findViewById(R.id.act_dls_duration);
        return view;
    }

    @Override
    public final void onDestroyView() {
        // The banner is destroyed and the slot set to null, so a recreated view builds a fresh one
        // rather than reusing a dead slot.
        if (AdManager.instance != null) {
            PopupContainer slot = this.adSlot;
            if (slot != null) {
                AdManager.destroyBanner(slot);
                this.adSlot = null;
            }
        }
        ThumbnailLoader loader = this.thumbLoader;
        if (loader != null) {
            // The loader object stays referenced; only its pending collection is emptied.
            loader.pending.clear();
        }
        super.onDestroyView();
    }
}
