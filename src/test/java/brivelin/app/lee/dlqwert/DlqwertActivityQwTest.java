package brivelin.app.lee.dlqwert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.billing.DownloadUtils;
import brivelin.app.lee.R;
import brivelin.app.lee.TestServer;
import config.AppConfig;
import download.DownloadInfo;
import download.DownloadItem;
import download.DownloadManager;
import download.DownloadViewHolder;

/**
 * The downloads list: downloads are made by the engine (DownloadManager, DlqwertServiceQw,
 * DownloadTask) from a loopback server, then the screen is opened as the app opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class DlqwertActivityQwTest {
    private static final String FROM = "https://page.test/watch";
    private TestServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        app = RuntimeEnvironment.getApplication();
        DownloadManager.activeDownloads = null;
        DownloadManager.runningTasks.clear();
        DlqwertActivityQw.listHandler = null;
        DownloadUtils.threadPolicy = null;
        AppConfig.pendingRequest = null;
        AppConfig.mismatched = null;
        // The first Formatter use loads ICU data for many seconds; done here, not inside a bounded wait.
        android.text.format.Formatter.formatFileSize(app, 1);
    }

    @After
    public void tearDown() {
        CountDownLatch hold = server.hold;
        if (hold != null) hold.countDown();
        server.close();
    }

    // ---- jobs ----

    @Test
    public void emptyListSaysNoDownloads() {
        DlqwertActivityQw activity = openList(new Intent(app, DlqwertActivityQw.class));
        assertEquals(0, activity.adapter.getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fxdl_dl_info).getVisibility());
        assertEquals("No downloads", ((TextView) activity.findViewById(R.id.fxdl_dl_info)).getText().toString());
        assertEquals(View.GONE, activity.progressBar.getVisibility());
    }

    @Test
    public void listShowsNameSizeAndStateOfEachDownload() {
        download("first.mp4", 150_000, true);
        DownloadInfo running = download("second.mp4", 90_000, false);
        DlqwertActivityQw activity = openList(new Intent(app, DlqwertActivityQw.class));

        assertEquals(2, activity.adapter.getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.fxdl_dl_info).getVisibility());
        // newest first: the running one, then the finished one
        View runningRow = row(activity, 0);
        assertEquals("second.mp4", text(runningRow, R.id.fxdl_dl_title));
        assertEquals(View.VISIBLE, runningRow.findViewById(R.id.fxdl_dl_progress).getVisibility());
        assertEquals(View.VISIBLE, runningRow.findViewById(R.id.fxdl_dl_stop).getVisibility());
        assertTrue(running.running);

        View finishedRow = row(activity, 1);
        assertEquals("first.mp4", text(finishedRow, R.id.fxdl_dl_title));
        String state = text(finishedRow, R.id.fxdl_dl_percent);
        assertTrue(state, state.contains("Download finished"));
        assertTrue(state, state.contains(android.text.format.Formatter.formatFileSize(app, 150_000)));
        assertEquals(View.GONE, finishedRow.findViewById(R.id.fxdl_dl_progress).getVisibility());
        assertEquals(View.VISIBLE, finishedRow.findViewById(R.id.fxdl_dl_close).getVisibility());
    }

    @Test
    public void popupOpenPlaysFinishedVideoInBuiltInPlayer() {
        DownloadInfo info = download("movie.mp4", 60_000, true);
        DlqwertActivityQw activity = openList(new Intent(app, DlqwertActivityQw.class));
        Dialog popup = tapRow(activity, 0);
        View open = popup.findViewById(R.id.fxdl_rv_popup_open);
        assertEquals(View.VISIBLE, open.getVisibility());
        assertEquals(View.GONE, popup.findViewById(R.id.fxdl_rv_popup_start).getVisibility());

        open.performClick();
        idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("brivelin.app.lee.NewExoAct", started.getComponent().getClassName());
        assertEquals(info.completedPath, started.getStringExtra("intent_file"));
        assertFalse(popup.isShowing());
        assertNull(activity.rowPopup);
    }

    @Test
    public void popupResumeContinuesAStoppedDownload() throws Exception {
        DownloadInfo info = stoppedHalfway("part.mp4", 2_000_000);
        long id = info.id;
        DlqwertActivityQw activity = openList(new Intent(app, DlqwertActivityQw.class));
        Dialog popup = tapRow(activity, 0);
        TextView start = popup.findViewById(R.id.fxdl_rv_popup_start);
        assertEquals("● Resume", start.getText().toString());
        assertEquals(View.VISIBLE, popup.findViewById(R.id.fxdl_rv_popup_restart).getVisibility());

        start.performClick();
        waitFor(() -> info.completedPath != null && !DownloadManager.runningTasks.containsKey(id), 15000);
        File done = new File(info.completedPath);
        assertEquals(2_000_000, done.length());
        assertTrue(text(row(activity, 0), R.id.fxdl_dl_percent).contains("Download finished"));
    }

    @Test
    public void popupRestartDownloadsAgainUnderTheSameId() throws Exception {
        DownloadInfo info = stoppedHalfway("again.mp4", 2_000_000);
        long id = info.id;
        int before = server.hits.get("/again.mp4").get();
        DlqwertActivityQw activity = openList(new Intent(app, DlqwertActivityQw.class));
        Dialog popup = tapRow(activity, 0);
        popup.findViewById(R.id.fxdl_rv_popup_restart).performClick();
        DownloadInfo again = (DownloadInfo) DownloadManager.activeDownloads.get(id);
        assertNotNull(again);
        waitFor(() -> again.completedPath != null && !DownloadManager.runningTasks.containsKey(id), 15000);
        assertEquals(2_000_000, new File(again.completedPath).length());
        assertTrue(server.hits.get("/again.mp4").get() > before);
        assertEquals(1, activity.adapter.getItemCount());
        assertEquals(id, activity.adapter.getItem(0).id);
    }

    @Test
    public void popupQueueAndUnqueueWhileAnotherDownloadRuns() {
        download("waiting.mp4", 50_000, false);           // never runs: stays the active one
        DownloadInfo queued = download("later.mp4", 50_000, false); // queued behind it
        assertTrue(queued.queueId != -1);
        DlqwertActivityQw activity = openList(new Intent(app, DlqwertActivityQw.class));
        int pos = position(activity, queued.id);

        Dialog popup = tapRow(activity, pos);
        popup.findViewById(R.id.fxdl_rv_popup_unqueue).performClick();
        idle();
        assertEquals(-1, queued.queueId);
        assertFalse(popup.isShowing());

        popup = tapRow(activity, pos);
        assertEquals(View.VISIBLE, popup.findViewById(R.id.fxdl_rv_popup_queue).getVisibility());
        popup.findViewById(R.id.fxdl_rv_popup_queue).performClick();
        idle();
        assertTrue(queued.queueId != -1);
        assertTrue(text(row(activity, pos), R.id.fxdl_dl_percent).contains("Queued for downloading"));
    }

    @Test
    public void popupDeleteRemovesRowAndFinishedFile() {
        DownloadInfo info = download("gone.mp4", 40_000, true);
        File file = new File(info.completedPath);
        assertTrue(file.exists());
        DlqwertActivityQw activity = openList(new Intent(app, DlqwertActivityQw.class));
        Dialog popup = tapRow(activity, 0);
        popup.findViewById(R.id.fxdl_rv_popup_delete).performClick();
        idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(0, activity.adapter.getItemCount());
        assertFalse(DownloadManager.activeDownloads.containsKey(info.id));
        assertFalse(file.exists());
    }

    @Test
    public void popupErrorShowsTheMessage() throws Exception {
        DownloadInfo info = stoppedHalfway("bad.mp4", 2_000_000);
        // an error the engine keeps for the row (DownloadTask.setError)
        info.errorCode = "Server error 500";
        DlqwertActivityQw activity = openList(new Intent(app, DlqwertActivityQw.class));
        Dialog popup = tapRow(activity, 0);
        View error = popup.findViewById(R.id.fxdl_rv_popup_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        error.performClick();
        idle();
        Dialog message = ShadowDialog.getLatestDialog();
        assertEquals("Server error 500", ((TextView) message.findViewById(R.id.fxdl_sc_text)).getText().toString());
    }

    @Test
    public void popupFixErrorShowsTheConfiguredHelpForAMismatch() throws Exception {
        DownloadInfo info = stoppedHalfway("mismatch.mp4", 2_000_000);
        // what ChunkDownloader records when resumed bytes differ from the stored ones
        info.errorCode = "MISMATCHED_ERROR";
        AppConfig.mismatched = new app.media.GreetingsAd(new org.json.JSONObject()
                .put("title", "Fix the error").put("msg", "Restart the download from the start."), 7, 4);
        DlqwertActivityQw activity = openList(new Intent(app, DlqwertActivityQw.class));
        Dialog popup = tapRow(activity, 0);
        TextView error = popup.findViewById(R.id.fxdl_rv_popup_error);
        assertEquals("● FIX ERROR", error.getText().toString());
        error.performClick();
        idle();
        Dialog help = ShadowDialog.getLatestDialog();
        assertEquals("Restart the download from the start.",
                ((TextView) help.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void popupCopyLinkPutsTheUrlOnTheClipboard() {
        DownloadInfo info = download("link.mp4", 30_000, true);
        DlqwertActivityQw activity = openList(new Intent(app, DlqwertActivityQw.class));
        tapRow(activity, 0).findViewById(R.id.fxdl_rv_popup_copy).performClick();
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(info.url, clip.getPrimaryClip().getItemAt(0).getUri().toString());
    }

    @Test
    public void popupDetailsListsNameUrlSourceAndSize() {
        DownloadInfo info = download("info.mp4", 30_000, true);
        DlqwertActivityQw activity = openList(new Intent(app, DlqwertActivityQw.class));
        tapRow(activity, 0).findViewById(R.id.fxdl_rv_popup_details).performClick();
        idle();
        Dialog details = ShadowDialog.getLatestDialog();
        ListView list = details.findViewById(R.id.fxdl_info_lv);
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) all.append(list.getAdapter().getItem(i)).append('\n');
        String s = all.toString();
        assertTrue(s, s.contains("Name=info.mp4"));
        assertTrue(s, s.contains("URL=" + info.url));
        assertTrue(s, s.contains("From=" + FROM));
        assertTrue(s, s.contains("Type=video/mp4"));
        assertTrue(s, s.contains("Size="));
    }

    @Test
    public void multiSelectDeleteRemovesTheSelectedRowsOnly() {
        DownloadInfo a = download("a.mp4", 20_000, true);
        DownloadInfo b = download("b.mp4", 20_000, true);
        DownloadInfo c = download("c.mp4", 20_000, true);
        DlqwertActivityQw activity = openList(new Intent(app, DlqwertActivityQw.class));
        holder(activity, position(activity, a.id)).itemView.performLongClick();
        holder(activity, position(activity, c.id)).itemView.performClick();
        assertTrue(activity.menu.findItem(R.id.fxdl_act_menu_delete).isVisible());

        activity.onOptionsItemSelected(activity.menu.findItem(R.id.fxdl_act_menu_delete));
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !DownloadManager.activeDownloads.containsKey(a.id) && !DownloadManager.activeDownloads.containsKey(c.id), 5000);

        assertEquals(1, activity.adapter.getItemCount());
        assertEquals(b.id, activity.adapter.getItem(0).id);
        assertTrue(activity.adapter.selectedPositions.isEmpty());
        // a multi-select delete leaves the finished files where they are
        assertTrue(new File(a.completedPath).exists());
    }

    @Test
    public void swipeRemovesTheRowButNotTheFile() throws Exception {
        DownloadInfo info = download("swiped.mp4", 20_000, true);
        DlqwertActivityQw activity = openList(new Intent(app, DlqwertActivityQw.class));
        // the swipe reaches the callback of the ItemTouchHelper that the screen attached to its list
        RecyclerView.ViewHolder row = holder(activity, 0);
        RecyclerView list = (RecyclerView) row.itemView.getParent();
        ItemTouchHelper attached = null;
        for (int i = 0; i < list.getItemDecorationCount(); i++)
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) attached = (ItemTouchHelper) list.getItemDecorationAt(i);
        java.lang.reflect.Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((ItemTouchHelper.Callback) callback.get(attached)).onSwiped(row, ItemTouchHelper.LEFT);
        idle();
        assertEquals(0, activity.adapter.getItemCount());
        assertFalse(DownloadManager.activeDownloads.containsKey(info.id));
        assertTrue(new File(info.completedPath).exists());
    }

    @Test
    public void notificationTapOpensTheListAtThatDownload() {
        download("one.mp4", 20_000, true);
        DownloadInfo two = download("two.mp4", 20_000, true);
        download("three.mp4", 20_000, true);
        Intent tap = new Intent(app, DlqwertNotiActQw.class).putExtra("intent_dl_id", two.id);
        DlqwertNotiActQw trampoline = Robolectric.buildActivity(DlqwertNotiActQw.class, tap).setup().get();
        assertTrue(trampoline.isFinishing());
        Intent forwarded = shadowOf(trampoline).getNextStartedActivity();
        assertEquals(DlqwertActivityQw.class.getName(), forwarded.getComponent().getClassName());
        assertTrue((forwarded.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);

        DlqwertActivityQw activity = openList(forwarded);
        DownloadItem marked = activity.adapter.getItem(position(activity, two.id));
        assertTrue(marked.isHighlighted);
    }

    // ---- faults the jobs rest on ----

    @Test
    public void backBeforeTheListIsLoadedLeavesTheScreen() {
        DownloadManager.activeDownloads = null;
        ActivityController<DlqwertActivityQw> controller = Robolectric.buildActivity(DlqwertActivityQw.class,
                new Intent(app, DlqwertActivityQw.class)).create();
        DlqwertActivityQw activity = controller.get();
        // the list loads on a background thread and is installed on the main looper, not run yet
        assertNull(activity.adapter);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backWithRowsSelectedOnlyClearsTheSelection() {
        DownloadInfo a = download("sel.mp4", 20_000, true);
        DlqwertActivityQw activity = openList(new Intent(app, DlqwertActivityQw.class));
        holder(activity, 0).itemView.performLongClick();
        assertEquals(1, activity.adapter.selectedPositions.size());
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertTrue(activity.adapter.selectedPositions.isEmpty());
        assertFalse(activity.adapter.getItem(0).isSelected);
        assertFalse(activity.menu.findItem(R.id.fxdl_act_menu_delete).isVisible());
    }

    @Test
    public void aDownloadStartedWhileTheListIsOpenAppearsAtTheTop() {
        download("old.mp4", 20_000, true);
        DlqwertActivityQw activity = openList(new Intent(app, DlqwertActivityQw.class));
        DownloadInfo added = download("new.mp4", 20_000, true);
        idle();
        assertEquals(2, activity.adapter.getItemCount());
        assertEquals(added.id, activity.adapter.getItem(0).id);
        assertTrue(text(row(activity, 0), R.id.fxdl_dl_percent).contains("Download finished"));
    }

    // ---- helpers ----

    private static byte[] body(int size) {
        byte[] b = new byte[size];
        new Random(size).nextBytes(b);
        return b;
    }

    /** A download made by the engine; finish: wait until it is done, else its service is never run. */
    private DownloadInfo download(String name, int size, boolean finish) {
        server.serve("/" + name, body(size), "video/mp4");
        AppConfig.loadDownloads(app);
        DownloadManager.enqueueDownload(app, name, server.url("/" + name), FROM, null, -1);
        DownloadInfo info = byTitle(name);
        if (finish) {
            waitFor(() -> info.completedPath != null && !DownloadManager.runningTasks.containsKey(info.id), 20000);
        } else {
            shadowOf(app).clearStartedServices();
        }
        return info;
    }

    /** A download stopped by its row's stop button while the server held it after 300 kB. */
    private DownloadInfo stoppedHalfway(String name, int size) throws Exception {
        CountDownLatch hold = new CountDownLatch(1);
        server.holdAfter = 300_000;
        server.hold = hold;
        server.serve("/" + name, body(size), "video/mp4");
        AppConfig.loadDownloads(app);
        DownloadManager.enqueueDownload(app, name, server.url("/" + name), FROM, null, -1);
        DownloadInfo info = byTitle(name);
        waitFor(() -> DownloadUtils.getStoredLength(info.id) >= 300_000, 10000);
        DlqwertActivityQw activity = openList(new Intent(app, DlqwertActivityQw.class));
        holder(activity, position(activity, info.id)).stopButton.performClick();
        server.hold = null;
        hold.countDown();
        waitFor(() -> !DownloadManager.runningTasks.containsKey(info.id), 10000);
        activity.finish();
        idle();
        assertTrue(DownloadUtils.getStoredLength(info.id) < size);
        return info;
    }

    private static String describe() {
        StringBuilder sb = new StringBuilder();
        if (DownloadManager.activeDownloads != null) for (DownloadInfo i : DownloadManager.activeDownloads.values())
            sb.append(i.title).append(" state=").append(i.state).append(" running=").append(i.running)
                    .append(" error=").append(i.errorCode).append(" done=").append(i.completedPath)
                    .append(" text=").append(i.statusText).append("; ");
        return sb.append("tasks=").append(DownloadManager.runningTasks.keySet()).toString();
    }

    private DownloadInfo byTitle(String name) {
        for (Object o : DownloadManager.activeDownloads.values()) {
            DownloadInfo info = (DownloadInfo) o;
            if (name.equals(info.title)) return info;
        }
        throw new AssertionError("no download " + name);
    }

    private DlqwertActivityQw openList(Intent intent) {
        DlqwertActivityQw activity = Robolectric.buildActivity(DlqwertActivityQw.class, intent).setup().visible().get();
        waitFor(() -> activity.adapter != null, 10000);
        idle();
        return activity;
    }

    private static int position(DlqwertActivityQw activity, long id) {
        for (int i = 0; i < activity.adapter.getItemCount(); i++) if (activity.adapter.getItem(i).id == id) return i;
        throw new AssertionError("no row " + id);
    }

    private static DownloadViewHolder holder(DlqwertActivityQw activity, int position) {
        RecyclerView rv = activity.recyclerView;
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return (DownloadViewHolder) rv.findViewHolderForAdapterPosition(position);
    }

    private static View row(DlqwertActivityQw activity, int position) {
        return holder(activity, position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private Dialog tapRow(DlqwertActivityQw activity, int position) {
        holder(activity, position).itemView.performClick();
        idle();
        assertNotNull(activity.rowPopup);
        return activity.rowPopup.first;
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper and runs the services the engine starts, until cond holds. */
    private void waitFor(BooleanSupplier cond, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            idle();
            Intent service;
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                if (DlqwertServiceQw.class.getName().equals(service.getComponent().getClassName())) {
                    Robolectric.buildService(DlqwertServiceQw.class, service).create().startCommand(0, 1);
                }
            }
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out; downloads: " + describe());
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
