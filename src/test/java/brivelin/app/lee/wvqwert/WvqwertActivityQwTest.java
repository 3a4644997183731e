package brivelin.app.lee.wvqwert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;


import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.media.AdsFullscreenFragment;
import app.media.DownloadFragment;
import app.media.DownloadProgressTask;
import app.media.VideoListFragment;
import app.media.WebBridge;
import app.web.FullscreenChromeClient;
import app.web.PageClient;
import brivelin.app.lee.R;
import brivelin.app.lee.TestServer;
import config.AppConfig;

/**
 * The in-app browser. Under Robolectric a WebView runs no page JavaScript, so each job is
 * driven by calling the MYFBJS bridge as the page's script would, and checked by what the app loads
 * into the WebView (ShadowWebView) or shows.
 */
@RunWith(RobolectricTestRunner.class)
public class WvqwertActivityQwTest {
    private TestServer server;
    private WvqwertActivityQw activity;

    private String savedFb, savedIg;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        savedFb = WvqwertActivityQw.fbDefaultUri;
        savedIg = WvqwertActivityQw.igDefaultUri;
        WvqwertActivityQw.fbDefaultUri = server.url("/fb/watch");
        WvqwertActivityQw.igDefaultUri = server.url("/ig/reels");
        WvqwertActivityQw.gamesUrl = null;
        WvqwertActivityQw.fragmentClosedJs = null;
        WvqwertActivityQw.restartOnLoad = false;
        AppConfig.jsParser = null;
        AppConfig.jsInit = null;
        AppConfig.fabJs = null;
        AppConfig.fbDownloadUrl = null;
        AppConfig.downloadButtons = null;
        PageClient.blockedHosts = null;
        app.store.ConfigStore.extraScript = null;
        app.store.ConfigStore.refreshJs = null;
        WebBridge.DATA_HOLDER.clear();
    }

    @After
    public void tearDown() {
        if (activity != null && activity.timer != null) {
            activity.timer.cancel();
        }
        server.close();
        WvqwertActivityQw.fbDefaultUri = savedFb;
        WvqwertActivityQw.igDefaultUri = savedIg;
        AppConfig.jsParser = null;
        AppConfig.jsInit = null;
        AppConfig.fbDownloadUrl = null;
        PageClient.blockedHosts = null;
        WebBridge.DATA_HOLDER.clear();
    }

    private WvqwertActivityQw open(Intent intent) {
        activity = Robolectric.buildActivity(WvqwertActivityQw.class, intent).setup().get();
        idle();
        return activity;
    }

    private WvqwertActivityQw open() {
        return open(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), WvqwertActivityQw.class));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private WebBridge bridge() {
        return (WebBridge) shadowOf(activity.mainWebView).getJavascriptInterface("MYFBJS");
    }

    private String lastLoaded() {
        return shadowOf(activity.mainWebView).getLastLoadedUrl();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    private Fragment topFragment() {
        List<Fragment> list = activity.getSupportFragmentManager().getFragments();
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    private static AlertDialog latestDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof AlertDialog ? (AlertDialog) d : null;
    }

    private static CharSequence messageOf(AlertDialog dialog) {
        TextView text = dialog.findViewById(android.R.id.message);
        return text == null ? null : text.getText();
    }

    // ---- jobs ----

    @Test
    public void opensInstagramStartPageFromConfigOrTheTypedLink() {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), WvqwertActivityQw.class);
        intent.putExtra("intent_is_ig", true);
        open(intent);
        assertEquals(server.url("/ig/reels"), lastLoaded());
        assertEquals(server.url("/ig/reels"), ((TextView) activity.findViewById(R.id.cxwbv_nav_bar_address_bar)).getText().toString());
        // the temp web view (TEMPJS) is loaded with the Facebook start page
        assertEquals(server.url("/fb/watch"), shadowOf(activity.tempWebView).getLastLoadedUrl());
        assertNotNull(shadowOf(activity.tempWebView).getJavascriptInterface("TEMPJS"));

        Intent typed = new Intent(activity, WvqwertActivityQw.class);
        typed.putExtra("intent_uri_str", server.url("/typed"));
        WvqwertActivityQw second = Robolectric.buildActivity(WvqwertActivityQw.class, typed).setup().get();
        assertEquals(server.url("/typed"), shadowOf(second.mainWebView).getLastLoadedUrl());
        second.timer.cancel();
    }

    @Test
    public void addressBarEnterLoadsUrlOrSearchAndBackRestoresIt() {
        open();
        TextView address = activity.findViewById(R.id.cxwbv_nav_bar_address_bar);
        CustomEditText edit = activity.findViewById(R.id.cxwbv_nav_bar_edittext);
        address.performClick();
        assertEquals(View.VISIBLE, edit.getVisibility());
        assertEquals(View.GONE, address.getVisibility());
        assertEquals(server.url("/fb/watch"), edit.getText().toString());

        edit.setText("example.com");
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("http://example.com", lastLoaded());
        assertEquals(View.GONE, edit.getVisibility());
        assertEquals("http://example.com", address.getText().toString());

        address.performClick();
        edit.setText("funny cats");
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("https://www.google.com/search?q=funny%20cats", lastLoaded());

        // Back while editing puts the address bar back and loads nothing
        address.performClick();
        edit.setText("something");
        activity.onBackPressed();
        assertEquals(View.GONE, edit.getVisibility());
        assertEquals(View.VISIBLE, address.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void downloadButtonWithOneVideoOpensDownloadFragment() throws Exception {
        open();
        JSONObject video = new JSONObject().put("title", "Holiday clip").put("duration", "0:42")
                .put("sd", new JSONObject().put("url", server.url("/v.mp4")).put("name", "Holiday clip"));
        bridge().interface_callback(new JSONObject().put("interface_id", "interface_fab")
                .put("data_arr", new JSONArray().put(video)).toString());
        idle();
        Fragment top = topFragment();
        assertTrue(top instanceof DownloadFragment);
        View root = top.requireView();
        assertEquals("Holiday clip", ((TextView) root.findViewById(R.id.act_dls_title)).getText().toString());
        assertEquals("0:42", ((TextView) root.findViewById(R.id.act_dls_duration)).getText().toString());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, activity.fragmentContainer.getLayoutParams().height);
        assertEquals(View.GONE, activity.actionFab.getVisibility());

        // the fragment's back button closes it and brings the browser back
        activity.fragment_back(null);
        idle();
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(View.VISIBLE, activity.actionFab.getVisibility());
    }

    @Test
    public void downloadButtonWithSeveralVideosOpensTheGrid() throws Exception {
        open();
        JSONArray videos = new JSONArray()
                .put(new JSONObject().put("title", "A").put("duration", "1:00"))
                .put(new JSONObject().put("title", "B").put("duration", "2:00"));
        bridge().interface_callback(new JSONObject().put("interface_id", "interface_fab").put("data_arr", videos).toString());
        idle();
        assertTrue(topFragment() instanceof VideoListFragment);
        RecyclerView grid = topFragment().requireView().findViewById(R.id.activity_vlist_rv);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        assertEquals(2, grid.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = grid.findViewHolderForAdapterPosition(1);
        assertEquals("2:00", ((TextView) row.itemView.findViewById(R.id.act_vlist_duration)).getText().toString());
        row.itemView.performClick();
        idle();
        assertTrue(topFragment() instanceof DownloadFragment);
        assertEquals("B", ((DownloadFragment) topFragment()).jsonData.getString("title"));
    }

    @Test
    public void pageHttpRequestBodyGoesToThePageParser() throws Exception {
        server.serve("/api/info", "{\"ok\":1}", "application/json");
        AppConfig.jsParser = "window.parse(<|lee_replace|>)";
        open();
        JSONObject request = new JSONObject().put("interface_id", "interface_http").put("data", new JSONObject()
                .put("url", server.url("/api/info")).put("callback_id", "http_cb_web")
                .put("http_request", new JSONObject().put("id", "req7").put("method", "GET")));
        bridge().interface_callback(request.toString());
        waitFor(() -> lastLoaded() != null && lastLoaded().startsWith("javascript:window.parse({req_id:\"req7\""));
        String js = lastLoaded();
        String resId = js.substring(js.indexOf("res_id:\"") + 8, js.lastIndexOf('"'));
        assertEquals("{\"ok\":1}", bridge().getData(resId, true));
        assertNull(WebBridge.DATA_HOLDER.get(resId));
    }

    @Test
    public void qualityPickerProbesSizesAndRetriesAFailedOne() throws Exception {
        server.serve("/q720.mp4", new byte[3000], "video/mp4");
        open();
        JSONObject video = new JSONObject().put("title", "Clip").put("from", "https://m.facebook.com/watch")
                .put("other_qualities", new JSONArray()
                        .put(new JSONObject().put("url", server.url("/q720.mp4")).put("name", "720p"))
                        .put(new JSONObject().put("url", server.url("/q360.mp4")).put("name", "360p")));
        bridge().interface_callback(new JSONObject().put("interface_id", "interface_download_options")
                .put("data_obj", video).toString());
        idle();
        AlertDialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        RecyclerView list = findRecycler(dialog.getWindow().getDecorView());
        String size720 = android.text.format.Formatter.formatFileSize(activity, 3000);
        waitFor(() -> layout(list) && size720.equals(text(list, 0, R.id.dl_options_size_text))
                && visible(list, 1, R.id.dl_options_size_retry));
        assertEquals("720p", text(list, 0, R.id.dl_options_quality_label));

        server.serve("/q360.mp4", new byte[1000], "video/mp4");
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.dl_options_size_retry).performClick();
        String size360 = android.text.format.Formatter.formatFileSize(activity, 1000);
        waitFor(() -> layout(list) && size360.equals(text(list, 1, R.id.dl_options_size_text)));
        assertFalse(visible(list, 1, R.id.dl_options_size_retry));

        // A tap on a quality's name selects that quality.
        View row360 = list.findViewHolderForAdapterPosition(1).itemView;
        row360.findViewById(R.id.dl_options_quality_label).performClick();
        assertTrue(((android.widget.Checkable) row360.findViewById(R.id.dl_options_radio)).isChecked());
    }

    private static RecyclerView findRecycler(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = findRecycler(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    private static boolean layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1500);
        return true;
    }

    private static String text(RecyclerView list, int pos, int id) {
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(pos);
        if (h == null) return null;
        TextView t = h.itemView.findViewById(id);
        return t.getVisibility() == View.VISIBLE ? t.getText().toString() : null;
    }

    private static boolean visible(RecyclerView list, int pos, int id) {
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(pos);
        return h != null && h.itemView.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void videoThumbnailIsCutByFfmpegAndShown() throws Exception {
        java.io.File video = java.io.File.createTempFile("thumbsrc", ".mp4");
        video.deleteOnExit();
        Process p = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
                "testsrc=duration=1:size=64x48:rate=5", "-pix_fmt", "yuv420p", video.getAbsolutePath())
                .redirectErrorStream(true).start();
        assertEquals(0, p.waitFor());
        server.serve("/clip.mp4", java.nio.file.Files.readAllBytes(video.toPath()), "video/mp4");
        open();
        JSONObject item = new JSONObject().put("title", "Clip").put("videoId", "v1")
                .put("thumb_video_url", server.url("/clip.mp4")).put("thumb_video_at", "00:00:00.5");
        bridge().interface_callback(new JSONObject().put("interface_id", "interface_fab")
                .put("data_arr", new JSONArray().put(item)).toString());
        idle();
        java.io.File thumb = new java.io.File(activity.getExternalFilesDir("http_thumb"), "thumb_v1.jpg");
        android.widget.ImageView image = topFragment().requireView().findViewById(R.id.act_dls_thumb);
        waitFor(() -> thumb.length() > 0 && image.getDrawable() != null);
    }

    @Test
    public void tempWebViewLoadsForThePageAndHandsDataToTheMainParser() {
        AppConfig.jsParser = "window.parse(<|lee_replace|>)";
        open();
        bridge().load_on_temp(server.url("/temp/page"));
        idle();
        assertEquals(server.url("/temp/page"), shadowOf(activity.tempWebView).getLastLoadedUrl());
        app.web.JsBridge temp = (app.web.JsBridge) shadowOf(activity.tempWebView).getJavascriptInterface("TEMPJS");
        temp.setData("d1", "{\"links\":[]}");
        temp.parse_on_main("t1", "d1");
        idle();
        assertEquals("javascript:window.parse({\"task_id\":\"t1\",\"data_id\":\"d1\"})", lastLoaded());
        assertEquals("{\"links\":[]}", bridge().getData("d1", false));
    }

    @Test
    public void launchAppFromThePageOpensItOrSaysItIsMissing() {
        open();
        bridge().launch_app("com.example.missing", "Example");
        idle();
        assertEquals("Sorry, Example app is not installed.", messageOf(latestDialog()).toString());

        android.content.pm.ActivityInfo info = new android.content.pm.ActivityInfo();
        info.packageName = "com.facebook.katana";
        info.name = "com.facebook.katana.LoginActivity";
        android.content.pm.ResolveInfo resolve = new android.content.pm.ResolveInfo();
        resolve.activityInfo = info;
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.facebook.katana"), resolve);
        bridge().launch_app("com.facebook.katana", "Facebook");
        idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.facebook.katana", started.getComponent().getPackageName());
    }

    @Test
    public void alertAndLoaderFromThePage() {
        open();
        bridge().alert("Video not found");
        idle();
        AlertDialog alert = latestDialog();
        assertTrue(alert.isShowing());
        assertEquals("Video not found", messageOf(alert).toString());
        alert.dismiss();

        bridge().show_loader();
        idle();
        Dialog loader = bridge().progressDialog;
        assertTrue(loader.isShowing());
        bridge().hide_loader();
        idle();
        assertFalse(loader.isShowing());
        assertNull(bridge().progressDialog);
    }

    @Test
    public void clipboardAndPrefsFromThePage() {
        open();
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("l", "  https://fb.watch/abc  "));
        assertEquals("https://fb.watch/abc", bridge().get_clip_data());

        assertEquals("v1", bridge().sp_str("page_key", "v1"));
        assertEquals("v1", bridge().sp_str("page_key", null));
        assertEquals(5, bridge().sp_int("page_count", "5"));
        assertEquals(5, bridge().sp_int("page_count", "-1"));

        // cp_dia: the paste dialog hands the pasted link to the page
        bridge().cp_dia(true);
        idle();
        AlertDialog dialog = latestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("javascript:(function(){}(window.ph_fn_copied(\"https%3A%2F%2Ffb.watch%2Fabc\")))", lastLoaded());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void loginPanelShowsLoadsAndHides() {
        open();
        bridge().show_fb_login("You are not logged in", "LOG IN", server.url("/login"));
        idle();
        View panel = activity.findViewById(R.id.fb_login);
        assertEquals(View.VISIBLE, panel.getVisibility());
        TextView action = activity.findViewById(R.id.fb_login_text2);
        assertEquals("LOG IN", action.getText().toString());
        action.performClick();
        assertEquals(server.url("/login"), lastLoaded());
        bridge().hide_fb_login();
        idle();
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void fullscreenAdPanelOpensAndCloses() {
        open();
        bridge().show_ads_fullscreen("Preparing download", null, null);
        idle();
        assertTrue(topFragment() instanceof AdsFullscreenFragment);
        bridge().hide_ads_fullscreen();
        idle();
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void downloadFromThePageOpensTheDownloadDialog() throws Exception {
        open();
        bridge().download("clip.mp4", server.url("/clip.mp4"), "https://m.facebook.com/watch", null, "12 MB", "0:30", "mp4<PHSPLIT>HD");
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        android.widget.EditText name = dialog.findViewById(R.id.fxdl_dl_dia_name);
        android.widget.EditText url = dialog.findViewById(R.id.fxdl_dl_dia_url);
        waitFor(() -> "clip.mp4".equals(name.getText().toString()));
        assertEquals(server.url("/clip.mp4"), url.getText().toString());
    }

    @Test
    public void fullscreenVideoEntersAndExits() {
        open();
        WebChromeClient chrome = shadowOf(activity.mainWebView).getWebChromeClient();
        FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
        View video = new View(activity);
        boolean[] hidden = {false};
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        assertEquals(decor, video.getParent());
        chrome.onHideCustomView();
        assertNull(video.getParent());
        assertTrue(hidden[0]);
    }

    @Test
    public void siteNotLoadingOffersTheRestartDialog() {
        open();
        activity.helpTitle = "Facebook not working?";
        new DownloadProgressTask(3, activity).run();
        idle();
        assertNull(activity.hideTimer);
        View decor = activity.getWindow().getDecorView();
        TextView text = decor.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("Site not loading? Restart app", text.getText().toString());
        decor.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        idle();
        AlertDialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Facebook not working?", ((TextView) dialog.findViewById(R.id.restart_title)).getText().toString());
    }

    // ---- rules the jobs rest on ----

    @Test
    public void pageLoadStopsTheSiteNotLoadingTimer() {
        open();
        assertNotNull(activity.hideTimer);
        shadowOf(activity.mainWebView).getWebChromeClient().onProgressChanged(activity.mainWebView, 30);
        assertNull(activity.hideTimer);
    }

    @Test
    public void finishedPageRunsInitScriptThenTheOneShotDownloadScript() {
        AppConfig.jsInit = "init()";
        AppConfig.fbDownloadUrl = "autoDownload()";
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), WvqwertActivityQw.class);
        intent.putExtra("intent_fb_dl", true);
        open(intent);
        WebViewClient client = shadowOf(activity.mainWebView).getWebViewClient();
        client.onPageStarted(activity.mainWebView, "https://m.facebook.com/watch", null);
        assertEquals("https://m.facebook.com/watch", ((TextView) activity.findViewById(R.id.cxwbv_nav_bar_address_bar)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cxwbv_nav_bar_lock).getVisibility());
        client.onPageFinished(activity.mainWebView, server.url("/fb/watch"));
        assertEquals("javascript:autoDownload()", lastLoaded());
        client.onPageFinished(activity.mainWebView, server.url("/fb/watch"));
        assertEquals("javascript:init()", lastLoaded());
        assertEquals(server.url("/fb/watch"), bridge().get_loaded_uri());
    }

    @Test
    public void linksOutsideTheWebStayOutOfTheBrowser() {
        open();
        WebViewClient client = shadowOf(activity.mainWebView).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(activity.mainWebView, "https://m.facebook.com/story"));
        assertTrue(client.shouldOverrideUrlLoading(activity.mainWebView, "market://details?id=x"));
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=x", market.getDataString());
        assertTrue(client.shouldOverrideUrlLoading(activity.mainWebView, "intent://whatever"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void tempWebViewGetsEmptyAnswersForBlockedHosts() {
        open();
        PageClient.blockedHosts = new java.util.ArrayList<>(java.util.Arrays.asList("ads.example"));
        WebViewClient client = shadowOf(activity.tempWebView).getWebViewClient();
        android.webkit.WebResourceResponse blocked = client.shouldInterceptRequest(activity.tempWebView,
                new FakeRequest("https://ADS.example/track.js"));
        assertNotNull(blocked);
        assertNull(blocked.getData());
        assertNull(client.shouldInterceptRequest(activity.tempWebView, new FakeRequest("https://m.facebook.com/a.js")));
    }

    private static final class FakeRequest implements android.webkit.WebResourceRequest {
        private final android.net.Uri uri;

        FakeRequest(String url) {
            uri = android.net.Uri.parse(url);
        }

        @Override public android.net.Uri getUrl() { return uri; }
        @Override public boolean isForMainFrame() { return false; }
        @Override public boolean isRedirect() { return false; }
        @Override public boolean hasGesture() { return false; }
        @Override public String getMethod() { return "GET"; }
        @Override public java.util.Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
    }

    @Test
    public void emptyAddressShowsAnErrorAndLoadsNothing() {
        open();
        String before = lastLoaded();
        TextView address = activity.findViewById(R.id.cxwbv_nav_bar_address_bar);
        CustomEditText edit = activity.findViewById(R.id.cxwbv_nav_bar_edittext);
        address.performClick();
        edit.setText("   ");
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();
        assertEquals(before, lastLoaded());
        assertEquals("Enter a valid URL to proceed.", messageOf(latestDialog()).toString());
    }

    @Test
    public void backWithNothingToGoBackToAsksBeforeClosing() {
        open();
        activity.onBackPressed();
        idle();
        AlertDialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }
}
