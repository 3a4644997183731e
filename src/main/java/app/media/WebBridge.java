/*
 * JavaScript interface that lets page script in the main WebView drive the WvqwertActivityQw host.
 * Most methods are called off the UI thread, so they wrap their arguments in a task and post it
 * with runOnUiThread, with the task's mode number selecting the action. A few return values
 * directly: preferences, user agents, URLs, clipboard text and entries of DATA_HOLDER. DATA_HOLDER
 * is a static map shared with DownloadFragment.sendTaskToJs for passing JSON by key. restart_app
 * and restart_str assign activity fields directly on the calling thread.
 */
package app.media;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import brivelin.app.lee.R;
import brivelin.app.lee.wvqwert.WvqwertActivityQw;

import androidx.appcompat.app.AlertDialog;
import app.callbacks.ActionRunnable;
import app.fragment.DownloadRunnable;
import app.pack.AppUtils;
import app.store.ConfigStore;
import app.support.CallbackRunnable;

import java.util.HashMap;

public final class WebBridge {
    public static final String INTERFACE = "MYFBJS";
    /**
     * Static, so every bridge instance and DownloadFragment share it. An entry stays until getData
     * is called with clear set to true.
     */
    public static HashMap<String, String> DATA_HOLDER = new HashMap<>();
    /**
     * The same token DownloadFragment.sendTaskToJs replaces in AppConfig.jsParser.
     */
    public static final String JS_REPLACEMENT = "<|lee_replace|>";
    public final WvqwertActivityQw activity;
    public AlertDialog progressDialog;

    public WebBridge(WvqwertActivityQw activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void load_on_temp(String url, int id) {
        WvqwertActivityQw activity = this.activity;
        // isFirstLoad is cleared at once on the calling thread, before the posted load runs.
        activity.isFirstLoad = false;
        activity.runOnUiThread(new ActionRunnable(this, url, id, 12, 0));
    }

    @JavascriptInterface
    public void alert_customized(String title, String msg) {
        // ToastTask is reused with two string arguments: mode 0 here for title and message, and
        // mode 1 in launch_app for package and activity.
        ToastTask task = new ToastTask(this, title, msg, 0);
        this.activity.runOnUiThread(task);
    }

    @JavascriptInterface
    public void alert(String msg) {
        // JsBridgeTask modes used by this class: 0 fullscreen-ad change, 1 and 2 temp loads, 3
        // user agent, 4 alert, 5 callback, 6 background, 7 erase-and-load. These numbers must stay
        // in step with that class.
        JsBridgeTask task = new JsBridgeTask(this, msg, 4);
        this.activity.runOnUiThread(task);
    }

    @JavascriptInterface
    public void ffmpegCmd(String cmd) {
    }

    @JavascriptInterface
    public void change_fb_bg(String value) {
        JsBridgeTask task = new JsBridgeTask(this, value, 6);
        this.activity.runOnUiThread(task);
    }

    @JavascriptInterface
    public void erase_and_load(String url) {
        JsBridgeTask task = new JsBridgeTask(this, url, 7);
        this.activity.runOnUiThread(task);
    }

    @JavascriptInterface
    public void show_fb_login(String message, String action, String url) {
        // OpenFragmentTask mode 0 carries the login prompt's message, action and URL;
        // show_ads_fullscreen reuses the class with mode 1.
        OpenFragmentTask task = new OpenFragmentTask(this, message, action, url, 0);
        this.activity.runOnUiThread(task);
    }

    @JavascriptInterface
    public void hide_fb_login() {
        // UiActionTask modes used here: 0 hides the fullscreen ad, 1 shows the loader, 2 hides it,
        // 3 stops temp loading, 4 opens the restart dialog and 5 hides the login.
        UiActionTask task = new UiActionTask(this, 5);
        this.activity.runOnUiThread(task);
    }

    @JavascriptInterface
    public void interface_callback(String msg) {
        JsBridgeTask task = new JsBridgeTask(this, msg, 5);
        this.activity.runOnUiThread(task);
    }

    @JavascriptInterface
    public void show_loader() {
        UiActionTask task = new UiActionTask(this, 1);
        this.activity.runOnUiThread(task);
    }

    @JavascriptInterface
    public void hide_loader() {
        UiActionTask task = new UiActionTask(this, 2);
        this.activity.runOnUiThread(task);
    }

    @JavascriptInterface
    public void download(String title, String url, String pageUrl, String extraUrl, String size, String duration, String quality) {
        // All seven arguments pass unchanged, in the same order, to DownloadRunnable on the UI
        // thread.
        DownloadRunnable task = new DownloadRunnable(this, title, url, pageUrl, extraUrl, size, duration, quality);
        this.activity.runOnUiThread(task);
    }

    @JavascriptInterface
    public void load_on_temp(String url) {
        // Page script picks between the two load_on_temp overloads by argument count: one argument
        // reaches this JsBridgeTask path, and two reach the ActionRunnable path.
        JsBridgeTask task = new JsBridgeTask(this, url, 1);
        this.activity.runOnUiThread(task);
    }

    @JavascriptInterface
    public void load_on_temp_js(String url) {
        JsBridgeTask task = new JsBridgeTask(this, url, 2);
        this.activity.runOnUiThread(task);
    }

    @JavascriptInterface
    public void setWebviewUa(String ua) {
        JsBridgeTask task = new JsBridgeTask(this, ua, 3);
        this.activity.runOnUiThread(task);
    }

    @JavascriptInterface
    public void show_tutorial(String title, String message, String links, String status, String accept, String cancel) {
        ShowMessageTask task = new ShowMessageTask(this, title, message, links, status, accept, cancel);
        this.activity.runOnUiThread(task);
    }

    @JavascriptInterface
    public void show_ads_fullscreen(String title, String js, String delay) {
        OpenFragmentTask task = new OpenFragmentTask(this, title, js, delay, 1);
        this.activity.runOnUiThread(task);
    }

    @JavascriptInterface
    public void modify_ads_fullscreen(String value) {
        JsBridgeTask task = new JsBridgeTask(this, value, 0);
        this.activity.runOnUiThread(task);
    }

    @JavascriptInterface
    public void hide_ads_fullscreen() {
        UiActionTask task = new UiActionTask(this, 0);
        this.activity.runOnUiThread(task);
    }

    @JavascriptInterface
    public void restart_app(boolean pause, boolean help, boolean fullscreen, boolean loading) {
        WvqwertActivityQw activity = this.activity;
        // These fields are written directly on the calling thread, and nothing here redraws or
        // posts to the UI.
        activity.isPaused = pause;
        activity.showHelp = help;
        activity.isFullscreen = fullscreen;
        activity.isLoading = loading;
    }

    @JavascriptInterface
    public void restart_str(String title, String message) {
        WvqwertActivityQw activity = this.activity;
        activity.helpTitle = title;
        activity.helpText = message;
    }

    @JavascriptInterface
    public void restart_dia() {
        UiActionTask task = new UiActionTask(this, 4);
        this.activity.runOnUiThread(task);
    }

    @JavascriptInterface
    public void stop_loading_temp() {
        UiActionTask task = new UiActionTask(this, 3);
        this.activity.runOnUiThread(task);
    }

    @JavascriptInterface
    public void cp_dia(boolean paste) {
        // CallbackRunnable kind 5 receives the paste flag and runs on the UI thread.
        CallbackRunnable task = new CallbackRunnable(5, this, paste);
        this.activity.runOnUiThread(task);
    }

    @JavascriptInterface
    public void launch_app(String pkg, String act) {
        ToastTask task = new ToastTask(this, pkg, act, 1);
        this.activity.runOnUiThread(task);
    }

    @JavascriptInterface
    public String sp_str(String name, String def) {
        return AppUtils.prefString(this.activity, name, def);
    }

    @JavascriptInterface
    public int sp_int(String name, String def) {
        // def arrives as text and is parsed first, so a non-numeric value such as "abc" throws
        // NumberFormatException before any preference is read.
        return AppUtils.prefInt(this.activity, name, Integer.parseInt(def));
    }

    @JavascriptInterface
    public String get_ua() {
        // Returns the static values as they stand at call time; nothing is refreshed here.
        return ConfigStore.userAgent;
    }

    @JavascriptInterface
    public String get_ori_ua() {
        return ConfigStore.originalUserAgent;
    }

    @JavascriptInterface
    public String get_original_uri() {
        // Both URL getters read activity fields on the calling thread without posting to the UI
        // thread.
        return this.activity.currentUrl;
    }

    @JavascriptInterface
    public String get_loaded_uri() {
        return this.activity.lastUrl;
    }

    @JavascriptInterface
    public String get_clip_data() {
        ClipboardManager cm = (ClipboardManager) this.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = cm.getPrimaryClip();
        if (clip == null) {
            return null;
        }
        // Uses the same first-item, text-then-URI choice as ClearOrPasteListener, but trims the
        // result. Null means no clip or no usable item, while empty text returns "" rather than
        // null.
        ClipData.Item item = clip.getItemAt(0);
        CharSequence text = item.getText();
        if (text == null) {
            Uri uri = item.getUri();
            if (uri == null) {
                return null;
            }
            text = uri.toString();
        }
        return text.toString().trim();
    }

    @JavascriptInterface
    public void setData(String key, String data) {
        // Null keys or values are dropped, so the map never holds a null value, and getData can
        // treat null as absent.
        if (key != null && data != null) {
            DATA_HOLDER.put(key, data);
        }
    }

    @JavascriptInterface
    public String getData(String key, boolean clear) {
        String data = DATA_HOLDER.get(key);
        // With clear set, the read is one-shot: the entry is removed, so a second getData for that
        // key returns null.
        if (data != null && clear) {
            DATA_HOLDER.remove(key);
        }
        return data;
    }

    public static void expandFragmentContainer(WvqwertActivityQw activity) {
        // The layout changes only when the back stack holds at most one entry. The container gets
        // match_parent height, the action button is hidden, and the bottom nav is pushed off
        // screen by a negative margin of cxwbv_actionBarSize. The params objects are changed in
        // place.
        if (activity.getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            ViewGroup.LayoutParams params = activity.fragmentContainer.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            activity.actionFab.setVisibility(View.GONE);

            RelativeLayout.LayoutParams navParams = (RelativeLayout.LayoutParams) activity.bottomNav.getLayoutParams();
            navParams.bottomMargin = -activity.getResources().getDimensionPixelSize(R.dimen.cxwbv_actionBarSize);
        }
    }
}
