/*
 * Runs one of eight UI actions requested through the web bridge, chosen by the action code given
 * at construction and applied to the bridge's browser activity. The actions push a value into the
 * shared DownloadViewModel, stop or follow up on the temporary WebView, change the main WebView's
 * user agent, show alerts, recolour the login panel or navigate. Code 5 parses a JSON message and
 * routes it by interface_id to a video list or download panel, an HTTP fetch through ConfigStore,
 * or the quality chooser. LiveData.setValue in code 0 must be called on the main thread, so this
 * runnable has to run there.
 */
package app.media;

import android.graphics.Color;
import android.webkit.CookieManager;

import brivelin.app.lee.R;
import brivelin.app.lee.wvqwert.WvqwertActivityQw;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.pack.AppUtils;
import app.web.LoginPanel;
import config.AppConfig;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import request.RequestParams;
import app.store.ConfigStore;
import dispatch.RunnableTask;

public final class JsBridgeTask implements Runnable {
    public final int action;
    public final WebBridge bridge;
    public final String value;

    public JsBridgeTask(WebBridge bridge, String value, int action) {
        this.action = action;
        this.bridge = bridge;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0: {
                DownloadViewModel downloadViewModel = new androidx.lifecycle.ViewModelProvider(bridge.activity).get(DownloadViewModel.class);
                if (downloadViewModel.liveData == null) {
                    downloadViewModel.liveData = new androidx.lifecycle.MutableLiveData<>();
                }
                // setValue hands the string to active observers such as AdsFullscreenFragment's;
                // the LiveData is created just above if no caller has created it yet.
                downloadViewModel.liveData.setValue(value);
                return;
            }
            case 1:
                bridge.activity.tempWebView.stopLoading();
                // The RunnableTask with mode 25 is posted after stopLoading, so it runs on a later
                // pass of the UI queue once the load has been halted.
                bridge.activity.tempWebView.post(new RunnableTask(25, this));
                return;
            case 2:
                bridge.activity.tempWebView.post(new RunnableTask(26, this));
                return;
            case 3:
                bridge.activity.mainWebView.getSettings().setUserAgentString(value);
                // The reload makes the new user agent apply to the page, since the setting affects
                // only requests made after it is set.
                bridge.activity.mainWebView.reload();
                return;
            case 4:
                AppUtils.showMessage(bridge.activity, "Alert", value);
                return;
            case 5: {
                WvqwertActivityQw activity = bridge.activity;
                // The whole message is dropped when AppUtils.isActivityGone reports true for the
                // activity.
                if (!AppUtils.isActivityGone(activity)) {
                    try {
                        JSONObject message = new JSONObject(value);
                        String interfaceId = message.getString("interface_id");
                        // map the interface id to 0 (fab), 1 (http) or 2 (download options)
                        int hashCode = interfaceId.hashCode();
                        int target;
                        // The hash only narrows the match and equals confirms it, so any other
                        // string, including one whose hash collides, ends with target -1.
                        if (hashCode != -1172918322) {
                            if (hashCode != -742728659) {
                                if (hashCode == 516350721 && interfaceId.equals("interface_fab")) {
                                    target = 0;
                                } else {
                                    target = -1;
                                }
                            } else if (interfaceId.equals("interface_download_options")) {
                                target = 2;
                            } else {
                                target = -1;
                            }
                        } else if (interfaceId.equals("interface_http")) {
                            target = 1;
                        } else {
                            target = -1;
                        }
                        // Target -1 matches none of the branches below, so an unknown interface_id
                        // does nothing.
                        if (target != 0) {
                            if (target != 1) {
                                if (target == 2) {
                                    // getJSONObject throws if data_obj is missing, which lands in
                                    // the catch below; the chooser opens only when data_obj holds
                                    // an other_qualities array.
                                    JSONObject dataObj = message.getJSONObject("data_obj");
                                    if (dataObj.optJSONArray("other_qualities") != null) {
                                        AppConfig.showQualities(activity, dataObj.optString("from", null), dataObj);
                                    }
                                }
                            } else {
                                JSONObject data = message.getJSONObject("data");
                                String url = data.getString("url");
                                String callbackId = data.getString("callback_id");
                                JSONObject httpRequest = data.optJSONObject("http_request");
                                // requestParams stays null unless http_request is present, so a
                                // plain fetch passes null to ConfigStore.fetch.
                                RequestParams requestParams = null;
                                if (httpRequest != null) {
                                    RequestParams params = new RequestParams(4);
                                    if (httpRequest.optBoolean("cookies", false)) {
                                        // With cookies set to true, the WebView cookie string
                                        // stored for this exact URL is attached.
                                        params.cookie = CookieManager.getInstance().getCookie(url);
                                    }
                                    JSONObject headers = httpRequest.optJSONObject("headers");
                                    if (headers != null) {
                                        // Each header is copied by key, and optString turns a
                                        // non-string value into its text form, so a header of 5
                                        // becomes "5".
                                        params.headers = new HashMap();
                                        Iterator<String> keys = headers.keys();
                                        while (keys.hasNext()) {
                                            String name = keys.next();
                                            params.headers.put(name, headers.optString(name));
                                        }
                                    }
                                    // method, data and id each default to null when absent.
                                    params.method = httpRequest.optString("method", null);
                                    params.body = httpRequest.optString("data", null);
                                    params.id = httpRequest.optString("id", null);
                                    requestParams = params;
                                }
                                ConfigStore.fetch(activity, url, callbackId, requestParams, null);
                            }
                        } else {
                            JSONArray videos = message.getJSONArray("data_arr");
                            int length = videos.length();
                            if (length > 0) {
                                Fragment listFragment;
                                // One video opens DownloadFragment with that single object, and
                                // two or more open VideoListFragment with the whole array; a
                                // data_arr of 3 entries shows the list.
                                if (length > 1) {
                                    VideoListFragment videoListFragment = new VideoListFragment();
                                    listFragment = videoListFragment;
                                    videoListFragment.videoList = videos;
                                } else {
                                    DownloadFragment downloadFragment = new DownloadFragment();
                                    listFragment = downloadFragment;
                                    downloadFragment.jsonData = videos.getJSONObject(0);
                                }
                                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                                FragmentTransaction transaction = fragmentManager.beginTransaction();
                                transaction.add(R.id.fragment, listFragment, null);
                                // The panel is added over R.id.fragment and put on the back stack,
                                // so going back removes it.
                                transaction.addToBackStack(null);
                                transaction.commit();
                            } else {
                                // An empty data_arr shows an explanation instead of opening a
                                // panel.
                                AppUtils.showMessage(activity, "Message", "No downloadable videos found.\n\nIf there are videos but you are getting this message, then please refresh the page and click the download button again.");
                            }
                        }
                    } catch (JSONException e) {
                        // Malformed JSON, or a missing or mistyped required field anywhere in the
                        // message, ends here and shows the exception text in an Error dialog.
                        AppUtils.showMessage(activity, "Error", "JsInterface - " + e.getMessage());
                    }
                }
                return;
            }
            case 6: {
                LoginPanel panel = bridge.activity.loginPanel;
                if (panel != null) {
                    // value must be a colour string that Color.parseColor accepts, such as
                    // "#336699"; anything else throws IllegalArgumentException.
                    panel.root.setBackgroundColor(Color.parseColor(value));
                }
                return;
            }
            default:
                // Every code from 7 up, and any negative code, navigates the activity to value
                // unless the activity is gone.
                if (!AppUtils.isActivityGone(bridge.activity)) {
                    bridge.activity.navigateTo(value);
                }
                return;
        }
    }
}
