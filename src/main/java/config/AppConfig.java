package config;

import android.util.Pair;
import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import org.json.JSONObject;

import app.media.GreetingsAd;
import app.pack.AppUtils;
import ads.PopupContainer;
import android.content.ContentResolver;
import android.content.UriPermission;
import android.provider.DocumentsContract;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import app.filebrowser.CopyProgress;
import app.filebrowser.FileItem;
import app.filebrowser.FileListAdapter;
import app.filebrowser.FileViewHolder;
import app.filebrowser.ProgressDialogHolder;
import app.filebrowser.StorageAccessHelper;
import app.state.TaskState;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;
import android.widget.TextView;
import app.core.AppHelpers;

/**
 * The init config and app-wide settings. Values set by the http_cb_main parser (TaskRunner kind 15):
 * rewardMilestone (reward_milestone), rewardDuration (reward_duration), exitPrompt (rate_exit),
 * pendingRequest (file_video), mismatched, downloadButtons (dl_btn), jsParser (js_parser),
 * fabJs (js_fab), jsInit (js_init). initConfig, which the main screen's buttons test, holds the
 * applied config. Also the file manager's storage-access and file helpers and the stored downloads.
 */
public final class AppConfig {
    private AppConfig() {
    }

    // ---- set by the init config (http_cb_main) ----
    public static String jsParser;
    public static String fabJs;
    public static String jsInit;
    /** js_video_check: run by WvqwertActivityQw (intent_fb_dl) once a pasted link has loaded. */
    public static String fbDownloadUrl;
    /** Read by WvqwertActivityQw's fab_btn; nothing in the config sets it. */
    public static String fabPrepJs;
    public static JSONObject advancedDownload;
    public static int rewardMilestone = 40;
    public static long rewardDuration = 1800000L;
    /** rate_exit prompt (GreetingsAd type 1), shown on Back. */
    public static GreetingsAd exitPrompt;
    /** file_video prompt (GreetingsAd type 3): also carries the deferred open action. */
    public static GreetingsAd pendingRequest;
    /** mismatched prompt (GreetingsAd type 4). */
    public static GreetingsAd mismatched;
    /** dl_btn labels: u = btn1, v = btn2. */
    public static Pair<String, String> downloadButtons;

    // ---- other state ----
    /** SAF grant in progress: first = root path, second = volume name, third = uuid. */
    public static PopupContainer pendingContainer;
    public static String noOpUrl;
    public static String fallbackScript;
    /** The init config's text, set when http_cb_main has applied it; null until then and during a reload. */
    public static String initConfig;
    /** Only cleared by MainActivity.resetAndLoad before a reload. */
    public static String downloadConfig, downloadExtras, initExtras;
    /** Only reset by MainActivity.resetAndLoad. */
    public static Object currentItem, notice;
    public static int currentIndex = -1;
    public static long currentId = -1;

    /**
     * True when the permissions the app needs are granted; otherwise requests them (result in
     * MainActivity.onRequestPermissionsResult) and returns false.
     */
    public static boolean checkPermissions(Activity activity) {
        String[] needed = neededPermissions();
        if (AppHelpers.missingPermissions(activity, needed).length == 0) return true;
        if (AppHelpers.isScopedStorage()) requestNotificationPermission(activity);
        else requestStoragePermission(activity);
        return false;
    }

    static String[] neededPermissions() {
        if (!AppHelpers.isScopedStorage())
            return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (Build.VERSION.SDK_INT >= 33) return new String[]{Manifest.permission.POST_NOTIFICATIONS};
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    public static void requestStoragePermission(Activity activity) {
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
    }

    public static void requestNotificationPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, neededPermissions(), 12333);
    }

    /** One-button dialog; the given view (if any) gets the focus back when it closes. */
    public static void showMessage(Context context, String title, String msg, final View focus) {
        if (context instanceof Activity && AppUtils.isActivityGone((Activity) context)) return;
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setPositiveButton("OK", null).create();
        if (focus != null) dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                focus.requestFocus();
            }
        });
        dialog.show();
    }

    /** The address bar's lock icon: an https URL, when the flag holds. */
    public static boolean isSecureUrl(String url, boolean flag) {
        return flag && url != null && url.trim().toLowerCase().startsWith("https://");
    }

    /** inapp_review: after the given delay (ms), asks the person to rate the app on its store page. */
    public static void scheduleReview(final Activity activity, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AppUtils.isActivityGone(activity)) return;
                new AlertDialog.Builder(activity).setTitle("Rate us")
                        .setMessage("Enjoying the app? Please rate it.")
                        .setNegativeButton("Later", null)
                        .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                            }
                        }).show();
            }
        }, delayMs);
    }

    /**
     * Opens a file: audio and video in the built-in player when "sp_media_auto" is 1 (the default),
     * anything else with an outside app. False (and a toast) when nothing could open it.
     */
    public static boolean openFile(Activity activity, String mime, String path, View anchor) {
        java.io.File file = new java.io.File(path);
        if (!file.exists()) {
            android.widget.Toast.makeText(activity, "File not found", android.widget.Toast.LENGTH_SHORT).show();
            return false;
        }
        int mediaAuto = AppUtils.prefInt(activity, "sp_media_auto", -1);
        Intent intent;
        if ((mediaAuto == -1 || mediaAuto == 1) && mime != null && (mime.startsWith("video") || mime.startsWith("audio"))) {
            intent = new Intent().setClassName(activity, "brivelin.app.lee.NewExoAct").putExtra("intent_file", path);
        } else {
            Uri uri = androidx.core.content.FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
            intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, mime != null ? mime : "*/*")
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        try {
            activity.startActivity(intent);
            return true;
        } catch (android.content.ActivityNotFoundException e) {
            android.widget.Toast.makeText(activity, "No app found to open this file", android.widget.Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /** The deferred "open a finished download" of a file_video prompt: name is the mime type, url the path. */
    public static boolean handlePendingLink(Context context, String name, String url, View anchor) {
        return openFile((Activity) context, name, url, anchor);
    }

    // ---- downloads: stored state (DownloadUtils preferences) and storage ----

    /** Preference key of a download's total size. */
    public static String sizeKey(String id) {
        return "sp_dl_size_" + id;
    }

    public static String sizeKeyForId(long id) { return sizeKey(String.valueOf(id)); }

    /** Stores {dl_name, dl_url, dl_from} under the id and adds the id to the set of stored downloads. */
    public static void persistDownload(Context context, download.DownloadInfo info) {
        try {
            JSONObject json = new JSONObject();
            json.put("dl_name", info.title);
            json.put("dl_url", info.url);
            json.put("dl_from", info.source == null ? JSONObject.NULL : info.source);
            app.billing.DownloadUtils.stringPref(context, String.valueOf(info.id), json.toString());
        } catch (org.json.JSONException ignored) {
        }
        java.util.Set<String> ids = app.billing.DownloadUtils.stringSetPref(context, null);
        if (ids == null) ids = new java.util.HashSet<>();
        ids.add(String.valueOf(info.id));
        app.billing.DownloadUtils.stringSetPref(context, ids);
    }

    /**
     * Loads the stored (unfinished) downloads into DownloadManager.activeDownloads once: name, url, source, the
     * known size, resumable when its chunk folder exists, and the "Stopped" text with what is on disk.
     */
    public static synchronized void loadDownloads(Context context) {
        if (download.DownloadManager.activeDownloads != null) return;
        download.DownloadManager.saveDir = brivelin.app.lee.MainActivity.getDownloadLocation(context);
        java.util.HashMap<Long, download.DownloadInfo> map = new java.util.HashMap<>();
        java.util.Set<String> ids = app.billing.DownloadUtils.stringSetPref(context, null);
        if (ids != null) for (String id : ids) {
            String stored = app.billing.DownloadUtils.stringPref(context, id, null);
            if (stored == null) continue;
            try {
                JSONObject json = new JSONObject(stored);
                download.DownloadInfo info = new download.DownloadInfo();
                info.id = Long.parseLong(id);
                info.title = json.getString("dl_name");
                info.url = json.getString("dl_url");
                info.source = json.isNull("dl_from") ? null : json.optString("dl_from", null);
                info.totalSize = app.billing.DownloadUtils.longPref(-1L, context, sizeKey(id));
                info.resumable = new java.io.File(download.DownloadTask.buildTempDirPath(info.id)).exists();
                info.statusText = app.billing.DownloadUtils.stoppedText(app.billing.DownloadUtils.sizeText(context, info));
                map.put(info.id, info);
            } catch (Exception ignored) {
            }
        }
        download.DownloadManager.activeDownloads = map;
    }

    /** Less than 1 MiB left on the volume of dir. */
    public static boolean isStorageFull(Context context, String dir) {
        return new java.io.File(dir).getUsableSpace() < 1024L * 1024L;
    }

    // ---- reward points (settings "My Rewards"; written by app.media.PointsRewardTask) ----
    /** "<points>_<last redemption time ms>"; "0_0" when nothing is stored. */
    public static String getRewards(Context context) {
        String value = AppUtils.prefString(context, "sp_rewards", null);
        return value != null ? value : "0_0";
    }

    public static void saveRewards(Context context, int points, long timeMs) {
        AppUtils.prefString(context, "sp_rewards", points + "_" + timeMs);
    }

    /** True while the last points redemption is less than rewardDuration ms old (ads off). */
    public static boolean isRewardAdFree(Context context) {
        String[] parts = getRewards(context).split("_");
        long time = parts.length > 1 ? Long.parseLong(parts[1]) : 0L;
        return time > 0 && System.currentTimeMillis() - time < rewardDuration;
    }

    // ---- file manager (FileqwertFolderActivityQw, app.filebrowser): storage grants and file operations ----

    /** The non-Glide parts of a file row: the media badge with its cached duration. */
    public static void bindHolder(FileViewHolder holder, FileItem item) {
        Object dur = item.file != null ? FileqwertFolderActivityQw.savedStates.get(item.file.getAbsolutePath()) : null;
        boolean media = item.type == 2 || item.type == 3;
        holder.durationContainer.setVisibility(media && dur != null ? View.VISIBLE : View.GONE);
        holder.mediaDuration.setText(dur != null ? dur.toString() : "");
    }

    /** The path is one of the storage roots (ignoring case); on Android 11 a root gets no tree grant. */
    public static boolean isInRoots(String path, String[] roots) {
        if (path == null || roots == null) return false;
        for (String r : roots) if (path.equalsIgnoreCase(r)) return true;
        return false;
    }

    /** The storage root holding path, or null. */
    public static String rootOf(String path) {
        for (String r : StorageAccessHelper.storageRoots) if (StorageAccessHelper.isUnder(path, r)) return r;
        return null;
    }

    /** The live persisted tree grant stored for exactly this folder, or null (a stale key is removed). */
    public static Uri storedGrant(Context context, String folder) {
        String key = "saf_key" + StorageAccessHelper.pathKey(folder);
        String stored = AppUtils.prefString(context, key, null);
        if (stored == null) return null;
        for (UriPermission p : context.getContentResolver().getPersistedUriPermissions())
            if (stored.equalsIgnoreCase(p.getUri().toString())) return p.getUri();
        AppUtils.prefString(context, key, AppUtils.REMOVE);
        return null;
    }

    /**
     * Android 11+: the tree grant of path or of its nearest granted ancestor folder. When there is
     * none and bypass is false, the access dialog asks for one (the grant arrives in onActivityResult).
     */
    public static Uri getTreeUri(Activity activity, String path, boolean bypass, boolean request) {
        String root = rootOf(path);
        for (File f = new File(path); f != null; f = f.getParentFile()) {
            Uri uri = storedGrant(activity, f.getAbsolutePath());
            if (uri != null) return uri;
            if (root == null || f.getAbsolutePath().equalsIgnoreCase(root)) break;
        }
        if (!bypass && !isInRoots(path, StorageAccessHelper.storageRoots))
            showAccessDialog(activity, "Folder Access", actionLabel(null), StorageAccessHelper.storageRoots, path, null, null);
        return null;
    }

    /** The explanation of the access dialog for an action ("Copying", "Moving", "Renaming", "Creating"). */
    public static String actionLabel(String verb) {
        String what = verb == null ? "Changing files here" : verb + " here";
        return what + " needs your permission for this folder. On clicking \"PROCEED\", a document window"
                + " opens at the folder: click the \"USE THIS FOLDER\" button at the bottom to grant access."
                + " A storage's top folder can't be granted: choose a folder inside it.";
    }

    /** The storage-access dialog (Android 11+); its PROCEED button is DialogClickListener kind 10. */
    public static void showAccessDialog(Activity activity, String title, String message, String[] roots, String path, String tag, Object extra) {
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setNegativeButton("Cancel", null).setPositiveButton("PROCEED", null).create();
        dialog.setOnShowListener(new app.filebrowser.DialogShowListener(dialog, activity, roots, path, tag, extra));
        dialog.show();
    }

    /** Opens the app's folder picker at path (a paste at a storage's top folder chooses its target there). */
    public static void showFolderPicker(Activity activity, String title, String message, String[] roots, String path, String tag, Object extra) {
        new app.filebrowser.FolderPickerDialog((androidx.appcompat.app.AppCompatActivity) activity, null).showStorageDialog(path, tag, title);
    }

    /** Opens a folder in the file list: remembers where the old one was scrolled, lists the new one. */
    public static void loadFolder(final FileListAdapter adapter, final String newPath, String fromPath) {
        final FileqwertFolderActivityQw activity = adapter.activity;
        if (fromPath != null && activity.recyclerView.getLayoutManager() != null)
            adapter.pathSelections.put(fromPath, activity.recyclerView.getLayoutManager().onSaveInstanceState());
        activity.pathScroll.setTag(newPath);
        TextView pathText = activity.findViewById(brivelin.app.lee.R.id.lxfm_fol_act_path_text);
        if (pathText != null) pathText.setText(displayPath(newPath));
        if (activity.fastScroller != null) activity.fastScroller.reset();
        activity.loadingBar.setVisibility(View.VISIBLE);
        final int order = newPath.equals(FileqwertFolderActivityQw.rootPath) ? -1 : activity.sortOrder;
        threads.ThreadPools.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final ArrayList list = AppHelpers.listFolder(activity, newPath, order);
                if (AppUtils.isActivityGone(activity)) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!newPath.equals(activity.getCurrentPath())) return;
                        activity.loadingBar.setVisibility(View.GONE);
                        adapter.resetItems(list);
                        adapter.loadCount++;
                        adapter.refresh();
                        android.os.Parcelable state = adapter.pathSelections.remove(newPath);
                        if (state != null) activity.recyclerView.getLayoutManager().onRestoreInstanceState(state);
                        else activity.recyclerView.scrollToPosition(0);
                        if (!activity.whatsappMode) activity.updateWarningVisibility();
                    }
                });
            }
        });
    }

    /** The breadcrumb: the root's display name, then folders separated by arrows. */
    public static String displayPath(String path) {
        if (path == null) return "";
        if (path.equals(FileqwertFolderActivityQw.rootPath)) return "Storage";
        String root = rootOf(path);
        String shown = path;
        if (root != null) {
            String name = AppHelpers.storageName(new File(root));
            if (name != null) shown = StorageAccessHelper.replacePrefix(path, root, name);
        }
        return StorageAccessHelper.replacePrefix(shown, "/", "").replace("/", " \u27a4 ");
    }

    /** The WhatsApp statuses folder's tree grant (Android 11+), or null. */
    public static Uri findStatusUri(Activity activity, String dir) {
        return dir == null ? null : storedGrant(activity, dir);
    }

    /** The storage root of a volume id ("primary" or the volume's folder name). */
    public static String volumeRoot(String volumeId) {
        String[] roots = StorageAccessHelper.storageRoots;
        if (volumeId.equalsIgnoreCase("primary") && roots.length > 0) return roots[0];
        for (String r : roots) if (new File(r).getName().equalsIgnoreCase(volumeId)) return r;
        return "/storage/" + volumeId;
    }

    /** The volume id of a storage root: "primary" for the first, else its folder name. */
    public static String volumeId(String root) {
        String[] roots = StorageAccessHelper.storageRoots;
        return roots.length > 0 && roots[0].equalsIgnoreCase(root) ? "primary" : new File(root).getName();
    }

    /** The document uri of f inside the granted tree, or null when f is outside it. */
    public static Uri findDocumentUri(Uri tree, File f) {
        if (tree == null || f == null) return null;
        String treeId = DocumentsContract.getTreeDocumentId(tree);
        int colon = treeId.indexOf(':');
        if (colon < 0) return null;
        String rel = treeId.substring(colon + 1);
        String base = volumeRoot(treeId.substring(0, colon)) + (rel.isEmpty() ? "" : "/" + rel);
        String path = f.getAbsolutePath();
        if (!path.equalsIgnoreCase(base) && !StorageAccessHelper.isUnder(path, base + "/")) return null;
        String rest = path.substring(base.length());
        if (rest.startsWith("/")) rest = rest.substring(1);
        String docId = treeId.substring(0, colon + 1) + (rel.isEmpty() ? rest : (rest.isEmpty() ? rel : rel + "/" + rest));
        return DocumentsContract.buildDocumentUriUsingTree(tree, docId);
    }

    /** Creates a folder through the tree grant; null means done, else an error text. */
    public static String createFolder(Activity activity, File parent, Uri tree, String name) {
        Uri parentUri = findDocumentUri(tree, parent);
        if (parentUri == null) return "Error: [SAF] Folder uri not found.";
        try {
            if (DocumentsContract.createDocument(activity.getContentResolver(), parentUri,
                    DocumentsContract.Document.MIME_TYPE_DIR, name) != null) return null;
        } catch (Exception e) {
            return "Error: [SAF] " + e.getMessage();
        }
        return "Error: [SAF] Folder creation failed.";
    }

    /** Both paths lie on the same storage volume. */
    public static boolean onSameStorage(String a, String b) {
        String ra = rootOf(a), rb = rootOf(b);
        return ra != null && ra.equalsIgnoreCase(rb);
    }

    /** Copies (or moves) the files directly inside childDir to childTarget through the tree grant. */
    public static String transferDocument(FileqwertFolderActivityQw activity, File childDir, File targetDir, File childTarget,
                                          Uri tree, Uri childTargetUri, ArrayList failed, ProgressDialogHolder holder,
                                          TaskState state, boolean move, boolean sameStorage, Uri volUri) {
        File[] files = childDir.listFiles();
        String msg = null;
        if (files == null) return null;
        for (File f : files) {
            if (state.cancelled) break;
            if (f.isDirectory()) continue;
            updateProgress(activity, holder, f, new File(childTarget, f.getName()), (CopyProgress) state.progress);
            String m = move ? moveDocument(activity, f, childTarget, sameStorage, tree, childTargetUri, f.getName(), state, volUri)
                    : copyDocument(activity, f, childTarget, tree, childTargetUri, f.getName(), volUri);
            if (m != null) {
                msg = m;
                failed.add(f);
                if (m.equals("Target Folder Not Found") || m.equals("Insufficient Storage")) break;
            }
        }
        return msg;
    }

    /** Copies one file into parent (as name) through the tree grant; null means done. */
    public static String copyDocument(FileqwertFolderActivityQw activity, File src, File parent, Uri tree, Uri parentUri,
                                      String name, Uri volUri) {
        if (parentUri == null) parentUri = findDocumentUri(tree, parent);
        if (parentUri == null || !parent.exists()) return "Target Folder Not Found";
        if (AppHelpers.lacksSpace(src, parent.getAbsolutePath())) return "Insufficient Storage";
        ContentResolver cr = activity.getContentResolver();
        try {
            File target = new File(parent, name);
            Uri doc = target.exists() ? findDocumentUri(tree, target) : DocumentsContract.createDocument(cr, parentUri,
                    mimeOf(name), name);
            if (doc == null) return "Error: [SAF] File creation failed.";
            InputStream in = src.exists() ? new FileInputStream(src) : cr.openInputStream(volUri);
            OutputStream out = cr.openOutputStream(doc, "w");
            copyStream(in, out);
            return null;
        } catch (Exception e) {
            return "Error: " + e.getMessage();
        }
    }

    /** Moves one file through the tree grant: a copy, then the source is removed. */
    public static String moveDocument(FileqwertFolderActivityQw activity, File src, File parent, boolean sameStorage, Uri tree,
                                      Uri parentUri, String name, TaskState state, Uri volUri) {
        if (sameStorage && src.renameTo(new File(parent, name))) return null;
        String msg = copyDocument(activity, src, parent, tree, parentUri, name, volUri);
        if (msg == null) removeFile(activity, src, (HashMap) state.volumeUris);
        return msg;
    }

    /** Deletes one file or folder through the tree grant; null means done. */
    public static String deleteDocument(FileqwertFolderActivityQw activity, File f, Uri tree) {
        Uri doc = findDocumentUri(tree, f);
        if (doc == null) return "Error: [SAF] Doc uri is null";
        try {
            return DocumentsContract.deleteDocument(activity.getContentResolver(), doc) ? null : "Error: [SAF] Delete failed.";
        } catch (Exception e) {
            return "Error: " + e.getMessage();
        }
    }

    /** Deletes f through the tree grant recorded for its volume, or through java.io. */
    public static String removeFile(FileqwertFolderActivityQw activity, File f, HashMap volumeUris) {
        Object grant = volumeUris != null ? volumeUris.get(rootOf(f.getAbsolutePath())) : null;
        if (grant instanceof String && ((String) grant).startsWith("content://")) {
            String msg = deleteDocument(activity, f, Uri.parse((String) grant));
            if (msg == null) return null;
        }
        return AppHelpers.delete(f);
    }

    /** One more file is being handled: its name, the count and the bytes. */
    public static void updateProgress(FileqwertFolderActivityQw activity, ProgressDialogHolder holder, File src, File target,
                                      CopyProgress progress) {
        if (progress == null) return;
        progress.currentName = src.getName();
        progress.filesDone++;
        progress.bytesDone += src.length();
    }

    /** Copies, moves or deletes one item (a file or a whole folder) with java.io; null means done. */
    public static String processFile(File src, File target, File targetDir, ArrayList failed, boolean copy, boolean move,
                                     boolean delete, FileqwertFolderActivityQw activity, ProgressDialogHolder holder,
                                     TaskState state, Uri srcUri) {
        if (delete) {
            String msg = AppHelpers.delete(src);
            if (msg != null) failed.add(src);
            return msg;
        }
        if (targetDir == null || !targetDir.exists()) {
            failed.add(src);
            return "Target Folder Not Found";
        }
        if (move && !target.exists()
                && onSameStorage(src.getAbsolutePath(), targetDir.getAbsolutePath()) && src.renameTo(target)) {
            updateProgress(activity, holder, src, target, (CopyProgress) state.progress);
            return null;
        }
        String msg = copyTree(src, target, failed, activity, holder, state, srcUri);
        if (msg == null && move && !state.cancelled) {
            msg = AppHelpers.delete(src);
            if (msg != null) failed.add(src);
        }
        return msg;
    }

    static String copyTree(File src, File target, ArrayList failed, FileqwertFolderActivityQw activity,
                           ProgressDialogHolder holder, TaskState state, Uri srcUri) {
        if (state.cancelled) return null;
        if (src.isDirectory()) {
            if (!target.exists() && !target.mkdirs()) {
                failed.add(src);
                return "Error: Folder creation failed.";
            }
            File[] children = src.listFiles();
            String msg = null;
            if (children != null)
                for (File c : children) {
                    String m = copyTree(c, new File(target, c.getName()), failed, activity, holder, state, null);
                    if (m != null) {
                        msg = m;
                        if (m.equals("Insufficient Storage")) return m;
                    }
                }
            return msg;
        }
        updateProgress(activity, holder, src, target, (CopyProgress) state.progress);
        if (AppHelpers.lacksSpace(src, target.getParent())) {
            failed.add(src);
            return "Insufficient Storage";
        }
        try {
            InputStream in = src.exists() || srcUri == null ? new FileInputStream(src)
                    : activity.getContentResolver().openInputStream(srcUri);
            copyStream(in, new FileOutputStream(target));
            target.setLastModified(src.lastModified() > 0 ? src.lastModified() : System.currentTimeMillis());
            return null;
        } catch (Exception e) {
            failed.add(src);
            return "Error: " + e.getMessage();
        }
    }

    static void copyStream(InputStream in, OutputStream out) throws java.io.IOException {
        try {
            byte[] buf = new byte[65536];
            for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        } finally {
            in.close();
            out.close();
        }
    }

    static String mimeOf(String name) {
        String mime = AppHelpers.mimeType(name);
        return mime != null ? mime : "application/octet-stream";
    }

    /**
     * The quality picker (page interface_download_options, or the HD button of DownloadFragment):
     * a list of the video's qualities with a radio button each; their sizes are probed when the
     * dialog shows (DialogShowListener kind 0) unless the page sent them ("size_set") or the
     * "show file size" setting is off. The positive button (DialogClickListener kind 3) downloads the choice.
     */
    public static void showQualities(brivelin.app.lee.wvqwert.WvqwertActivityQw activity, String from, JSONObject video) {
        boolean probe = !video.optBoolean("size_set", false) && app.store.ConfigStore.isEnabled(activity);
        app.media.QualityOptionsAdapter adapter = new app.media.QualityOptionsAdapter(video, probe);
        androidx.recyclerview.widget.RecyclerView list = new androidx.recyclerview.widget.RecyclerView(activity);
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("Select Quality").setView(list)
                .setPositiveButton("Download", null).setNegativeButton("Cancel", null).create();
        dialog.setOnShowListener(new app.media.DialogShowListener(adapter, activity, list, dialog, from,
                video.optString("videoId", null), video));
        dialog.setOnDismissListener(new app.media.ResetDismissListener(1, adapter));
        dialog.show();
    }

    /**
     * PermissionRequestListener: asks the system document picker for access to dir (a folder under
     * one of roots); the grant arrives in onActivityResult (StorageAccessHelper.requestCode).
     */
    public static void requestStorageAccess(Context context, String[] roots, String dir) {
        String root = null;
        if (dir != null && roots != null)
            for (String r : roots) if (app.filebrowser.StorageAccessHelper.isUnder(dir, r)) { root = r; break; }
        if (root == null || dir.length() <= root.length()) {
            AppUtils.showMessage(context, "Alert", "Access can't be granted for this folder.");
            return;
        }
        String volume = volumeId(root);
        String relative = dir.substring(root.length() + 1);
        pendingContainer = new PopupContainer(dir, volume, relative);
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        intent.putExtra(android.provider.DocumentsContract.EXTRA_INITIAL_URI, Uri.parse(
                "content://com.android.externalstorage.documents/document/" + volume + Uri.encode(":" + relative)));
        ((Activity) context).startActivityForResult(intent, app.filebrowser.StorageAccessHelper.requestCode);
    }
}
