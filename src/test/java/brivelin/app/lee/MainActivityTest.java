package brivelin.app.lee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static brivelin.app.lee.TestServer.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import brivelin.app.lee.dlqwert.DlqwertActivityQw;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;
import brivelin.app.lee.wvqwert.WvqwertActivityQw;
import app.pack.AppUtils;
import config.AppConfig;

/** The main screen's jobs, each through MainActivity with the init config served from loopback. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private TestServer server;
    private Application application;

    @Before
    public void setUp() throws Exception {
        application = RuntimeEnvironment.getApplication();
        server = TestServer.initConfig();
        AppConfig.initConfig = null;
        AppConfig.exitPrompt = null;
    }

    @After
    public void tearDown() {
        System.clearProperty("app.init.url");
        server.close();
    }

    private void grant() {
        shadowOf(application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Starts the screen with the permissions granted and waits until the init config is applied. */
    private MainActivity startLoaded() throws InterruptedException {
        grant();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> AppConfig.initConfig != null);
        shadowOf(application).clearNextStartedActivities();
        return activity;
    }

    private static String text(Dialog dialog, int id) {
        TextView view = dialog == null ? null : dialog.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    private Intent nextActivity() {
        return shadowOf(application).getNextStartedActivity();
    }

    @Test
    public void startUpWithPermissionsStartsServiceAndAppliesConfig() throws Exception {
        MainActivity activity = startLoaded();
        Intent service = shadowOf(application).getNextStartedService();
        assertEquals(InstafbClipboardServiceQw.class.getName(), service.getComponent().getClassName());
        assertEquals(1, server.hits.get("/app_init4.json").get());
        assertEquals("How to download", AppUtils.tutorialDownload.optString("title"));
        assertNotNull(AppConfig.exitPrompt);
        TextView promo = activity.findViewById(R.id.main_promo);
        assertEquals(View.VISIBLE, promo.getVisibility());
    }

    @Test
    public void startUpDeniedShowsSnackbar() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(application).getNextStartedService());
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        activity.onRequestPermissionsResult(12333, asked, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(findText(activity.getWindow().getDecorView(), "Permissions required"));
        assertTrue(findText(activity.getWindow().getDecorView(), "Grant Permission"));
        assertNull(server.hits.get("/app_init4.json"));
    }

    @Test
    public void browseFacebookWithTypedLink() throws Exception {
        MainActivity activity = startLoaded();
        ((EditText) activity.findViewById(R.id.download_input_text)).setText("  https://m.facebook.com/v/1  ");
        activity.findViewById(R.id.download_input_go).performClick();
        Intent intent = nextActivity();
        assertEquals(WvqwertActivityQw.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://m.facebook.com/v/1", intent.getStringExtra("intent_uri_str"));
        assertTrue(intent.getBooleanExtra("intent_fb_dl", false));
        assertFalse(intent.getBooleanExtra("intent_is_ig", false));
        // Once the pasted link has loaded, the page gets the init config's js_video_check.
        org.robolectric.android.controller.ActivityController<WvqwertActivityQw> browser =
                Robolectric.buildActivity(WvqwertActivityQw.class, intent).setup();
        android.webkit.WebView page = browser.get().mainWebView;
        app.store.ConfigStore.extraScript = null; // the config's js_onload would run last
        shadowOf(page).getWebViewClient().onPageFinished(page, "https://m.facebook.com/v/1");
        assertEquals("javascript:(function(){if(window.leeVideoCheck)window.leeVideoCheck();})();",
                shadowOf(page).getLastLoadedUrl());
        browser.destroy();
    }

    @Test
    public void browseInstagramWithoutLink() throws Exception {
        MainActivity activity = startLoaded();
        activity.findViewById(R.id.main_browse_ig).performClick();
        Intent intent = nextActivity();
        assertEquals(WvqwertActivityQw.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("intent_is_ig", false));
        assertNull(intent.getStringExtra("intent_uri_str"));
    }

    @Test
    public void browseBeforeConfigLoadedReloadsAndAsksToClickAgain() throws Exception {
        server.failNext.set(1);
        grant();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> "IOException on Http[@HTTP_CALL]".equals(text(ShadowDialog.getLatestDialog(), android.R.id.message)));
        assertNull(AppConfig.initConfig);
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(application).clearNextStartedActivities();

        activity.findViewById(R.id.main_browse_fb).performClick();
        assertNull(nextActivity());
        waitFor(() -> "Please click the BROWSER BUTTON again.".equals(text(ShadowDialog.getLatestDialog(), android.R.id.message)));
        assertNotNull(AppConfig.initConfig);
    }

    @Test
    public void openFacebookAppFallsBackToBrowser() throws Exception {
        MainActivity activity = startLoaded();
        activity.findViewById(R.id.main_launch_fb).performClick();
        Intent intent = nextActivity();
        assertEquals(WvqwertActivityQw.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("intent_fb_not_installed", false));
    }

    @Test
    public void whatsappStatusesOpensFileManager() throws Exception {
        MainActivity activity = startLoaded();
        activity.findViewById(R.id.main_browse_whatsapp).performClick();
        Intent intent = nextActivity();
        assertEquals(FileqwertFolderActivityQw.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("dir_path").endsWith("/android/media/com.whatsapp/whatsapp/media/.statuses"));
        assertTrue(intent.getBooleanExtra("intent_whatsapp", false));
    }

    @Test
    public void tutorialShowsConfigTitleAndText() throws Exception {
        MainActivity activity = startLoaded();
        activity.findViewById(R.id.show_tutorial_download_fb).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Download from the Facebook app", text(dialog, androidx.appcompat.R.id.alertTitle));
        assertEquals("In the Facebook app, copy the video link, then paste it here and tap Go.", text(dialog, android.R.id.message));
    }

    @Test
    public void menuShareOffersTheAppLink() throws Exception {
        MainActivity activity = startLoaded();
        shadowOf(activity).clickMenuItem(R.id.main_act_share);
        Intent chooser = nextActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("id=brivelin.app.lee"));
    }

    @Test
    public void menuDownloadsOpensDownloadsList() throws Exception {
        MainActivity activity = startLoaded();
        shadowOf(activity).clickMenuItem(R.id.main_act_dl_stat);
        assertEquals(DlqwertActivityQw.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void menuFolderOpensDownloadFolder() throws Exception {
        MainActivity activity = startLoaded();
        shadowOf(activity).clickMenuItem(R.id.main_act_folder);
        Intent intent = nextActivity();
        assertEquals(FileqwertFolderActivityQw.class.getName(), intent.getComponent().getClassName());
        assertEquals(MainActivity.getDownloadLocation(activity), intent.getStringExtra("dir_path"));
        assertTrue(intent.getStringExtra("dir_path").endsWith("HD FB Downloader"));
    }

    @Test
    public void backPopsFragmentFirst() throws Exception {
        MainActivity activity = startLoaded();
        activity.findViewById(R.id.main_act_fragment).getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        activity.getSupportFragmentManager().beginTransaction().add(R.id.main_act_fragment, new Fragment())
                .addToBackStack(null).commit();
        shadowOf(Looper.getMainLooper()).idle();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(0, activity.findViewById(R.id.main_act_fragment).getLayoutParams().height);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backShowsConfigExitPromptWhoseExitButtonFinishes() throws Exception {
        MainActivity activity = startLoaded();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Exit", text(dialog, androidx.appcompat.R.id.alertTitle));
        assertFalse(activity.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitPromptRateWithNoAppForTheLinkStillCloses() throws Exception {
        MainActivity activity = startLoaded();
        shadowOf(application).checkActivities(true);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backWithoutExitPromptFinishes() throws Exception {
        MainActivity activity = startLoaded();
        AppConfig.exitPrompt = null;
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitPromptDismissedForGoodIsNotShownAfterReload() throws Exception {
        MainActivity activity = startLoaded();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((android.widget.CheckBox) findCheckBox(dialog.getWindow().getDecorView())).setChecked(true);
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, AppUtils.prefInt(activity, "sp_ratings_id", -1));

        MainActivity.resetAndLoad(activity, null);
        waitFor(() -> AppConfig.initConfig != null);
        assertNull(AppConfig.exitPrompt);
    }

    @Test
    public void configResetClearsSavedDownloadSpeedSettings() throws Exception {
        AppUtils.prefInt(application, "sp_slow_speed_threads", 3);
        startLoaded();
        assertEquals(-1, AppUtils.prefInt(application, "sp_slow_speed_threads", -1));
        assertEquals(1, AppUtils.prefInt(application, "sp_reset_id", -1));
    }

    private static View findCheckBox(View v) {
        if (v instanceof android.widget.CheckBox) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findCheckBox(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    private static boolean findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (findText(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }
}
