package brivelin.app.lee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.billing.DownloadUtils;
import app.billing.SettingsItem;
import app.pack.AppUtils;
import app.store.ConfigStore;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;
import config.AppConfig;
import app.core.AppHelpers;

/**
 * The app settings screen, opened from MainActivity's menu; each row as a person uses it.
 */
@RunWith(RobolectricTestRunner.class)
public class InstafbAppSettingsActivityQwTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        FileqwertFolderActivityQw.spMediaAuto = -1;
        shadowOf(android.webkit.MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
        DownloadUtils.threadPolicy = null;
        AppConfig.rewardMilestone = 40;
        AppConfig.rewardDuration = 1800000L;
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        NewExoActTest.waitFor(condition);
    }

    /** MainActivity's menu -> settings, started as the app starts it. */
    InstafbAppSettingsActivityQw openSettings() {
        // the menu works only with the app's permissions; the init config fetch goes to a closed loopback port
        System.setProperty("app.init.url", "http://127.0.0.1:9/app_init.json");
        shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.main_act_settings);
        Intent intent = nextStarted(main);
        assertEquals(InstafbAppSettingsActivityQw.class.getName(), intent.getComponent().getClassName());
        InstafbAppSettingsActivityQw settings = Robolectric.buildActivity(InstafbAppSettingsActivityQw.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    /** The next activity started, past the permission requests MainActivity makes at start. */
    static Intent nextStarted(android.app.Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()))
            intent = shadowOf(activity).getNextStartedActivity();
        return intent;
    }

    static View row(InstafbAppSettingsActivityQw activity, int type) {
        RecyclerView list = activity.findViewById(R.id.app_settings_rv);
        for (int i = 0; i < activity.adapter.items.length; i++) {
            if (activity.adapter.items[i].type == type) {
                list.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError("no row " + type);
    }

    static String subtitle(InstafbAppSettingsActivityQw activity, int type) {
        return ((TextView) row(activity, type).findViewById(R.id.app_settings_rv_subtitle)).getText().toString();
    }

    @Test
    public void inBuiltPlayerOffOpensVideosInAnotherApp() throws Exception {
        InstafbAppSettingsActivityQw settings = openSettings();
        assertEquals("Yes", subtitle(settings, 3));
        row(settings, 3).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        CheckBox check = dialog.findViewById(R.id.app_settings_check);
        assertTrue(check.isChecked());
        check.setChecked(false);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, AppUtils.prefInt(app, "sp_media_auto", -1));
        assertEquals("No", subtitle(settings, 3));
        // the next video opens in another app, not in NewExoAct
        File video = NewExoActTest.makeVideo(app.getCacheDir(), "next.mp4");
        AppHelpers.openFile(settings, video, video.getName(), null, null);
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        assertEquals(Intent.ACTION_VIEW, ((Intent) started.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void downloadSettingsSlidersAreSaved() throws Exception {
        InstafbAppSettingsActivityQw settings = openSettings();
        // an init-config policy would override the person's choice in DownloadManager.startDownload
        DownloadUtils.threadPolicy = new speed.ThreadPolicy(2, 65536, false);
        row(settings, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        SeekBar threads = dialog.findViewById(R.id.slow_speed_threads_sb);
        SeekBar chunks = dialog.findViewById(R.id.slow_speed_chunks_sb);
        threads.setProgress(6);
        chunks.setProgress(512);
        assertEquals("No. of threads: 6", ((TextView) dialog.findViewById(R.id.slow_speed_threads_text)).getText().toString());
        assertEquals("Download chunks size: 512 KB", ((TextView) dialog.findViewById(R.id.slow_speed_chunks_text)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, AppUtils.prefInt(app, "sp_slow_speed_threads", -1));
        assertEquals(512, AppUtils.prefInt(app, "sp_slow_speed_chunks", -1));
        assertEquals(null, DownloadUtils.threadPolicy);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void showFileSizeSwitchStoresThePreference() throws Exception {
        InstafbAppSettingsActivityQw settings = openSettings();
        row(settings, 1).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        CheckBox showSize = dialog.findViewById(R.id.slow_speed_show_fs);
        assertTrue(showSize.isChecked());
        showSize.setChecked(false);
        assertEquals("sp_show_fs_no", AppUtils.prefString(app, "sp_show_fs", null));
        assertFalse(ConfigStore.isEnabled(app));
        showSize.setChecked(true);
        assertEquals(null, AppUtils.prefString(app, "sp_show_fs", null));
    }

    @Test
    public void freeUpSpaceMeasuresAndClearsTheCache() throws Exception {
        File junk = new File(app.getCacheDir(), "junk.bin");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[5000]);
        }
        InstafbAppSettingsActivityQw settings = openSettings();
        row(settings, 7).performClick();
        final android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        final TextView size = dialog.findViewById(R.id.app_settings_cache_size);
        waitFor(() -> size.getVisibility() == View.VISIBLE);
        assertTrue(size.getText().toString(), size.getText().toString().endsWith(" of space can be freed up"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !dialog.isShowing());
        assertFalse(junk.exists());
        Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(result.isShowing());
    }

    @Test
    public void redeemingPointsGivesAdFreeTime() throws Exception {
        AppConfig.saveRewards(app, 45, 0L);
        final InstafbAppSettingsActivityQw settings = openSettings();
        assertEquals("Rewards Collected : 45", subtitle(settings, 8));
        assertFalse(AppConfig.isRewardAdFree(app));
        row(settings, 8).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> AppConfig.getRewards(app).startsWith("5_"));
        assertTrue(AppConfig.isRewardAdFree(app));
        assertEquals("Rewards Collected : 5", subtitle(settings, 8));
    }

    @Test
    public void tooFewPointsAreNotRedeemed() throws Exception {
        AppConfig.saveRewards(app, 10, 0L);
        InstafbAppSettingsActivityQw settings = openSettings();
        row(settings, 8).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("10_0", AppConfig.getRewards(app));
        assertFalse(AppConfig.isRewardAdFree(app));
    }
    static View findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void permissionSnackbarLeadsToTheSettingsPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        main.onRequestPermissionsResult(12333, new String[]{android.Manifest.permission.POST_NOTIFICATIONS},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View action = findText(main.getWindow().getDecorView(), "Grant Permission");
        assertNotNull(action);
        action.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settingsPage = nextStarted(main);
        assertEquals(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS, settingsPage.getAction());
        assertEquals(main.getPackageName(), settingsPage.getStringExtra(android.provider.Settings.EXTRA_APP_PACKAGE));
    }
}
