package app.store;

import android.app.Activity;
import android.content.Context;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import app.media.HttpRequestTask;
import app.media.PromoClickListener;
import brivelin.app.lee.MainActivity;
import brivelin.app.lee.R;
import app.pack.AppUtils;
import request.RequestParams;
import threads.ThreadPools;
import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import app.filebrowser.CopyProgress;
import app.filebrowser.FileItem;
import app.filebrowser.FileListAdapter;
import app.filebrowser.FileOperationTask;
import app.filebrowser.FileSortComparator;
import app.filebrowser.FolderPickerDialog;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;
import app.core.AppHelpers;

/**
 * Settings from the init config's web and download parts, and the app's HTTP fetch: show_file_size_main
 * (sizeToggleEnabled), js_reload (refreshJs), js_onload (extraScript), dl_settings headers
 * (downloadHeaders), dl_by_get (dlByGet), partial_mismatched_compare_size (partialMismatchedCompareSize),
 * partial_mismatched_truncate_size (partialMismatchedTruncateSize). Also the helpers of the download
 * progress and the file manager's lists.
 */
public final class ConfigStore {
    private ConfigStore() {
    }

    /** show_file_size_main: the download dialog offers its "show size" switch. */
    public static boolean sizeToggleEnabled = true;
    public static String refreshJs;
    public static String extraScript;
    public static String userAgent;
    public static String originalUserAgent;
    public static String dlByGet;
    public static HashMap<String, String> downloadHeaders;
    public static int bufferSize = 102400;
    public static int partialMismatchedCompareSize = 4;
    public static long partialMismatchedTruncateSize = 5120L;
    /** Set after the first request's one-time check. */
    public static boolean verified;
    /** Only reset by MainActivity.resetAndLoad. */
    public static boolean fetching;
    /** Only reset by MainActivity.resetAndLoad; the parser sets sizeToggleEnabled on every load. */
    public static boolean autoFetch = true;

    /**
     * Fetches url on the pool behind a loading dialog; the result goes to TaskRunner kind 15 on
     * the activity's UI thread under callbackTag ("http_cb_main", "http_cb_web"), and extraMsg (if
     * any) is shown after a successful request.
     */
    public static void fetch(Context context, String url, String callbackTag, RequestParams params, String extraMsg) {
        if (!(context instanceof Activity) || AppUtils.isActivityGone((Activity) context)) return;
        AlertDialog dialog = AppUtils.createDialog((Activity) context);
        dialog.show();
        ThreadPools.getExecutor().execute(new HttpRequestTask(new WeakReference<>(context), url, callbackTag,
                params, dialog, extraMsg));
    }

    // ---- download progress (the running notification and the downloads list) ----

    /** The "show file size" setting of the download dialog (sp_show_fs, off when "sp_show_fs_no"). */
    public static boolean isEnabled(Context context) {
        return !"sp_show_fs_no".equals(AppUtils.prefString(context, "sp_show_fs", null));
    }

    /**
     * A running download changed (code 2 stopping, 3 progress/building, 0 finished or stopped): while it runs, the
     * foreground notification (id 12) shows its text, progress, speed and time left; with post, the downloads screen
     * (if open) gets the code with the download to refresh its row.
     */
    public static void updateProgress(download.DownloadTask task, int code, boolean post) {
        download.DownloadInfo info = task.download;
        if (info.running && task.notifier != null) {
            download.NotificationPair pair = download.DownloadNotifier.buildNotification(task.notifier);
            android.widget.RemoteViews views = pair.bigView;
            if (info.statusText != null) views.setTextViewText(brivelin.app.lee.R.id.fxdl_dl_percent, info.statusText);
            if (info.progress >= 0) views.setProgressBar(brivelin.app.lee.R.id.fxdl_dl_progress, 100, info.progress, false);
            if (info.speedText != null) {
                views.setTextViewText(brivelin.app.lee.R.id.fxdl_dl_speed, info.speedText);
                views.setViewVisibility(brivelin.app.lee.R.id.fxdl_dl_speed, android.view.View.VISIBLE);
            }
            if (info.timeLeftText != null) {
                views.setTextViewText(brivelin.app.lee.R.id.fxdl_dl_time, info.timeLeftText);
                views.setViewVisibility(brivelin.app.lee.R.id.fxdl_dl_time, android.view.View.VISIBLE);
            }
            download.DownloadNotifier.showNotification(pair, 12);
        }
        if (post && brivelin.app.lee.dlqwert.DlqwertActivityQw.listHandler != null)
            brivelin.app.lee.dlqwert.DlqwertActivityQw.listHandler.obtainMessage(code, info).sendToTarget();
    }

    /**
     * app_promotion: shows the promotion line on the main screen; tapping it opens url and records
     * the id (promotion_sid), so the same promotion is not shown again.
     */
    public static void showPromotion(Activity activity, JSONObject promo, int id) {
        if (!(activity instanceof MainActivity) || AppUtils.isActivityGone(activity)) return;
        TextView view = activity.findViewById(R.id.main_promo);
        if (view == null) return;
        view.setText(promo.optString("title", promo.optString("msg")));
        view.setOnClickListener(new PromoClickListener(promo.optString("url"), (MainActivity) activity, id, view));
        view.setVisibility(View.VISIBLE);
    }

    /** sponsored_ads: an info dialog with a link, shown once per sid (sponsored_sid). */
    public static void showSponsoredAds(Activity activity, JSONObject ad) {
        if (AppUtils.isActivityGone(activity)) return;
        AppUtils.prefInt(activity, "sponsored_sid", ad.optInt("sid", -1));
        AppUtils.showNotice(activity, null, ad.optString("title"), ad.optString("msg"), ad.optString("url"),
                ad.optString("btn_url", null), null);
    }

    // ---- file manager (FileqwertFolderActivityQw, app.filebrowser) ----

    /** The selected items (conflictMode 2 leaves out names that already exist in targetDir). */
    public static ArrayList listItems(FileListAdapter adapter, File targetDir, int conflictMode) {
        ArrayList out = new ArrayList();
        for (Integer pos : adapter.selectedPositions) {
            if (pos < 0 || pos >= adapter.itemCount) continue;
            FileItem item = adapter.items.get(pos);
            if (item.selectionIndex != pos) continue;
            if (conflictMode == 2 && targetDir != null && new File(targetDir, item.file.getName()).exists()) continue;
            out.add(item);
        }
        return out;
    }

    /** Takes the given items out of the shown list; the selection keeps the remaining rows. */
    public static void removeItems(FileListAdapter adapter, ArrayList list) {
        ArrayList<String> paths = new ArrayList<>();
        for (Object o : list) paths.add(((FileItem) o).file.getAbsolutePath());
        ArrayList<FileItem> kept = new ArrayList<>();
        for (FileItem item : adapter.items) {
            if (paths.contains(item.file.getAbsolutePath())) item.selectionIndex = -1;
            else kept.add(item);
        }
        adapter.selectedPositions.clear();
        for (int i = 0; i < kept.size(); i++)
            if (kept.get(i).selectionIndex != -1) {
                kept.get(i).selectionIndex = i;
                adapter.selectedPositions.add(i);
            }
        adapter.resetItems(kept);
    }

    /** Puts items back into the shown list (folders first, in the list's order). */
    public static void applyResults(FileListAdapter adapter, ArrayList list) {
        ArrayList<FileItem> all = new ArrayList<>(adapter.items);
        for (Object o : list) {
            FileItem item = (FileItem) o;
            item.selectionIndex = -1;
            if (!all.contains(item)) all.add(item);
        }
        ArrayList<FileItem> folders = new ArrayList<>(), files = new ArrayList<>();
        for (FileItem item : all) (item.isDirectory ? folders : files).add(item);
        int order = adapter.activity.sortOrder;
        if (order != -1) {
            Collections.sort(folders, new FileSortComparator(order, 0));
            Collections.sort(files, new FileSortComparator(order, 0));
        }
        folders.addAll(files);
        adapter.selectedPositions.clear();
        adapter.resetItems(folders);
        adapter.refresh();
    }

    /** Statuses can be read: the statuses folder's tree grant (Android 11+) or the storage permission. */
    public static boolean hasStatusPermission(Context context) {
        if (AppHelpers.isScopedStorage())
            return context instanceof FileqwertFolderActivityQw
                    && config.AppConfig.findStatusUri((Activity) context, ((FileqwertFolderActivityQw) context).dirPath) != null;
        return androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** "Save" in the statuses folder: copies the selected statuses to the download folder. */
    public static void saveStatus(FileListAdapter adapter, boolean move) {
        ArrayList selection = listItems(adapter, null, -1);
        if (selection.isEmpty()) return;
        File target = new File(MainActivity.getDownloadLocation(adapter.activity));
        target.mkdirs();
        FileOperationTask.start(adapter, false, !move, move, target, null, 1);
    }

    /** Android 11+: re-lists the statuses through their tree grant (pack TaskRunnable 27, then 26). */
    public static void requestStatusAccess(FileqwertFolderActivityQw activity, String dir) {
        Uri uri = config.AppConfig.findStatusUri(activity, dir);
        if (uri == null) return;
        activity.loadingBar.setVisibility(View.VISIBLE);
        ThreadPools.getExecutor().execute(new app.pack.TaskRunnable(uri, activity, 27, 0));
    }

    /** The folder path that a tree grant stands for. */
    public static String resolvePath(FileqwertFolderActivityQw activity, Uri tree) {
        String id = DocumentsContract.getTreeDocumentId(tree);
        int colon = id.indexOf(':');
        String rel = colon < 0 ? "" : id.substring(colon + 1);
        String root = config.AppConfig.volumeRoot(colon < 0 ? id : id.substring(0, colon));
        return rel.isEmpty() ? root : root + "/" + rel;
    }

    /** The items of a folder; when java.io can't read it, through its tree grant. */
    public static ArrayList listFolder(FileqwertFolderActivityQw activity, String path) {
        File[] files = new File(path).listFiles();
        if (files != null && files.length > 0) return AppHelpers.listFolder(activity, path, activity.sortOrder);
        Uri uri = config.AppConfig.findStatusUri(activity, path);
        return uri != null ? buildItems(activity, listStatuses(activity, uri)) : AppHelpers.listFolder(activity, path, activity.sortOrder);
    }

    /** The documents in a granted folder (the statuses), as items with their document uri. */
    public static ArrayList listStatuses(Context context, Uri tree) {
        ArrayList<FileItem> out = new ArrayList<>();
        String treeId = DocumentsContract.getTreeDocumentId(tree);
        String base = context instanceof FileqwertFolderActivityQw ? resolvePath((FileqwertFolderActivityQw) context, tree) : treeId;
        Uri children = DocumentsContract.buildChildDocumentsUriUsingTree(tree, treeId);
        String[] cols = {DocumentsContract.Document.COLUMN_DOCUMENT_ID, DocumentsContract.Document.COLUMN_DISPLAY_NAME,
                DocumentsContract.Document.COLUMN_SIZE, DocumentsContract.Document.COLUMN_LAST_MODIFIED,
                DocumentsContract.Document.COLUMN_MIME_TYPE};
        try (Cursor c = context.getContentResolver().query(children, cols, null, null, null)) {
            while (c != null && c.moveToNext()) {
                String name = c.getString(1);
                if (name == null || name.startsWith(".")) continue;
                FileItem item = AppHelpers.toFileItem(null, new File(base, name));
                item.title = name;
                item.uri = DocumentsContract.buildDocumentUriUsingTree(tree, c.getString(0));
                item.size = c.getLong(2);
                item.dateModified = c.getLong(3);
                item.isDirectory = DocumentsContract.Document.MIME_TYPE_DIR.equals(c.getString(4));
                out.add(item);
            }
        } catch (Exception e) {
            // an unreadable grant lists nothing
        }
        return out;
    }

    /** Items from a list of FileItems, Files or paths, newest first. */
    public static ArrayList buildItems(Context context, ArrayList paths) {
        ArrayList<FileItem> out = new ArrayList<>();
        for (Object o : paths) {
            if (o instanceof FileItem) out.add((FileItem) o);
            else if (o != null) out.add(AppHelpers.toFileItem(null, o instanceof File ? (File) o : new File(o.toString())));
        }
        Collections.sort(out, new FileSortComparator(0, 0));
        return out;
    }

    /** Where new items go in the list: the top. */
    public static int folderInsertIndex(FileqwertFolderActivityQw activity) {
        return 0;
    }

    /** Adds dir and every folder below it to dirsOut; counts the files, bytes and file list into progress. */
    public static void collectTree(File dir, ArrayList dirsOut, CopyProgress progress) {
        if (dirsOut != null) dirsOut.add(dir);
        if (progress != null && progress.countFolders) progress.foldersCounted++;
        File[] list = dir.listFiles();
        if (list == null) return;
        for (File f : list) {
            if (f.isDirectory()) {
                collectTree(f, dirsOut, progress);
            } else if (progress != null) {
                if (progress.countFiles) progress.fileCount++;
                if (progress.sumBytes) progress.totalBytes += f.length();
                if (progress.collectFiles) progress.pendingFiles.add(f);
            }
        }
    }

    /** Tells the media library its videos (1), audio (2) or images (3) changed. */
    public static void refreshMedia(Context context, int kind) {
        Uri uri = kind == 1 ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : kind == 2 ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        context.getContentResolver().notifyChange(uri, null);
    }

    /** "Copy to" / "Move to" of the selection: the folder picker chooses the target (DialogClickListener kind 11). */
    public static void copyOrMoveSelection(FileListAdapter adapter, boolean move) {
        FileqwertFolderActivityQw activity = adapter.activity;
        String current = activity.getCurrentPath();
        if (current == null) return;
        ArrayList<File> exclude = new ArrayList<>();
        exclude.add(new File(current));
        for (Object o : listItems(adapter, null, -1))
            if (((FileItem) o).isDirectory) exclude.add(((FileItem) o).file);
        new FolderPickerDialog(activity, exclude).showStorageDialog(current, move ? "_move_to" : "_copy_to",
                move ? "Move To..." : "Copy To...");
    }

    /**
     * The size of the file at url (download dialog, quality picker): a one-byte ranged GET (the dl_settings headers
     * are sent) whose Content-Range total, or Content-Length when the server ignores Range, is the size.
     */
    public static probe.FileSizeResult probeFileSize(String url) {
        probe.FileSizeResult result = new probe.FileSizeResult();
        java.net.HttpURLConnection conn = null;
        try {
            conn = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            if (downloadHeaders != null)
                for (java.util.Map.Entry<String, String> h : downloadHeaders.entrySet())
                    conn.setRequestProperty(h.getKey(), h.getValue());
            conn.setRequestProperty("Range", "bytes=0-0");
            int code = conn.getResponseCode();
            String range = conn.getHeaderField("Content-Range");
            if (code == 206 && range != null && !range.endsWith("/*"))
                result.size = Long.parseLong(range.substring(range.lastIndexOf('/') + 1).trim());
            else if (code == 200)
                result.size = conn.getContentLengthLong();
            if (result.size < 0) result.error = code == 200 || code == 206 ? "Unknown file size" : "Server error: HTTP " + code;
        } catch (java.io.IOException | RuntimeException e) {
            result.error = "Network error: " + e;
        } finally {
            if (conn != null) conn.disconnect();
        }
        return result;
    }
}
