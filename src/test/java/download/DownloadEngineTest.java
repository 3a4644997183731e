package download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.billing.DownloadUtils;
import app.pack.AppUtils;
import brivelin.app.lee.R;
import brivelin.app.lee.TestServer;
import brivelin.app.lee.dlqwert.DlqwertServiceQw;
import threads.ThreadPools;

/**
 * The download jobs as the app runs them: the download dialog, confirm, the service DlqwertServiceQw started
 * by DownloadManager, the engine (probe, parallel ranged chunks, join, ffmpeg) against a loopback server.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadEngineTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private TestServer server;
    private AppCompatActivity activity;
    private File saveDir;
    private final List<ServiceController<DlqwertServiceQw>> services = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        DownloadManager.activeDownloads = null;
        DownloadManager.runningTasks.clear();
        DownloadUtils.threadPolicy = null;
        ThreadPools.ffmpegExtra = null;
        saveDir = tmp.newFolder("save");
        AppUtils.prefString(app, "sp_save_loc", saveDir.getAbsolutePath());
        AppUtils.prefString(app, "sp_show_fs", "sp_show_fs_no"); // no size probe in the dialog (the first test turns it on)
        server = new TestServer();
        org.robolectric.android.controller.ActivityController<AppCompatActivity> c =
                Robolectric.buildActivity(AppCompatActivity.class);
        c.get().setTheme(R.style.AppTheme);
        activity = c.setup().get();
    }

    @After
    public void tearDown() {
        for (DownloadTask t : new ArrayList<>(DownloadManager.runningTasks.values())) t.aborted = true;
        server.close();
    }

    // ---- the jobs ----

    @Test
    public void dialogDownloadsInParallelChunks() throws Exception {
        byte[] body = random(300_000);
        server.serve("/movie.bin", body, "application/octet-stream");
        AppUtils.prefInt(app, "sp_slow_speed_threads", 3);
        AppUtils.prefString(app, "sp_show_fs", "_remove"); // the dialog's "show size" setting on

        Dialog dialog = openDialog("movie.bin", server.url("/movie.bin"), null);
        TextView size = dialog.findViewById(R.id.dl_options_size_text);
        waitUntil(() -> size.getText().toString().startsWith("File Size:"));
        confirm(dialog);
        assertEquals("Download started...", ShadowToast.getTextOfLatestToast());
        runStartedService();
        Notification running = shadowOf(services.get(0).get()).getLastForegroundNotification();
        assertEquals("movie.bin", textOf(running, R.id.fxdl_dl_title));

        File done = new File(saveDir, "movie.bin");
        waitUntil(() -> done.exists());
        assertArrayEquals(body, Files.readAllBytes(done.toPath()));
        // the dialog's size probe, the engine's probe and one ranged GET per thread
        assertEquals(5, server.hits.get("/movie.bin").get());
        DownloadInfo info = onlyDownload();
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        waitUntil(() -> shadowOf(nm).getNotification(DownloadNotifier.notificationId(info.id)) != null);
        Notification finished = shadowOf(nm).getNotification(DownloadNotifier.notificationId(info.id));
        assertTrue(textOf(finished, R.id.fxdl_dl_percent).contains("Download finished"));
    }

    @Test
    public void serverWithoutRangeGetsTheWholeBodyAfterAFailedProbeIsRetried() throws Exception {
        byte[] body = random(120_000);
        server.serve("/plain.bin", body, "application/octet-stream");
        server.honourRange = false;
        server.failNext.set(1);
        AppUtils.prefInt(app, "sp_slow_speed_threads", 3);

        confirm(openDialog("plain.bin", server.url("/plain.bin"), null));
        runStartedService();

        File done = new File(saveDir, "plain.bin");
        waitUntil(() -> done.exists());
        assertArrayEquals(body, Files.readAllBytes(done.toPath()));
        assertEquals(2, server.hits.get("/plain.bin").get()); // the failed probe, then the whole body
    }

    @Test
    public void stopFromTheNotificationThenResumeContinuesFromDisk() throws Exception {
        byte[] body = random(16 << 20);
        DownloadInfo info = startBigAndStop("big.bin", body);
        long kept = DownloadUtils.getStoredLength(info.id);
        assertTrue(kept > 0 && kept < body.length);
        assertTrue(info.statusText.toString().startsWith("Stopped"));
        int hitsBefore = server.hits.get("/big.bin").get();

        // "Resume" of the downloads list
        DownloadManager.startDownload(activity, info, false, 64 * 1024);
        runStartedService();
        File done = new File(saveDir, "big.bin");
        waitUntil(() -> done.exists());
        assertArrayEquals(body, Files.readAllBytes(done.toPath()));
        long requestsLeft = (body.length - kept) / (64 * 1024 + 1) + 2 /* threads */ + 1 /* probe */ + 1;
        assertTrue(server.hits.get("/big.bin").get() - hitsBefore <= requestsLeft);
    }

    @Test
    public void aChunkWhoseResumedBytesDoNotMatchIsCutAndRetried() throws Exception {
        byte[] body = random(16 << 20);
        DownloadInfo info = startBigAndStop("torn.bin", body);
        // a torn write: the last bytes on disk of each chunk are wrong
        for (File chunk : new File(DownloadTask.buildTempDirPath(info.id)).listFiles()) {
            if (chunk.length() < 8) continue;
            try (RandomAccessFile raf = new RandomAccessFile(chunk, "rw")) {
                byte[] tail = new byte[2];
                raf.seek(chunk.length() - 2);
                raf.readFully(tail);
                raf.seek(chunk.length() - 2);
                raf.write(new byte[]{(byte) ~tail[0], (byte) ~tail[1]});
            }
        }
        DownloadManager.startDownload(activity, info, false, 64 * 1024);
        runStartedService();
        File done = new File(saveDir, "torn.bin");
        waitUntil(() -> done.exists());
        assertArrayEquals(body, Files.readAllBytes(done.toPath()));
    }

    @Test
    public void aSecondDownloadWaitsInTheQueueAndStartsAfter() throws Exception {
        byte[] first = random(16 << 20), second = random(50_000);
        server.serve("/first.bin", first, "application/octet-stream");
        server.serve("/second.bin", second, "application/octet-stream");
        AppUtils.prefInt(app, "sp_slow_speed_chunks", 64);
        confirm(openDialog("first.bin", server.url("/first.bin"), null));
        runStartedService();
        DownloadInfo running = onlyDownload();
        waitUntil(() -> DownloadUtils.getStoredLength(running.id) > 0);
        server.failNext.set(1000); // the first one now waits between retries

        confirm(openDialog("second.bin", server.url("/second.bin"), null));
        assertEquals("Files added to the queue for download...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(new File(saveDir, "second.bin").exists());
        server.failNext.set(0);

        waitUntil(() -> new File(saveDir, "first.bin").exists());
        Intent next = waitForStartedService();
        assertEquals("action_download", next.getAction());
        run(next);
        File done = new File(saveDir, "second.bin");
        waitUntil(() -> done.exists());
        assertArrayEquals(second, Files.readAllBytes(done.toPath()));
        assertArrayEquals(first, Files.readAllBytes(new File(saveDir, "first.bin").toPath()));
    }

    @Test
    public void videoWithASeparateAudioUrlIsMergedByFfmpeg() throws Exception {
        ThreadPools.ffmpegExtra = ""; // what the config parser leaves when "ffmpeg_extra" is absent
        server.serve("/v.mp4", media("-f", "lavfi", "-i", "testsrc=duration=1:size=64x64:rate=5", "-c:v", "mpeg4", "v.mp4"), "video/mp4");
        server.serve("/a.m4a", media("-f", "lavfi", "-i", "sine=frequency=440:duration=1", "-c:a", "aac", "a.m4a"), "audio/mp4");

        confirm(openDialog("clip.mp4", server.url("/v.mp4"), server.url("/a.m4a")));
        runStartedService();
        File done = new File(saveDir, "clip.mp4");
        waitUntil(() -> done.exists());
        assertEquals("video\naudio", probe(done, "stream=codec_type"));
        assertEquals(0, saveDir.list((d, n) -> n.endsWith(".fxdl")).length);
        assertEquals(server.url("/v.mp4"), onlyDownload().url); // the list's Copy link and Details read it
    }

    @Test
    public void anMp3TitleIsConvertedToMp3() throws Exception {
        server.serve("/a.m4a", media("-f", "lavfi", "-i", "sine=frequency=440:duration=1", "-c:a", "aac", "a.m4a"), "audio/mp4");

        confirm(openDialog("song.mp3", server.url("/a.m4a"), null));
        runStartedService();
        File done = new File(saveDir, "song.mp3");
        waitUntil(() -> done.exists());
        assertEquals("mp3", probe(done, "stream=codec_name"));
    }

    @Test
    public void theDialogRefusesAnEmptyName() throws Exception {
        server.serve("/x.bin", random(10), "application/octet-stream");
        Dialog dialog = openDialog("x.bin", server.url("/x.bin"), null);
        ((EditText) dialog.findViewById(R.id.fxdl_dl_dia_name)).setText("  ");
        confirm(dialog);

        Dialog message = ShadowDialog.getLatestDialog();
        assertTrue(message != dialog && message.isShowing());
        TextView text = message.findViewById(R.id.fxdl_sc_text);
        assertEquals("Invalid file name or url detected.", text.getText().toString());
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(DownloadManager.activeDownloads.isEmpty());
    }

    // ---- how a person and Android drive it ----

    /** The download dialog as the browser opens it, once its download list is loaded. */
    private Dialog openDialog(String name, String url, String audioUrl) throws Exception {
        DownloadDialog dlg = new DownloadDialog(activity, name, Uri.parse(url), audioUrl, "https://example.com/page", null, null, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        waitUntil(() -> dlg.ready);
        assertEquals(name, ((EditText) dialog.findViewById(R.id.fxdl_dl_dia_name)).getText().toString());
        return dialog;
    }

    private void confirm(Dialog dialog) {
        dialog.findViewById(R.id.fxdl_dl_dia_confirm).performClick();
        idle();
    }

    /** Android starting the service that DownloadManager asked for. */
    private void runStartedService() {
        Intent intent = shadowOf(app).getNextStartedService();
        assertNotNull(intent);
        run(intent);
    }

    private void run(Intent intent) {
        services.add(Robolectric.buildService(DlqwertServiceQw.class, intent).create().startCommand(0, services.size() + 1));
    }

    private Intent waitForStartedService() throws Exception {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(app).getNextStartedService()) != null);
        return next[0];
    }

    @Test
    public void eachNotificationsCloseButtonSendsItsOwnDownload() throws Exception {
        DownloadManager.activeDownloads = new java.util.HashMap<>();
        Notification[] built = new Notification[2];
        for (int i = 0; i < 2; i++) {
            DownloadInfo d = new DownloadInfo();
            d.id = 1000L + i;
            d.title = "clip" + i + ".mp4";
            DownloadManager.activeDownloads.put(d.id, d);
            built[i] = DownloadNotifier.buildNotification(new DownloadNotifier(app, d.id)).builder.build();
        }
        View first = built[0].bigContentView.apply(app, new FrameLayout(app));
        first.findViewById(R.id.fxdl_dl_close).performClick();
        Intent sent = shadowOf(app).getNextStartedService();
        assertEquals("action_close", sent.getAction());
        assertEquals(1000L, sent.getLongExtra("intent_dl_id", -1));
    }

    /** Starts a capped (64 KiB a request, 2 threads) download and stops it from its notification midway. */
    private DownloadInfo startBigAndStop(String name, byte[] body) throws Exception {
        server.serve("/" + name, body, "application/octet-stream");
        AppUtils.prefInt(app, "sp_slow_speed_threads", 2);
        AppUtils.prefInt(app, "sp_slow_speed_chunks", 64);
        confirm(openDialog(name, server.url("/" + name), null));
        runStartedService();
        DownloadInfo info = onlyDownload();
        waitUntil(() -> DownloadUtils.getStoredLength(info.id) > 0);
        server.failNext.set(1000); // the server falls over: the chunks wait between retries
        // the notification's close button
        Intent close = new Intent(app, DlqwertServiceQw.class).setAction("action_close").putExtra("intent_dl_id", info.id);
        services.get(0).get().onStartCommand(close, 0, 2);
        waitUntil(() -> info.state == -1 && !DownloadManager.runningTasks.containsKey(info.id));
        assertFalse(new File(saveDir, name).exists());
        server.failNext.set(0);
        return info;
    }

    private static DownloadInfo onlyDownload() {
        assertEquals(1, DownloadManager.activeDownloads.size());
        return DownloadManager.activeDownloads.values().iterator().next();
    }

    private String textOf(Notification n, int id) {
        View view = n.bigContentView.apply(app, new FrameLayout(app));
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitUntil(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out; downloads: " + states());
            Thread.sleep(10);
        }
    }

    private static String states() {
        StringBuilder sb = new StringBuilder();
        if (DownloadManager.activeDownloads != null)
            for (DownloadInfo d : DownloadManager.activeDownloads.values())
                sb.append(d.title).append(" state ").append(d.state).append(" error ").append(d.errorCode)
                        .append(" queue ").append(d.queueId).append("; ");
        return sb.toString();
    }

    private static byte[] random(int size) {
        byte[] b = new byte[size];
        new Random(size).nextBytes(b);
        return b;
    }

    /** Tiny media made by Debian's ffmpeg. */
    private byte[] media(String... args) throws Exception {
        List<String> cmd = new ArrayList<>(List.of("/usr/bin/ffmpeg", "-v", "error", "-y"));
        cmd.addAll(List.of(args));
        File out = new File(tmp.getRoot(), cmd.remove(cmd.size() - 1));
        cmd.add(out.getAbsolutePath());
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        assertEquals(new String(p.getInputStream().readAllBytes()), 0, p.exitValue());
        return Files.readAllBytes(out.toPath());
    }

    private static String probe(File file, String entries) throws Exception {
        Process p = new ProcessBuilder("/usr/bin/ffprobe", "-v", "error", "-show_entries", entries, "-of", "csv=p=0",
                file.getAbsolutePath()).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes()).trim();
        p.waitFor();
        return out;
    }
}
