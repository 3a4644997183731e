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

    public JsBridgeTask(WebBridge WebBridge, String str, int i10) {
        this.action = i10;
        this.bridge = WebBridge;
        this.value = str;
    }

    @Override
    public final void run() {
        final WebBridge WebBridge = this.bridge;
        final String str = this.value;
        switch (this.action) {
            case 0: {
                DownloadViewModel downloadViewModel = new androidx.lifecycle.ViewModelProvider(WebBridge.activity).get(DownloadViewModel.class);
                if (downloadViewModel.liveData == null) {
                    downloadViewModel.liveData = new androidx.lifecycle.MutableLiveData<>();
                }
                downloadViewModel.liveData.setValue(str);
                return;
            }
            case 1:
                WebBridge.activity.tempWebView.stopLoading();
                WebBridge.activity.tempWebView.post(new RunnableTask(25, this));
                return;
            case 2:
                WebBridge.activity.tempWebView.post(new RunnableTask(26, this));
                return;
            case 3:
                WebBridge.activity.mainWebView.getSettings().setUserAgentString(str);
                WebBridge.activity.mainWebView.reload();
                return;
            case 4:
                AppUtils.showAlert(WebBridge.activity, "Alert", str);
                return;
            case 5: {
                WvqwertActivityQw WvqwertActivityQw = WebBridge.activity;
                if (!AppUtils.isReady(WvqwertActivityQw)) {
                    try {
                        JSONObject jSONObject = new JSONObject(str);
                        String string = jSONObject.getString("interface_id");
                        // map the interface id to 0 (fab), 1 (http) or 2 (download options)
                        int hashCode = string.hashCode();
                        int i10;
                        if (hashCode != -1172918322) {
                            if (hashCode != -742728659) {
                                if (hashCode == 516350721 && string.equals("interface_fab")) {
                                    i10 = 0;
                                } else {
                                    i10 = -1;
                                }
                            } else if (string.equals("interface_download_options")) {
                                i10 = 2;
                            } else {
                                i10 = -1;
                            }
                        } else if (string.equals("interface_http")) {
                            i10 = 1;
                        } else {
                            i10 = -1;
                        }
                        if (i10 != 0) {
                            if (i10 != 1) {
                                if (i10 == 2) {
                                    JSONObject jSONObject2 = jSONObject.getJSONObject("data_obj");
                                    if (jSONObject2.optJSONArray("other_qualities") != null) {
                                        AppConfig.showDownloadOptions(WvqwertActivityQw, jSONObject2.optString("from", null), jSONObject2);
                                    }
                                }
                            } else {
                                JSONObject jSONObject3 = jSONObject.getJSONObject("data");
                                String string2 = jSONObject3.getString("url");
                                String string3 = jSONObject3.getString("callback_id");
                                JSONObject optJSONObject = jSONObject3.optJSONObject("http_request");
                                RequestParams requestParams = null;
                                if (optJSONObject != null) {
                                    RequestParams requestParams2 = new RequestParams(4);
                                    if (optJSONObject.optBoolean("cookies", false)) {
                                        requestParams2.cookie = CookieManager.getInstance().getCookie(string2);
                                    }
                                    JSONObject optJSONObject2 = optJSONObject.optJSONObject("headers");
                                    if (optJSONObject2 != null) {
                                        requestParams2.headers = new HashMap();
                                        Iterator<String> keys = optJSONObject2.keys();
                                        while (keys.hasNext()) {
                                            String next = keys.next();
                                            ((HashMap) requestParams2.headers).put(next, optJSONObject2.optString(next));
                                        }
                                    }
                                    requestParams2.method = optJSONObject.optString("method", null);
                                    requestParams2.body = optJSONObject.optString("data", null);
                                    requestParams2.id = optJSONObject.optString("id", null);
                                    requestParams = requestParams2;
                                }
                                ConfigStore.request(WvqwertActivityQw, string2, string3, requestParams, null);
                            }
                        } else {
                            JSONArray jSONArray = jSONObject.getJSONArray("data_arr");
                            int length = jSONArray.length();
                            if (length > 0) {
                                Fragment listFragment;
                                if (length > 1) {
                                    VideoListFragment videoListFragment = new VideoListFragment();
                                    listFragment = videoListFragment;
                                    videoListFragment.videoList = jSONArray;
                                } else {
                                    DownloadFragment downloadFragment = new DownloadFragment();
                                    listFragment = downloadFragment;
                                    downloadFragment.jsonData = jSONArray.getJSONObject(0);
                                }
                                FragmentManager o10 = WvqwertActivityQw.getSupportFragmentManager();
                                o10.getClass();
                                FragmentTransaction transaction = o10.beginTransaction();
                                transaction.add(R.id.fragment, listFragment, null);
                                transaction.addToBackStack(null);
                                transaction.commit();
                            } else {
                                AppUtils.showMessage(WvqwertActivityQw, "Message", "No downloadable videos found.\n\nIf there are videos but you are getting this message, then please refresh the page and click the download button again.");
                            }
                        }
                    } catch (JSONException e10) {
                        AppUtils.showAlert(WvqwertActivityQw, "Error", "JsInterface - " + e10.getMessage());
                    }
                }
                return;
            }
            case 6: {
                LoginPanel LoginPanel = WebBridge.activity.loginPanel;
                if (LoginPanel != null) {
                    LoginPanel.root.setBackgroundColor(Color.parseColor(str));
                }
                return;
            }
            default:
                if (!AppUtils.isReady(WebBridge.activity)) {
                    WebBridge.activity.navigateTo(str);
                }
                return;
        }
    }
}
