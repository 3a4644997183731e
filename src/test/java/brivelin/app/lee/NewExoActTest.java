package brivelin.app.lee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.media3.common.Player;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;
import app.core.AppHelpers;

/**
 * The built-in player: a video made by ffmpeg is opened as the file manager opens a file
 * (AppHelpers.openFile with the in-built player setting on) and played in NewExoAct on the real ExoPlayer.
 */
@RunWith(RobolectricTestRunner.class)
public class NewExoActTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        FileqwertFolderActivityQw.spMediaAuto = -1;
        shadowOf(android.webkit.MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
    }

    static File makeVideo(File dir, String name) throws Exception {
        File f = new File(dir, name);
        Process p = new ProcessBuilder("/usr/bin/ffmpeg", "-y", "-loglevel", "error",
                "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10:duration=10",
                "-f", "lavfi", "-i", "sine=frequency=440:duration=10",
                "-c:v", "mpeg4", "-c:a", "aac", "-shortest", f.getAbsolutePath()).inheritIO().start();
        assertEquals(0, p.waitFor());
        return f;
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Opens the file the way the file manager does and starts the activity it asked for. */
    NewExoAct open(File file) throws Exception {
        Activity host = Robolectric.buildActivity(InstafbAppSettingsActivityQw.class).setup().get();
        AppHelpers.openFile(host, file, file.getName(), null, null);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(NewExoAct.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(NewExoAct.class, started).setup().visible().get();
    }

    NewExoAct openPlaying() throws Exception {
        final NewExoAct act = open(makeVideo(app.getCacheDir(), "clip.mp4"));
        waitFor(() -> act.player.getPlaybackState() == Player.STATE_READY && act.player.getDuration() > 0);
        return act;
    }

    static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void videoFromFileManagerPlaysInBuiltInPlayer() throws Exception {
        NewExoAct act = openPlaying();
        assertTrue(act.player.getPlayWhenReady());
        assertEquals(act.player, act.playerView.getPlayer());
        assertEquals("clip.mp4", ((android.widget.TextView) act.findViewById(R.id.papp_id_exo_title)).getText().toString());
    }

    @Test
    public void playPauseButtonTogglesPlayback() throws Exception {
        final NewExoAct act = openPlaying();
        ImageButton play = act.findViewById(R.id.papp_id_exo_btn_play);
        play.performClick();
        waitFor(() -> !act.player.getPlayWhenReady());
        assertTrue(act.keepPaused);
        play.performClick();
        waitFor(() -> act.player.getPlayWhenReady());
    }

    @Test
    public void seekBarTapAndDragSeek() throws Exception {
        final NewExoAct act = openPlaying();
        final long duration = act.player.getDuration();
        View bar = act.findViewById(R.id.papp_id_exo_seekbar_cont);
        assertTrue(bar.getWidth() > 0);
        // a tap at the middle of the bar seeks to the middle
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 2f);
        waitFor(() -> Math.abs(act.player.getCurrentPosition() - duration / 2) < 400);
        // dragging the handle to the start of the bar seeks back there
        View handle = act.findViewById(R.id.papp_id_exo_drag);
        touch(handle, MotionEvent.ACTION_DOWN, 0);
        touch(handle, MotionEvent.ACTION_MOVE, -bar.getWidth());
        touch(handle, MotionEvent.ACTION_UP, -bar.getWidth());
        waitFor(() -> act.player.getCurrentPosition() < 400);
        waitFor(() -> act.player.getPlayWhenReady());
    }

    @Test
    public void infoButtonShowsFileDetails() throws Exception {
        NewExoAct act = openPlaying();
        act.findViewById(R.id.papp_id_exo_btn_info).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = findList(dialog.getWindow().getDecorView());
        assertNotNull(list);
        StringBuilder all = new StringBuilder();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) all.append(adapter.getItem(i)).append('\n');
        assertTrue(all.toString(), all.toString().contains("clip.mp4"));
        assertTrue(all.toString(), all.toString().contains("video/mp4"));
    }

    static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ListView l = findList(g.getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    @Test
    public void unplayableFileIsRetriedThenOfferedToOtherApps() throws Exception {
        File bad = new File(app.getCacheDir(), "broken.mp4");
        Files.write(bad.toPath(), "this is not a video".getBytes());
        final NewExoAct act = open(bad);
        waitFor(() -> act.errorCount >= 3);
        assertEquals(3, act.errorCount);
        Intent chooser = shadowOf(act).getNextStartedActivity();
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertFalse(act.isPlaying());
    }
    @Test
    public void seekBarIgnoresPressesWhileTheDurationIsUnknown() throws Exception {
        File unknown = new File(app.getCacheDir(), "unknown.mp4");
        Files.write(unknown.toPath(), "no media here".getBytes());
        NewExoAct act = open(unknown);
        // ExoPlayer reports C.TIME_UNSET for a duration it does not know: the press must not pause or seek
        assertEquals(androidx.media3.common.C.TIME_UNSET, act.player.getDuration());
        View bar = act.findViewById(R.id.papp_id_exo_seekbar_cont);
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f);
        assertEquals(-1L, act.dragListener.duration);
        assertFalse(act.dragListener.wasTouchedDown);
        assertTrue(act.player.getPlayWhenReady());
    }
}
