/*
 * Hosts an in-app browser made of two WebViews: a visible main view that loads the intent's
 * address or a default, and a hidden temporary view that always loads the default page using
 * PageClient's static settings. onCreate finds the views, attaches the JavaScript bridges, clients
 * and listeners, and starts a one-shot timer. The methods taking a View handle refresh, downloads,
 * settings, the floating button and address-bar editing. The address bar switches between a
 * read-only TextView and CustomEditText, and restoreAddressBar returns it to display mode.
 * Fragments shown over the page sit on the back stack, and showNavigation runs once that stack
 * empties.
 */
package brivelin.app.lee.wvqwert;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import app.web.NavBarToggler;
import androidx.fragment.app.FragmentManager;

import config.AppConfig;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import brivelin.app.lee.InstafbAppSettingsActivityQw;
import brivelin.app.lee.R;
import brivelin.app.lee.dlqwert.DlqwertActivityQw;

import app.media.DownloadProgressTask;
import app.media.VideoListFragment;
import app.media.WebBridge;

import app.web.DownloadStartListener;
import app.web.DragTouchListener;
import app.web.FullscreenChromeClient;
import app.web.JsBridge;
import app.web.LoginPanel;
import app.web.LongClickListener;
import app.web.BrowserRunnable;
import app.web.PageClient;

import java.util.Timer;
import java.util.WeakHashMap;

import app.watch.ScrollWatcher;


import app.media.DialogButtonListener;

import app.pack.AppUtils;

import app.ui.FileActionCallback;

import androidx.core.view.ViewCompat;

import app.helper.AddressBarSetup;

import app.anim.BottomMarginUpdateListener;

import app.nav.NavItemListener;

import app.store.ConfigStore;
import app.web.AddressBarClickListener;

public class WvqwertActivityQw extends AppCompatActivity {
    public boolean isLoading;
    public boolean pageReady;
    public boolean pageStarted;
    public boolean linkChecked;
    public boolean loginChecked;
    /**
     * Values above 50 make onCreate create the ScrollWatcher; at 50 or below scrollWatcher stays
     * null, and onDestroy checks for that.
     */
    public static int fullscreenScrollTimer = 1000;
    /**
     * Holds one task that runs 6000 ms after onCreate; onDestroy cancels it and sets this field to
     * null.
     */
    public Timer timer;
    public ImageView lockIcon;
    public TextView addressBar;
    public CustomEditText addressEdit;
    public ImageButton clearButton;
    public ProgressBar progressBar;
    public WebView mainWebView;
    public WebView tempWebView;
    public NavBarToggler navBarToggler;
    public RelativeLayout rootLayout;
    /**
     * The address this activity last asked mainWebView to load, set in onCreate and in navigateTo
     * before each load.
     */
    public String currentUrl;
    public String lastUrl;
    public BottomNavigationView bottomNav;
    public FloatingActionButton actionFab;
    public FrameLayout fragmentContainer;
    public LoginPanel loginPanel;
    /**
     * The start address when the intent gives none and the Instagram flag is false; it is also the
     * page tempWebView loads in onCreate.
     */
    public static String fbDefaultUri = "https://m.facebook.com/watch";
    public static String igDefaultUri = "https://www.instagram.com/reels";
    /**
     * When non-null, onCreate selects the games tab and posts a BrowserRunnable to the bottom
     * navigation; when null, the folder tab is selected.
     */
    public static String gamesUrl;
    /**
     * When non-null, showNavigation runs this script in the main page each time the last fragment
     * closes.
     */
    public static String fragmentClosedJs;
    /** Reset by MainActivity.resetAndLoad; the parser sets gamesUrl / fragmentClosedJs, which they stand for, on every load. */
    public static String pendingUrl, pendingData;
    /**
     * Filled from AppConfig.fbDownloadUrl whenever an intent carries intent_fb_dl, in both
     * onCreate and onNewIntent.
     */
    public String downloadUrl;
    public boolean isInstagram;
    public static boolean firstRun = true;
    public static boolean hasFbApp;
    public ScrollWatcher scrollWatcher;
    /**
     * onDestroy removes any pending post of this runnable from mainWebView before the view is
     * destroyed.
     */
    public final BrowserRunnable scrollWatchEnd = new BrowserRunnable(this, 1);
    /** The "site not loading" timer as the page callbacks cancel it (the same Timer as timer). */
    public Timer hideTimer;
    /** lockIcon and addressBar as the page client and the address bar read them. */
    public ImageView navLockIcon;
    public TextView addressTextView;
    public boolean isFirstLoad = true;
    public boolean fabDragEnabled;
    public boolean isPaused;
    public boolean isFullscreen;
    public static boolean restartOnLoad;
    /**
     * Passed to setMediaPlaybackRequiresUserGesture on the main view; the default true makes media
     * wait for a user gesture.
     */
    public static boolean fbMediaPlaybackGesture = true;
    public boolean showHelp = true;
    public String helpTitle = "Facebook Website Not Working?";
    public String helpText = "If Facebook website is not working properly (like refresh not working, button clicking not working, etc), click the [RESTART APP] button to restart the app.";

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A running instance acts only on intents flagged intent_fb_dl. It refreshes the download
        // URL and loads intent_uri_str through navigateTo, which also closes any open fragments.
        if (intent.getBooleanExtra("intent_fb_dl", false)) {
            downloadUrl = AppConfig.fbDownloadUrl;
            navigateTo(intent.getStringExtra("intent_uri_str"));
        }
    }

    /**
     * Hides the view passed in and empties the edit field. Edit mode stays on for as long as
     * addressEdit remains visible.
     */
    public void clear_add_bar(View view) {
        view.setVisibility(View.GONE);
        addressEdit.setText(null);
    }

    public void dl_stat_btn(View view) {
        startActivity(new Intent(this, DlqwertActivityQw.class));
    }

    /**
     * Runs AppConfig.fabJs in the main page, preceded by fabPrepJs when that is set. If fabJs or
     * mainWebView is null, the user is asked to reopen the browser instead.
     */
    public void fab_btn(View view) {
        WebView webView;
        if (!(AppConfig.fabJs == null || (webView = mainWebView) == null)) {
            String prepJs = AppConfig.fabPrepJs;
            if (prepJs != null) {
                // The preparation script is submitted before fabJs, so it is queued ahead of it.
                webView.loadUrl("javascript:".concat(prepJs));
            }
            mainWebView.loadUrl("javascript:" + AppConfig.fabJs);
            return;
        }
        AppConfig.showMessage(this, "Message", "Please close the browser and re-open it again", null);
    }

    /**
     * Pops one fragment. If it was the only entry the stack is now empty, so showNavigation
     * restores the page. With an empty stack nothing happens.
     */
    public void fragment_back(View view) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        int backStackEntryCount = supportFragmentManager.getBackStackEntryCount();
        if (backStackEntryCount > 0) {
            supportFragmentManager.popBackStack();
            if (backStackEntryCount == 1) {
                showNavigation();
            }
        }
    }

    public void misc(View view) {
        startActivity(new Intent(this, InstafbAppSettingsActivityQw.class));
    }

    public void open_fb(View view) {
        // Calls window.ph_fn_launch_app in the loaded page, so this only has an effect when that
        // page defines the function.
        mainWebView.loadUrl("javascript:(function(){window.ph_fn_launch_app()}())");
    }

    /**
     * Runs ConfigStore.refreshJs first when it is set, then shows the progress bar at 5 so loading
     * is visible at once, then reloads the main page.
     */
    public void refresh(View view) {
        if (ConfigStore.refreshJs != null) {
            mainWebView.loadUrl("javascript:" + ConfigStore.refreshJs);
        }
        progressBar.setProgress(5);
        progressBar.setVisibility(View.VISIBLE);
        mainWebView.reload();
    }

    /**
     * The same control leaves edit mode while the address is being edited and closes the activity
     * otherwise. The view is passed on so restoreAddressBar can use its window token to hide the
     * keyboard.
     */
    public void webview_close(View view) {
        if (isAddressBarVisible()) {
            restoreAddressBar(view, null);
        } else {
            finish();
        }
    }

    /**
     * Switches the bar to edit mode. The toggler's refresh, downloads and misc buttons are hidden
     * and the close button shows the back icon; restoreAddressBar undoes all of this.
     */
    public void addres_bar_click(View view) {
        String url;
        NavBarToggler toggler = this.navBarToggler;
        if (toggler != null) {
            toggler.refreshButton.setVisibility(View.GONE);
            toggler.downloadsButton.setVisibility(View.GONE);
            toggler.miscButton.setVisibility(View.GONE);
            toggler.closeButton.setImageDrawable(toggler.backIcon);
        }

        url = mainWebView.getUrl();

        if (url == null) {
            // No page yet: the bar is put back as it was.
            restoreAddressBar(null, this.addressBar.getText().toString());
            return;
        }
        String trimmedUrl = url.trim();
        this.addressEdit.setText(trimmedUrl);
        // Hiding the view passed in and showing addressEdit is what makes isAddressBarVisible
        // return true.
        view.setVisibility(View.GONE);
        this.addressEdit.setVisibility(View.VISIBLE);
        // The whole address is selected, so typing replaces it. For example, a trimmed URL of 20
        // characters is selected from 0 to 20.
        this.addressEdit.setSelection(0, trimmedUrl.length());
        this.addressEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            imm.showSoftInput(this.addressEdit, InputMethodManager.SHOW_IMPLICIT);
        }
    }


    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        // The main view's history is saved into the same bundle that onRestoreInstanceState hands
        // back to restoreState when the activity is recreated.
        super.onSaveInstanceState(bundle);
        this.mainWebView.saveState(bundle);
    }

    @Override
    public final void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        this.mainWebView.restoreState(bundle);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.wvqwert_webview_act1_qw);
        Intent intent = getIntent();

        // A one-time help dialog appears when the launching intent says the app is missing;
        // loading carries on either way.
        if (intent.getBooleanExtra("intent_fb_not_installed", false)) {
            AppConfig.showMessage(this, "HOW TO DOWNLOAD",
                    "Hello, looks like Facebook app is not intalled yet in your phone. But dont worry, you can still download videos without it. \n\nJust browse any videos you want download, and then on the video page, click on the DOWNLOAD BUTTON at the bottom right.",
                    null);
        }

        if (intent.getBooleanExtra("intent_fb_dl", false)) {
            downloadUrl = AppConfig.fbDownloadUrl;
        }
        isInstagram = intent.getBooleanExtra("intent_is_ig", false);
        String startUrl = intent.getStringExtra("intent_uri_str");

        // The start address is intent_uri_str, or the default that matches the Instagram flag when
        // the intent has none.
        if (startUrl == null) {
            if (isInstagram) {
                startUrl = igDefaultUri;
            } else {
                startUrl = fbDefaultUri;
            }
        }

        fragmentContainer = findViewById(R.id.fragment);
        rootLayout = findViewById(R.id.cxwbv_web_act);
        lockIcon = findViewById(R.id.cxwbv_nav_bar_lock);
        // The alias fields are set right after their views are found, so the page clients and
        // AddressBarSetup created later in onCreate already see them.
        navLockIcon = lockIcon;
        addressBar = findViewById(R.id.cxwbv_nav_bar_address_bar);
        addressTextView = addressBar;
        addressEdit = findViewById(R.id.cxwbv_nav_bar_edittext);
        progressBar = findViewById(R.id.cxwbv_progress);
        clearButton = findViewById(R.id.cxwbv_nav_bar_clear);
        mainWebView = findViewById(R.id.cxwbv_webview);
        this.bottomNav = findViewById(R.id.cxwbv_navigation);
        this.actionFab = findViewById(R.id.cxwbv_fab);
        this.navBarToggler = new NavBarToggler(this);
        this.loginPanel = new LoginPanel(findViewById(R.id.fb_login), this);

        View view = this.fragmentContainer;
        // The high elevation draws the fragment container above its sibling views, including the
        // WebViews.
        ViewCompat.setElevation(view, 1000.0f);
        this.timer = new Timer();
        // DownloadProgressTask runs once, on the Timer's background thread, 6000 ms from now,
        // unless the Timer is cancelled first.
        this.timer.schedule(new DownloadProgressTask(3, this), 6000L);
        this.hideTimer = this.timer;
        // The edit field's Back-key handling reaches this activity through the
        // FileActionCallback's owner.
        this.addressEdit.setOnKeyImeListener(new FileActionCallback(this));
        tempWebView = findViewById(R.id.cxwbv_temp_webview);
        // Scripts in the temporary page reach JsBridge under the name TEMPJS.
        tempWebView.addJavascriptInterface(new JsBridge(this), "TEMPJS");
        // Third-party cookie control exists only from API 21, so older devices skip the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(tempWebView, true);
        }

        // The temporary view takes its user agent, JavaScript switch and image blocking from
        // PageClient's static fields, so these must already hold the wanted values.
        // tempBlockImages turns off both automatic image loading and network images.
        WebSettings tempSettings = tempWebView.getSettings();
        String tempUserAgent = PageClient.tempUserAgent;
        if (tempUserAgent != null) {
            tempSettings.setUserAgentString(tempUserAgent);
        }
        tempSettings.setJavaScriptEnabled(PageClient.tempJsEnabled);
        if (PageClient.tempBlockImages) {
            tempSettings.setLoadsImagesAutomatically(false);
            tempSettings.setBlockNetworkImage(true);
        }
        tempSettings.setDomStorageEnabled(true);
        tempSettings.setDatabaseEnabled(true);
        tempWebView.setWebViewClient(new PageClient(this, 0));
        addressBar.setText(startUrl);
        // Built only for what its constructor does to this activity; the instance itself is not
        // kept.
        new AddressBarSetup(this);

        this.actionFab.setOnTouchListener(new DragTouchListener(this));
        this.actionFab.setOnLongClickListener(new LongClickListener(this));
        // Scripts in the main page reach WebBridge under the name MYFBJS.
        mainWebView.addJavascriptInterface(new WebBridge(this), "MYFBJS");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(mainWebView, true);
        }
        WebSettings mainSettings = mainWebView.getSettings();
        // The WebView's built-in agent is recorded every time. ConfigStore.userAgent falls back to
        // it only when nothing was set before, so an agent chosen earlier stays in use.
        ConfigStore.originalUserAgent = mainSettings.getUserAgentString();
        if (ConfigStore.userAgent == null) {
            ConfigStore.userAgent = ConfigStore.originalUserAgent;
        }
        mainSettings.setUserAgentString(ConfigStore.userAgent);
        mainSettings.setMediaPlaybackRequiresUserGesture(fbMediaPlaybackGesture);
        mainSettings.setJavaScriptEnabled(true);
        mainSettings.setUseWideViewPort(true);
        mainSettings.setDomStorageEnabled(true);
        mainSettings.setDatabaseEnabled(true);
        if (fullscreenScrollTimer > 50) {
            this.scrollWatcher = new ScrollWatcher(this);
        }
        FullscreenChromeClient chromeClient = new FullscreenChromeClient(this);
        mainWebView.setWebChromeClient(chromeClient);
        mainWebView.setWebViewClient(new PageClient(this, 1));
        mainWebView.setDownloadListener(new DownloadStartListener(this));
        this.currentUrl = startUrl;
        mainWebView.loadUrl(startUrl);

        // The hidden view always loads the default page, whatever start address the main view
        // received.
        tempWebView.loadUrl(fbDefaultUri);
        if (gamesUrl != null) {
            // The tab is selected before the listener is attached on the next lines, so this first
            // selection never reaches NavItemListener.
            this.bottomNav.setSelectedItemId(R.id.games_tab);
        } else {
            this.bottomNav.setSelectedItemId(R.id.cxwbv_bnav_folder);
        }
        this.bottomNav.setOnItemSelectedListener(new NavItemListener(13, this));
        if (gamesUrl != null) {
            // post runs the runnable on the UI thread after onCreate has returned.
            this.bottomNav.post(new BrowserRunnable(this, 0));
        }
        this.addressBar.setOnClickListener(new AddressBarClickListener(15, this));
    }

    @Override
    public final void onPause() {
        if (mainWebView != null) {
            // Only the main view is paused here; tempWebView is paused only in onDestroy.
            mainWebView.onPause();
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // While fragments are on the back stack the main view stays paused; showNavigation resumes
        // it once the last fragment is popped.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            return;
        }
        if (mainWebView != null) {
            mainWebView.onResume();
        }
    }

    @Override
    public final void onDestroy() {
        // Teardown order: cancel the timer, drop pending scrollWatchEnd posts, pause the view,
        // unregister the scroll listener, remove the view from rootLayout, then destroy it. The
        // temporary view follows the same steps.
        Timer timer = this.timer;
        if (timer != null) {
            timer.cancel();
            this.timer = null;
        }
        if (mainWebView != null) {
            mainWebView.removeCallbacks(this.scrollWatchEnd);
            if (mainWebView != null) {
                mainWebView.onPause();
            }

            // Remove scroll listener
            ScrollWatcher scrollWatcher = this.scrollWatcher;
            if (scrollWatcher != null) {
                // Takes the watcher's scroll listener off the main view's tree observer before
                // that view is destroyed.
                scrollWatcher.activity.mainWebView.getViewTreeObserver()
                        .removeOnScrollChangedListener(scrollWatcher.listener);
            }

            rootLayout.removeView(mainWebView);
            mainWebView.removeAllViews();
            mainWebView.destroy();
        }
        if (tempWebView != null) {
            tempWebView.onPause();
            rootLayout.removeView(tempWebView);
            tempWebView.removeAllViews();
            tempWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Closes every fragment with one pop per entry and restores the navigation, then shows
     * progress at 5, records the URL and loads it. For example, with 2 fragments open two pops are
     * queued and showNavigation runs once.
     */
    public final void navigateTo(String url) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        int backStackEntryCount = supportFragmentManager.getBackStackEntryCount();
        if (backStackEntryCount > 0) {
            for (int i = 0; i < backStackEntryCount; i++) {
                supportFragmentManager.popBackStack();
            }
            showNavigation();
        }

        this.progressBar.setProgress(5);
        this.progressBar.setVisibility(View.VISIBLE);
        this.currentUrl = url;
        mainWebView.loadUrl(url);
    }

    public final boolean isAddressBarVisible() {
        // Edit mode means either the edit field or the clear button is showing. restoreAddressBar
        // hides both, which makes this return false.
        return (this.addressEdit.getVisibility() == View.VISIBLE) || (this.clearButton.getVisibility() == View.VISIBLE);
    }

    @Override
    public final void onBackPressed() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        int backStackEntryCount = supportFragmentManager.getBackStackEntryCount();
        if (backStackEntryCount > 0) {
            supportFragmentManager.popBackStack();
            if (backStackEntryCount == 1) {
                showNavigation();
            }
        }
        // This uses the count from before the pop, so a press that closed a fragment stops here
        // even when the stack is now empty.
        if (backStackEntryCount > 0) {
            return;
        }

        if (isAddressBarVisible()) {
            restoreAddressBar(null, null);
            return;
        }

        if (mainWebView != null && mainWebView.canGoBack()) {
            mainWebView.goBack();
            return;
        }

        // The confirmation uses a custom layout, and the Yes and No actions are given to
        // DialogButtonListener.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.wvqwert_custom_dia_qw, null);
        TextView titleView = dialogView.findViewById(R.id.cxwbv_cust_title);
        TextView textView = dialogView.findViewById(R.id.cxwbv_cust_text);

        titleView.setText("Confirmation");
        textView.setText("Are you sure you want to close the browser window?");
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this).setView(dialogView);
        builder.setPositiveButton("Yes", new DialogButtonListener(4, this));
        builder.setNegativeButton("No", new DialogButtonListener(21));
        builder.create().show();
    }

    public final void restoreAddressBar(View view, String text) {
        // With null text the bar shows the main view's current URL. Otherwise the given text is
        // shown, as addres_bar_click does to keep the old text.
        if (text == null) {
            text = this.mainWebView.getUrl();
        }
        if (view != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        NavBarToggler toggler = this.navBarToggler;
        if (toggler != null) {
            toggler.refreshButton.setVisibility(View.VISIBLE);
            toggler.downloadsButton.setVisibility(View.VISIBLE);
            toggler.miscButton.setVisibility(View.VISIBLE);
            toggler.closeButton.setImageDrawable(toggler.closeIcon);
        }

        this.addressEdit.clearFocus();
        this.addressBar.setText(text);
        this.addressEdit.setVisibility(View.GONE);
        this.clearButton.setVisibility(View.GONE);
        this.addressBar.setVisibility(View.VISIBLE);
    }

    public final void showNavigation() {
        if (this.mainWebView != null) {
            this.mainWebView.onResume();
        }
        // Height 0 on the container's existing layout params leaves the fragment area with no
        // space.
        this.fragmentContainer.getLayoutParams().height = 0;
        this.actionFab.setVisibility(View.VISIBLE);
        // The animator runs from minus the action-bar size to 0 over 500 ms, with each value going
        // to BottomMarginUpdateListener for the bottom navigation. For example, an action-bar size
        // of 56 px animates from -56 to 0.
        int[] margins = {-getResources().getDimensionPixelSize(R.dimen.cxwbv_actionBarSize), 0};
        BottomNavigationView navigationView = this.bottomNav;
        ValueAnimator animator = ValueAnimator.ofInt(margins);
        animator.setDuration(500);
        animator.addUpdateListener(new BottomMarginUpdateListener(2, navigationView));
        animator.start();
        if (fragmentClosedJs != null) {
            this.mainWebView.loadUrl("javascript:" + fragmentClosedJs);
        }
    }

    public static void launchAppOrWarn(Context context, String packageName, String appName) {
        // Starts the package's launcher activity when it has one. FLAG_ACTIVITY_NEW_TASK lets this
        // work from a non-Activity context. When there is no launch intent, a message naming
        // appName is shown instead.
        PackageManager packageManager = context.getPackageManager();
        Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
        if (launchIntent != null) {
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launchIntent);
            return;
        }
        AppUtils.showMessage(context, "Message", "Sorry, " + appName + " app is not installed.");
    }
}
