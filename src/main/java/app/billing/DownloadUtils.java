package app.billing;

import android.util.Pair;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.Spanned;
import android.text.format.Formatter;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import brivelin.app.lee.R;
import download.DownloadInfo;
import download.DownloadTask;
import speed.ThreadPolicy;
import app.core.AppHelpers;

/**
 * Static helpers of the downloader: its stored state (one JSON per id, the id set, sizes, extra-stream URLs),
 * the row/notification texts and the file helpers.
 */
public final class DownloadUtils {
    private DownloadUtils() {
    }

    /** "dl_settings" policy from the init config (threads_default, partial_download_range, force_set); null = user's setting. */
    public static ThreadPolicy threadPolicy;
    /** dl_settings dyn_thr (u) and dyn_ch (v) of the init config (TaskRunner kind 15). */
    public static Pair<String, String> dynamicSettings;

    static final String REMOVE = "[fxdl_sp_remove]";
    static final String IDS_KEY = "fxdl_sp_dl_ids";

    static SharedPreferences prefs(Context context) {
        return app.pack.AppUtils.prefs(context);
    }

    /** value null reads the key (null when absent), "[fxdl_sp_remove]" removes it, anything else writes it. */
    public static String stringPref(Context context, String key, String value) {
        SharedPreferences sp = prefs(context);
        if (value == null) return sp.getString(key, null);
        if (value.equals(REMOVE)) sp.edit().remove(key).commit();
        else sp.edit().putString(key, value).commit();
        return value;
    }

    /** value -1 reads the key (-1 when absent), -2930 removes it, anything else writes it. */
    public static long longPref(long value, Context context, String key) {
        SharedPreferences sp = prefs(context);
        if (value == -1L) return sp.getLong(key, -1L);
        if (value == -2930L) sp.edit().remove(key).commit();
        else sp.edit().putLong(key, value).commit();
        return value;
    }

    /** The set of persisted download ids: null reads it (null when none), a set replaces it. */
    public static Set<String> stringSetPref(Context context, Set<String> ids) {
        SharedPreferences sp = prefs(context);
        if (ids == null) {
            Set<String> stored = sp.getStringSet(IDS_KEY, null);
            return stored == null ? null : new HashSet<>(stored);
        }
        sp.edit().putStringSet(IDS_KEY, new HashSet<>(ids)).commit();
        return ids;
    }

    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }

    public static Spanned finishedText(String size) {
        return fromHtml(size == null ? "<b>&#10004; Download finished</b>"
                : "<b>&#10004; Download finished</b> &#9679; <b>" + size + "</b>");
    }

    public static Spanned stoppedText(String size) {
        return fromHtml(size == null ? "<b>Stopped</b>" : "<b>Stopped</b> &#9679; " + size);
    }

    /** verbose: the config has a "mismatched" help prompt, so the row tells how to fix the error. */
    public static Spanned errorText(String size, boolean verbose) {
        String html = "<b><font color='#F44336'>&#10006; Download failed</font></b>";
        if (size != null) html += " &#9679; " + size;
        if (verbose) html += " &#9679; <b>Tap to FIX ERROR</b>";
        return fromHtml(html);
    }

    /** "2 MB of 10 MB" style text. */
    public static String formatProgress(String done, String total) {
        return done + " of " + total;
    }

    /** Seconds as "1h 2m 3s left", "2m 5s left", "7s left". */
    public static String formatDuration(long seconds) {
        long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        if (h > 0) return h + "h " + m + "m " + s + "s left";
        if (m > 0) return m + "m " + s + "s left";
        return s + "s left";
    }

    /** Bytes kept on disk for the id ("x of y" when the total is known), or null when there are none. */
    public static String sizeText(Context context, DownloadInfo info) {
        long stored = getStoredLength(info.id);
        if (stored < 1) return null;
        if (info.totalSize > 0)
            return formatProgress(Formatter.formatFileSize(context, stored), Formatter.formatFileSize(context, info.totalSize));
        return Formatter.formatFileSize(context, stored);
    }

    /** Bytes on disk for the id: <id>.fxdl, extra<id>.fxdl and the chunk files in .<id>. */
    public static long getStoredLength(long id) {
        long total = new File(DownloadTask.buildFilePath(id, null)).length()
                + new File(DownloadTask.buildFilePath(id, "extra")).length();
        File[] chunks = new File(DownloadTask.buildTempDirPath(id)).listFiles();
        if (chunks != null) for (File f : chunks) total += f.length();
        return total;
    }

    /** Deletes the partial files and the stored state of the id, and the finished file when a path is given. */
    public static void discardDownload(long id, Context context, String completedPath) {
        new File(DownloadTask.buildFilePath(id, null)).delete();
        new File(DownloadTask.buildFilePath(id, "extra")).delete();
        File dir = new File(DownloadTask.buildTempDirPath(id));
        File[] chunks = dir.listFiles();
        if (chunks != null) for (File f : chunks) f.delete();
        dir.delete();
        if (completedPath != null) new File(completedPath).delete();
        DownloadTask.removeDownloadState(context, String.valueOf(id));
    }

    /** Extension with its dot, lower case, from the last dot ("" when none). */
    public static String getExtension(String name) {
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot == -1 ? "" : name.substring(dot).toLowerCase(Locale.ROOT);
    }

    public static String mimeTypeOf(String name) {
        String ext = getExtension(name);
        return ext.isEmpty() ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.substring(1));
    }

    /** Row and notification icon by the file's type. */
    public static int getIconRes(String name, String extension) {
        String mime = extension == null || extension.isEmpty() ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.substring(1).toLowerCase(Locale.ROOT));
        if (mime == null) mime = mimeTypeOf(name);
        if (mime != null) {
            if (mime.startsWith("video")) return R.drawable.fxdl_ic_file_v;
            if (mime.startsWith("audio")) return R.drawable.fxdl_ic_file_a;
            if (mime.startsWith("image")) return R.drawable.fxdl_ic_file_i;
        }
        return R.drawable.fxdl_ic_file_d;
    }

    /** A free name in dir: "name (1).ext", "name (2).ext", ... */
    public static File uniqueFile(String dir, String name) {
        int dot = name.lastIndexOf('.');
        String base = dot == -1 ? name : name.substring(0, dot);
        String ext = dot == -1 ? "" : name.substring(dot);
        File file = new File(dir, name);
        for (int n = 1; file.exists(); n++) file = new File(dir, base + " (" + n + ")" + ext);
        return file;
    }

    // ---- downloads list (DlqwertActivityQw, its adapter and row buttons) ----

    /** A list row snapshot of the download. */
    public static download.DownloadItem toItem(DownloadInfo info) {
        download.DownloadItem item = new download.DownloadItem();
        item.id = info.id;
        item.title = info.title;
        item.summary = info.statusText;
        item.filePath = info.completedPath;
        item.mimeType = mimeTypeOf(info.title);
        item.isRunning = info.running;
        item.isQueued = info.queueId != -1;
        item.state = info.state;
        item.progress = info.progress;
        item.speedText = info.speedText;
        item.timeLeftText = info.timeLeftText;
        item.iconRes = getIconRes(info.title, getExtension(info.title));
        return item;
    }

    /**
     * The download settings dialog (downloads menu, app settings "Download Settings"): threads and
     * chunk size sliders (saved as sp_slow_speed_threads / sp_slow_speed_chunks by the positive
     * button, DialogClickListener kind 5) and the "show file size" switch. Also the positive button
     * of the "mismatched" prompt (a download's FIX ERROR), where a size mismatch of parallel parts
     * is fixed.
     */
    public static void showSlowSpeedDialog(Context context) {
        android.view.View view = android.view.LayoutInflater.from(context).inflate(R.layout.instafb_slow_speed_dia_qw, null);
        android.widget.TextView threadsLabel = view.findViewById(R.id.slow_speed_threads_text);
        android.widget.SeekBar threads = view.findViewById(R.id.slow_speed_threads_sb);
        android.widget.TextView chunksLabel = view.findViewById(R.id.slow_speed_chunks_text);
        android.widget.SeekBar chunks = view.findViewById(R.id.slow_speed_chunks_sb);
        android.widget.CompoundButton showSize = view.findViewById(R.id.slow_speed_show_fs);
        threads.setOnSeekBarChangeListener(new app.media.ThreadCountSeekListener(threadsLabel, threads));
        chunks.setOnSeekBarChangeListener(new app.media.ChunkSizeSeekListener(chunksLabel));
        int savedThreads = app.pack.AppUtils.prefInt(context, "sp_slow_speed_threads", -1);
        int savedChunks = app.pack.AppUtils.prefInt(context, "sp_slow_speed_chunks", -1);
        threads.setProgress(savedThreads > 1 ? savedThreads : 0);
        chunks.setProgress(savedChunks > 50 ? savedChunks : 0);
        threadsLabel.setText("No. of threads: " + threads.getProgress());
        chunksLabel.setText("Download chunks size: " + (chunks.getProgress() <= 50 ? "\u221E" : chunks.getProgress() + " KB"));
        showSize.setChecked(!"sp_show_fs_no".equals(app.pack.AppUtils.prefString(context, "sp_show_fs", null)));
        showSize.setOnCheckedChangeListener(new app.media.SettingCheckListener(1, null));
        androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(context)
                .setTitle("Download Settings").setView(view)
                .setNegativeButton("Cancel", null).setPositiveButton("Save", null).create();
        dialog.setOnShowListener(new app.media.DialogShowListener2(dialog, threads, context, chunks));
        dialog.show();
    }

    /**
     * The source under key ("sd", "hd", "audio") of a video's JSON, in the shape of the
     * "other_qualities" items (url, name, quality, label, size, url_extra), or null without a url.
     */
    public static app.media.VideoSource parseSource(org.json.JSONObject video, String key) {
        org.json.JSONObject o = video.optJSONObject(key);
        if (o == null || o.optString("url", null) == null) return null;
        app.media.VideoSource source = new app.media.VideoSource(o.optString("url", null),
                o.optString("name", video.optString("title", null)), o.optString("quality", null));
        source.label = o.optString("label", null);
        source.size = o.optString("size", null);
        source.extraUrl = o.optString("url_extra", null);
        return source;
    }

    // ---- file manager ----

    /** Redraws the file list (after a cut, cancel, create or file operation). */
    public static void refresh(app.filebrowser.FileListAdapter adapter) {
        adapter.refresh();
    }

    /** Selects every row, starting selection mode when it is not running. */
    public static void selectAllItems(app.filebrowser.FileListAdapter adapter) {
        if (adapter.itemCount == 0) return;
        if (adapter.actionMode == null) AppHelpers.onItemLongClick(adapter, 0, null);
        if (adapter.actionMode == null) return;
        adapter.selectedPositions.clear();
        for (int i = 0; i < adapter.itemCount; i++) {
            adapter.items.get(i).selectionIndex = i;
            adapter.selectedPositions.add(i);
        }
        adapter.actionMode.setTitle(adapter.itemCount + " selected");
        adapter.refresh();
    }

    /** Grid columns: how many cells of cellPx fit across the screen (at least 1). */
    public static int spanCount(Context context, int cellPx) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        return Math.max(1, width / Math.max(1, cellPx));
    }

    /** Adds a file to a media-scan list when its type is known. */
    public static void addToScan(File file, java.util.ArrayList<String> paths, java.util.ArrayList<String> mimes) {
        String mime = AppHelpers.mimeType(file.getName());
        if (mime != null) {
            paths.add(file.getAbsolutePath());
            mimes.add(mime);
        }
    }

    /** Empties a folder (its files and sub-folders), keeping the folder itself; null or missing is a no-op. */
    public static void deleteContents(File dir) {
        File[] children = dir != null ? dir.listFiles() : null;
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }
}
