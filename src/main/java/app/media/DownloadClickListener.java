/*
 * Click handler for the two download buttons of DownloadFragment: mode 0 is the first button and
 * any other mode is the second. It reads the fragment's jsonData at click time, so it sees
 * whatever payload the fragment holds then. Each branch either acts natively, by opening a
 * download dialog or a quality list, or hands the task back to the page script through
 * sendTaskToJs when the data lacks what the native path needs.
 */
package app.media;

import android.view.View;

import brivelin.app.lee.wvqwert.WvqwertActivityQw;

import app.billing.DownloadUtils;
import config.AppConfig;

public final class DownloadClickListener implements View.OnClickListener {
    public final int mode;
    public final DownloadFragment fragment;
    public final WvqwertActivityQw activity;

    public DownloadClickListener(DownloadFragment fragment, WvqwertActivityQw activity, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        int action = this.mode;
        switch (action) {
            case 0:
                // The "sd" source is parsed from the JSON. When this yields null, the click falls
                // back to the page script with task id dl_btn1.
                VideoSource source = DownloadUtils.parseSource(fragment.jsonData, "sd");
                if (source != null) {
                    String url = source.url;
                    String title = source.title;
                    String pageUrl = fragment.jsonData.optString("from", null);
                    String size = source.size;
                    String duration = fragment.jsonData.optString("duration", null);
                    String quality = source.quality;
                    // Label and quality are joined by the <PHSPLIT> marker, so label "SD" and
                    // quality "480p" become "SD<PHSPLIT>480p". No extra URL is passed.
                    String qualityText = source.label + "<PHSPLIT>" + quality;
                    DownloadFragment.openDownload(fragment.getContext(), title, url, pageUrl, null, size, duration, qualityText);
                } else {
                    DownloadFragment.sendTaskToJs(activity, "dl_btn1", fragment.jsonData);
                }
                return;
            default:
                // An other_qualities array means the choices can be listed natively. Without it,
                // the second button is delegated to the page as dl_btn2.
                if (fragment.jsonData.optJSONArray("other_qualities") != null) {
                    AppConfig.showQualities(activity, fragment.jsonData.optString("from", null), fragment.jsonData);
                } else {

                    DownloadFragment.sendTaskToJs(activity, "dl_btn2", fragment.jsonData);
                }
        }
    }
}
