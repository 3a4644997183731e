package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import app.media.WebBridge;
import brivelin.app.lee.MainActivity;
import brivelin.app.lee.R;
import brivelin.app.lee.TestServer;
import brivelin.app.lee.wvqwert.WvqwertActivityQw;

/**
 * "Restart App" in the browser's restart dialog: the page sets its flags through MYFBJS.restart_app,
 * opens the dialog with restart_dia, and the button clears the web caches, kills the process after
 * 1.5 s and relaunches the app after 3 s.
 */
@RunWith(RobolectricTestRunner.class)
public class RestartAppTest {
    private TestServer server;
    private WvqwertActivityQw activity;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        WvqwertActivityQw.fbDefaultUri = server.url("/fb/watch");
        ShadowProcess.clearKilledProcesses();
    }

    @After
    public void tearDown() {
        if (activity != null && activity.timer != null) {
            activity.timer.cancel();
        }
        server.close();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void restartClearsTheCacheThenKillsAndRelaunches() throws Exception {
        activity = Robolectric.buildActivity(WvqwertActivityQw.class,
                new Intent(RuntimeEnvironment.getApplication(), WvqwertActivityQw.class)).setup().get();
        idle();
        File cached = new File(activity.getCacheDir(), "page.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(1);
        }
        WebBridge bridge = (WebBridge) shadowOf(activity.mainWebView).getJavascriptInterface("MYFBJS");
        bridge.restart_app(false, true, true, false);
        bridge.restart_dia();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        long clicked = SystemClock.uptimeMillis();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.restart_pb).getVisibility());
        long end = System.currentTimeMillis() + 10000;
        while (cached.exists() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertFalse("the cache is emptied", cached.exists());
        // the kill and the relaunch are posted right after the clearing, from the pool thread
        while (shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis() < clicked + 3000
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        Thread.sleep(100);
        assertTrue(activity.getCacheDir().exists());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent relaunch = shadowOf(activity).getNextStartedActivity();
        assertNotNull(relaunch);
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                relaunch.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }
}
