package app.core;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

import app.filebrowser.StorageAccessHelper;
import app.media.GreetingsAd;
import app.ui2.MultiTargetHandler;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.CheckBox;
import android.widget.ListView;
import androidx.appcompat.app.AlertDialog;
import android.widget.PopupMenu;
import androidx.core.content.FileProvider;
import java.util.Collections;
import java.util.HashMap;
import app.filebrowser.FileItem;
import app.filebrowser.FileListAdapter;
import app.filebrowser.FileMenuClickListener;
import app.filebrowser.FileOperationTask;
import app.filebrowser.FileSortComparator;
import app.filebrowser.FileViewHolder;
import app.filebrowser.FolderPickerDialog;
import brivelin.app.lee.R;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityImageViewerQw1;
import brivelin.app.lee.fileqwert.FileqwertFolderActivitySearchQw;
import app.pack.AppUtils;

/**
 * App-wide static helpers: start-up (permissions, storage roots), the ads start-up, the download
 * engine's HTTP request, the file manager's file actions and the player's info texts.
 */
public final class AppHelpers {
    private AppHelpers() {
    }

    /** The web client's one-time integrity check has run. */
    public static boolean integrityChecked;
    /** The storage list's handler. */
    public static MultiTargetHandler storageHandler;

    /** Android 11+ (scoped storage). */
    public static boolean isScopedStorage() {
        return Build.VERSION.SDK_INT >= 30;
    }

    /** The given permissions that are not granted. */
    public static String[] missingPermissions(Activity activity, String[] permissions) {
        ArrayList<String> missing = new ArrayList<>();
        for (String p : permissions)
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        return missing.toArray(new String[0]);
    }

    /** A prompt of the init config (type 1 rate_exit, 2 greetings, 3 file_video, 4 mismatched). */
    public static GreetingsAd newPrompt(JSONObject json, int id, int type) {
        return new GreetingsAd(json, id, type);
    }

    /**
     * The storage volumes' root folders (primary first). Also sets the file manager's
     * StorageAccessHelper.storageRoots, its top folder (rootPath, the list of volumes) and the
     * folders between the top and each root (blockedPaths), which lead straight back to the top.
     */
    public static ArrayList<File> listStorageRoots(Activity activity) {
        ArrayList<File> roots = new ArrayList<>();
        for (File d : activity.getExternalFilesDirs(null)) {
            if (d == null) continue;
            String p = d.getAbsolutePath();
            int i = p.indexOf("/Android/data/");
            if (i > 0) roots.add(new File(p.substring(0, i)));
        }
        if (roots.isEmpty()) roots.add(Environment.getExternalStorageDirectory());
        String[] paths = new String[roots.size()];
        for (int i = 0; i < paths.length; i++) paths[i] = roots.get(i).getAbsolutePath();
        StorageAccessHelper.storageRoots = paths;
        File top = roots.get(0).getParentFile();
        if (top != null && top.getName().equals("emulated") && top.getParentFile() != null) top = top.getParentFile();
        String rootPath = top != null ? top.getAbsolutePath() : "/";
        FileqwertFolderActivityQw.rootPath = rootPath;
        ArrayList<String> blocked = new ArrayList<>();
        for (String p : paths)
            for (File f = new File(p).getParentFile(); f != null && f.getAbsolutePath().startsWith(rootPath)
                    && !f.getAbsolutePath().equals(rootPath); f = f.getParentFile())
                if (!blocked.contains(f.getAbsolutePath())) blocked.add(f.getAbsolutePath());
        FileqwertFolderActivityQw.blockedPaths = blocked.toArray(new String[0]);
        return roots;
    }

    // ---- ads start-up (the "ads" object of the init config) ----

    /**
     * App-open ad: keeps the id ("admob" → "open_id") where MyApplication looks for it when an
     * activity starts; a config without one drops the stored id.
     */
    public static void setUpAppOpenAd(brivelin.app.lee.MainActivity activity, JSONObject ads) {
        // Redeemed reward points (settings "My Rewards") keep ads off for AppConfig.rewardDuration.
        if (config.AppConfig.isRewardAdFree(activity)) {
            app.pack.AppUtils.prefString(activity, "ADMOB_OPEN_ADS_ADS_ID", app.pack.AppUtils.REMOVE);
            return;
        }
        JSONObject admob = ads.optJSONObject("admob");
        String id = admob != null ? admob.optString("open_id") : "";
        app.pack.AppUtils.prefString(activity, "ADMOB_OPEN_ADS_ADS_ID", id.isEmpty() ? app.pack.AppUtils.REMOVE : id);
    }

    /** Banners and interstitials: the ad manager every screen uses, and the main screen's banner. */
    public static void setUpBannerAds(brivelin.app.lee.MainActivity activity, JSONObject ads) {
        if (config.AppConfig.isRewardAdFree(activity)) return;
        app.media.AdManager.instance = new app.media.AdManager(activity, ads);
        android.view.View slot = activity.findViewById(brivelin.app.lee.R.id.ads_container_layout);
        if (slot != null) {
            activity.adHandle = new ads.PopupContainer(slot, "banner");
            app.media.AdManager.instance.loadRotatingBanner(activity, activity.adHandle);
        }
    }

    /** Ads are on: the main screen's menu offers "Remove Ads". */
    public static void showRemoveAdsItem(Activity activity) {
        if (activity instanceof brivelin.app.lee.MainActivity && ((brivelin.app.lee.MainActivity) activity).removeAdsItem != null)
            ((brivelin.app.lee.MainActivity) activity).removeAdsItem.setVisible(true);
    }

    /**
     * The download engine's one HTTP request (GET; the init config's dl_settings headers are sent).
     * <ul>
     * <li>raf null, start &gt;= 0: the probe. 206: the server honours Range; the total size (Content-Range) goes to
     * the download (and its stored size), which is then resumable in chunks. 200: the server ignored Range, so the
     * whole body is streamed into the task's file (buildFilePath(id, mode)) and rangeSupported stays false.</li>
     * <li>raf null, start -1: the whole body, without Range, into the task's file.</li>
     * <li>raf given: the range's body is appended to the chunk file. When the file already holds bytes, the request
     * starts partialMismatchedCompareSize bytes earlier and those must equal the file's last bytes, else
     * "MISMATCHED_ERROR" (the caller cuts the file's tail and retries).</li>
     * </ul>
     * It stops early, without an error, when the task is aborted. first = the error text or null, second = the
     * final (redirected) URL; "OUT OF MEMORY" when a write fails on a full volume.
     */
    public static response.DownloadResult httpRequest(request.DownloadRequest request, download.DownloadTask task, java.io.RandomAccessFile raf) {
        response.DownloadResult result = fetch(request, task, raf);
        result.error = result.first;
        result.finalUrl = result.second;
        return result;
    }

    static response.DownloadResult fetch(request.DownloadRequest request, download.DownloadTask task, java.io.RandomAccessFile raf) {
        response.DownloadResult result = new response.DownloadResult();
        result.second = request.url;
        download.DownloadInfo info = task.download;
        java.net.HttpURLConnection conn = null;
        try {
            int compare = 0;
            if (raf != null && raf.length() >= app.store.ConfigStore.partialMismatchedCompareSize)
                compare = Math.max(0, app.store.ConfigStore.partialMismatchedCompareSize);
            long from = request.start - compare;
            conn = (java.net.HttpURLConnection) new java.net.URL(request.url).openConnection();
            conn.setInstanceFollowRedirects(true);
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            if (app.store.ConfigStore.downloadHeaders != null)
                for (java.util.Map.Entry<String, String> h : app.store.ConfigStore.downloadHeaders.entrySet())
                    conn.setRequestProperty(h.getKey(), h.getValue());
            if (request.start >= 0)
                conn.setRequestProperty("Range", "bytes=" + from + "-" + (request.end >= 0 ? String.valueOf(request.end) : ""));
            int code = conn.getResponseCode();
            result.second = conn.getURL().toString();
            if (code != 200 && code != 206) {
                result.first = "Server error: HTTP " + code;
                return result;
            }
            result.rangeSupported = code == 206;
            String contentRange = conn.getHeaderField("Content-Range");
            if (raf == null) {
                if (request.start >= 0 && code == 206) {
                    // probe: size known from "bytes 0-10/12345" ("*" = unknown)
                    String total = contentRange == null ? "*" : contentRange.substring(contentRange.lastIndexOf('/') + 1).trim();
                    info.totalSize = total.equals("*") ? -1L : Long.parseLong(total);
                    info.resumable = true;
                    if (info.totalSize > 0)
                        app.billing.DownloadUtils.longPref(info.totalSize, task.context, config.AppConfig.sizeKeyForId(info.id));
                    return result;
                }
                info.resumable = false;
                long length = conn.getContentLengthLong();
                if (length > 0) info.totalSize = length;
                task.startProgressTimer();
                java.io.File file = new java.io.File(download.DownloadTask.buildFilePath(info.id, task.mode));
                java.io.InputStream in = conn.getInputStream();
                java.io.FileOutputStream out = new java.io.FileOutputStream(file);
                try {
                    copy(in, out, null, task);
                } finally {
                    out.close();
                }
                if (!task.aborted && length > 0 && file.length() != length) result.first = "Incomplete file size detected";
                return result;
            }
            // a chunk: the answer must start where asked
            long answered = -1;
            if (code == 206 && contentRange != null) {
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("bytes\\s+(\\d+)-").matcher(contentRange);
                if (m.find()) answered = Long.parseLong(m.group(1));
            }
            if (answered != from) {
                result.first = "Server did not answer the range asked on DlChunks[@downloading]";
                return result;
            }
            java.io.InputStream in = conn.getInputStream();
            if (compare > 0) {
                byte[] head = new byte[compare];
                new java.io.DataInputStream(in).readFully(head);
                byte[] tail = new byte[compare];
                raf.seek(raf.length() - compare);
                raf.readFully(tail);
                if (!java.util.Arrays.equals(head, tail)) {
                    result.first = "MISMATCHED_ERROR";
                    return result;
                }
            }
            raf.seek(raf.length());
            copy(in, null, raf, task);
        } catch (java.io.IOException | RuntimeException e) {
            result.first = config.AppConfig.isStorageFull(task.context, download.DownloadManager.saveDir)
                    ? "OUT OF MEMORY" : "Network error: " + e;
        } finally {
            if (conn != null) conn.disconnect();
        }
        return result;
    }

    /** Copies the body to out or raf with a buffer of the configured size, until its end or the task is aborted. */
    static void copy(java.io.InputStream in, java.io.OutputStream out, java.io.RandomAccessFile raf, download.DownloadTask task)
            throws java.io.IOException {
        byte[] buffer = new byte[app.store.ConfigStore.bufferSize > 0 ? app.store.ConfigStore.bufferSize : 102400];
        try {
            int n;
            while (!task.aborted && (n = in.read(buffer)) != -1) {
                if (out != null) out.write(buffer, 0, n);
                else raf.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
    }

    // ---- file manager (FileqwertFolderActivityQw, app.filebrowser) ----

    /** The MIME type from the file name's extension (lower case), or null. */
    public static String mimeType(String fileName) {
        if (fileName == null) return null;
        int dot = fileName.lastIndexOf('.');
        if (dot < 0 || dot == fileName.length() - 1) return null;
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileName.substring(dot + 1).toLowerCase());
        return mime != null ? mime.toLowerCase() : null;
    }

    /** The display name of a storage root ("Internal Storage", "SD card"), or null for other folders. */
    public static String storageName(File root) {
        String[] roots = StorageAccessHelper.storageRoots;
        for (int i = 0; i < roots.length; i++)
            if (roots[i].equalsIgnoreCase(root.getAbsolutePath())) {
                if (i == 0) return "Internal Storage";
                if (storageHandler != null && storageHandler.primary != null && ((String) storageHandler.primary).equalsIgnoreCase(root.getName())) return "USB";
                return "SD card";
            }
        return null;
    }

    /** A name not yet used in dir for keep-both conflicts: "a.jpg" gives "a (1).jpg", "a (2).jpg"... */
    public static File uniqueFile(File dir, String name) {
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        for (int i = 1; ; i++) {
            File f = new File(dir, base + " (" + i + ")" + ext);
            if (!f.exists()) return f;
        }
    }

    /** True when the target's volume has less usable space than src needs. */
    public static boolean lacksSpace(File src, String targetDirPath) {
        File dir = new File(targetDirPath);
        while (dir != null && !dir.exists()) dir = dir.getParentFile();
        return dir != null && dir.getUsableSpace() < src.length();
    }

    /**
     * Copy or move into targetDir: op "cp_copy" / "cp_move" pastes the copy/cut clipboard (adapter.cachedItems),
     * "to_copy" / "to_move" (the picker's Copy to / Move to) takes the selected rows.
     * With copyMoveAsk 1 and a name conflict, asks first (replace, keep both or skip).
     */
    public static void copyOrMove(File targetDir, FileListAdapter adapter, String op, int copyMoveAsk, Uri treeUri) {
        ArrayList items = op.startsWith("cp_") ? adapter.cachedItems : app.store.ConfigStore.listItems(adapter, null, -1);
        boolean conflict = false;
        if (items != null && copyMoveAsk == 1)
            for (Object o : items)
                if (new File(targetDir, ((FileItem) o).file.getName()).exists()) {
                    conflict = true;
                    break;
                }
        if (!conflict) {
            FileOperationTask.start(adapter, op.startsWith("cp_"), op.endsWith("copy"), op.endsWith("move"), targetDir, treeUri,
                    FileqwertFolderActivityQw.copyMoveMode);
            return;
        }
        FileqwertFolderActivityQw activity = adapter.activity;
        View view = android.view.LayoutInflater.from(activity).inflate(R.layout.fileqwert_conflict_dia_qw, null);
        ((android.widget.TextView) view.findViewById(R.id.lxfm_fol_act_cm_text)).setText(
                "Some items already exist in the target folder. What should be done with them?");
        CheckBox[] boxes = {view.findViewById(R.id.lxfm_fol_act_cm_replace), view.findViewById(R.id.lxfm_fol_act_cm_keep),
                view.findViewById(R.id.lxfm_fol_act_cm_none), view.findViewById(R.id.lxfm_fol_act_cm_remember)};
        for (int i = 0; i < 3; i++)
            boxes[i].setOnClickListener(new app.media.OptionClickListener(new CheckBox[]{boxes[0], boxes[1], boxes[2]}, null, boxes[i], 2));
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(op.endsWith("copy") ? "Copy" : "Move").setView(view)
                .setNegativeButton("Cancel", null).setPositiveButton("OK", null).create();
        dialog.setOnShowListener(new app.media.DialogShowListener(dialog, boxes, activity, targetDir, adapter, op, treeUri));
        dialog.show();
    }

    /** Opens newPath in the folder picker (sort -1 = the storage list; other values set the sort). */
    public static void openInPicker(int sort, FolderPickerDialog picker, String newPath, String fromPath) {
        if (sort != -1) FolderPickerDialog.defaultSort = sort;
        if (newPath == null) newPath = picker.getCurrentPath();
        picker.pathText.setText(config.AppConfig.displayPath(newPath));
        picker.pathText.setTag(newPath);
        threads.ThreadPools.getExecutor().execute(new app.pack.TaskRunnable(picker, newPath, 28));
    }

    /** A tap on a row: toggles it in selection mode, else opens the folder or the file. */
    public static void onItemClick(FileListAdapter adapter, int pos, FileViewHolder holder) {
        if (pos < 0 || pos >= adapter.itemCount) return;
        FileItem item = adapter.items.get(pos);
        FileqwertFolderActivityQw activity = adapter.activity;
        if (adapter.actionMode != null) {
            if (item.selectionIndex == -1) {
                item.selectionIndex = pos;
                adapter.selectedPositions.add(pos);
            } else {
                item.selectionIndex = -1;
                adapter.selectedPositions.remove(Integer.valueOf(pos));
            }
            adapter.refreshItem(pos);
            if (adapter.selectedPositions.isEmpty()) adapter.actionMode.finish();
            else adapter.actionMode.setTitle(adapter.selectedPositions.size() + " selected");
            return;
        }
        if (activity instanceof FileqwertFolderActivitySearchQw) {
            ((FileqwertFolderActivitySearchQw) activity).returnResult(item.file);
            return;
        }
        if (item.isDirectory) config.AppConfig.loadFolder(adapter, item.file.getAbsolutePath(), activity.getCurrentPath());
        else openFile(activity, item.file, item.title, holder, item.uri);
    }

    /** A long press on a row: starts selection mode with this row selected and shows the copy bar. */
    public static boolean onItemLongClick(FileListAdapter adapter, int pos, FileViewHolder holder) {
        if (pos < 0 || pos >= adapter.itemCount) return true;
        FileqwertFolderActivityQw activity = adapter.activity;
        if (activity.getCurrentPath() == null || activity.getCurrentPath().equals(FileqwertFolderActivityQw.rootPath)) return true;
        if (adapter.actionMode == null) {
            adapter.actionMode = activity.startSupportActionMode(new app.ui.FileActionCallback(adapter));
            if (adapter.cachedItems == null) {
                // Statuses are only saved ("Save" is the paste button), never cut or pasted.
                boolean statuses = activity.whatsappMode;
                activity.copyPasteBar.setVisibility(View.VISIBLE);
                activity.copyButton.setVisibility(statuses ? View.GONE : View.VISIBLE);
                activity.cutButton.setVisibility(statuses ? View.GONE : View.VISIBLE);
                activity.selectAllButton.setVisibility(View.VISIBLE);
                activity.pasteButton.setVisibility(statuses ? View.VISIBLE : View.GONE);
                activity.newFolderButton.setVisibility(View.GONE);
                activity.cancelButton.setVisibility(View.GONE);
            }
        }
        if (adapter.items.get(pos).selectionIndex == -1) onItemClick(adapter, pos, holder);
        return true;
    }

    /** Opens a file: images in the built-in viewer, media in the built-in player when it is on, else openWith(). */
    public static void openFile(Context context, File file, String name, FileViewHolder holder, Uri uri) {
        String mime = mimeType(name != null ? name : file.getName());
        if (mime != null && mime.startsWith("image")) {
            Intent intent = new Intent(context, FileqwertFolderActivityImageViewerQw1.class);
            intent.putExtra("img_path", file.getAbsolutePath());
            if (uri != null) intent.putExtra("img_uri", uri.toString());
            intent.putExtra("img_title", name);
            context.startActivity(intent);
        } else if (mime != null && (mime.startsWith("video") || mime.startsWith("audio"))
                && FileqwertFolderActivityQw.spMediaAuto != 2) {
            Intent intent = new Intent(context, brivelin.app.lee.NewExoAct.class);
            if (uri != null) intent.setData(uri);
            intent.putExtra("intent_file", file.getAbsolutePath());
            context.startActivity(intent);
        } else {
            openWith(context, file, false, holder != null ? holder.itemView : null, mime, uri);
        }
    }

    /**
     * Opens (share false) or shares a file with another app, through the SAF uri or this app's
     * FileProvider. Without a MIME type and with an anchor, an "open as" menu asks for one.
     */
    public static void openWith(Context context, File file, boolean share, View anchor, String mime, Uri uri) {
        if (mime == null && anchor != null) {
            PopupMenu popup = new PopupMenu(context, anchor);
            popup.inflate(R.menu.fileqwert_open_as_qw);
            popup.setOnMenuItemClickListener(new FileMenuClickListener(context, file, share, anchor, uri));
            popup.show();
            return;
        }
        Uri u = uri != null ? uri : FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(share ? Intent.ACTION_SEND : Intent.ACTION_VIEW);
        String type = mime != null ? mime : "*/*";
        if (share) {
            intent.setType(type);
            intent.putExtra(Intent.EXTRA_STREAM, u);
        } else {
            intent.setDataAndType(u, type);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, share ? "Share via" : "Open with");
        if (!(context instanceof Activity)) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(chooser);
        } catch (android.content.ActivityNotFoundException e) {
            AppUtils.showMessage(context, "Alert", "No app found to open this file.");
        }
    }

    /** One list item for a file or folder. */
    public static FileItem toFileItem(Activity activity, File file) {
        FileItem item = new FileItem();
        item.file = file;
        item.title = file.getName();
        item.isDirectory = file.isDirectory();
        item.dateModified = file.lastModified();
        if (item.isDirectory) {
            item.type = 0;
        } else {
            item.size = file.length();
            String mime = mimeType(item.title);
            item.mimeType = mime;
            item.type = mime == null ? 4 : mime.startsWith("image") ? 1 : mime.startsWith("video") ? 2 : mime.startsWith("audio") ? 3 : 4;
            item.hasThumbnail = item.type == 1 || item.type == 2;
        }
        return item;
    }

    /** The items of a folder, folders first, sorted by order (-1 = the storage list, unsorted). */
    public static ArrayList<FileItem> listFolder(Activity activity, String path, int order) {
        if (path != null && path.equals(FileqwertFolderActivityQw.rootPath)) {
            ArrayList<FileItem> roots = toFileItems(activity, listStorageRoots(activity), -1);
            for (FileItem item : roots) {
                String name = storageName(item.file);
                if (name != null) item.title = name;
            }
            return roots;
        }
        ArrayList<File> files = new ArrayList<>();
        File[] list = path != null ? new File(path).listFiles() : null;
        if (list != null) for (File f : list) files.add(f);
        return toFileItems(activity, files, order);
    }

    /** Items for the given files (hidden ones only when shown), folders first, sorted by order (-1 = as given). */
    public static ArrayList<FileItem> toFileItems(Context context, ArrayList<File> files, int order) {
        ArrayList<FileItem> folders = new ArrayList<>(), plain = new ArrayList<>();
        if (files != null)
            for (File f : files) {
                if (FileqwertFolderActivityQw.showHidden != 1 && f.getName().startsWith(".")) continue;
                FileItem item = toFileItem(null, f);
                (item.isDirectory ? folders : plain).add(item);
            }
        if (order != -1) {
            Collections.sort(folders, new FileSortComparator(order, 0));
            Collections.sort(plain, new FileSortComparator(order, 0));
        }
        folders.addAll(plain);
        return folders;
    }

    /** Adds the path, size and date (and for media the duration) to a "key=value<|>..." info text. */
    public static String addFileInfo(String info, FileListAdapter adapter, FileItem item) {
        File f = item.file;
        StringBuilder sb = new StringBuilder(info);
        sb.append("<|>Path=").append(f.getParent());
        if (!item.isDirectory)
            sb.append("<|>Size=").append(android.text.format.Formatter.formatFileSize(adapter.activity, f.length()));
        sb.append("<|>Modified=").append(android.text.format.DateFormat.format("dd MMM yyyy, HH:mm", f.lastModified()));
        if (item.type == 2 || item.type == 3) {
            android.media.MediaMetadataRetriever r = new android.media.MediaMetadataRetriever();
            try {
                r.setDataSource(f.getAbsolutePath());
                String ms = r.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (ms != null) sb.append("<|>Duration=").append(android.text.format.DateUtils.formatElapsedTime(Long.parseLong(ms) / 1000));
                String w = r.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                String h = r.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                if (w != null && h != null) sb.append("<|>Resolution=").append(w).append("x").append(h);
            } catch (Exception e) {
                // no media details
            } finally {
                try {
                    r.release();
                } catch (Exception e) {
                    // ignored
                }
            }
        }
        return sb.toString();
    }

    /** Shows a "key=value<|>..." info text as a list dialog. */
    public static void showInfo(Activity activity, String info) {
        if (app.pack.AppUtils.isActivityGone(activity)) return;
        ListView list = new ListView(activity);
        list.setAdapter(new download.InfoListAdapter(info, 1));
        new AlertDialog.Builder(activity).setTitle("Info").setView(list).setPositiveButton("OK", null).show();
    }

    /** Deletes a file or a whole folder; null means done, else an error text. */
    public static String delete(File file) {
        File[] children = file.isDirectory() ? file.listFiles() : null;
        String msg = null;
        if (children != null)
            for (File c : children) {
                String m = delete(c);
                if (m != null) msg = m;
            }
        if (file.exists() && !file.delete()) return msg != null ? msg : "Error: Delete failed.";
        return msg;
    }

    /** Writes "key=value" lines to a private file (append when append is non-null). */
    public static void writeKeyValues(Context context, String fileName, String append, HashMap map) {
        StringBuilder sb = new StringBuilder();
        for (Object e : map.entrySet())
            sb.append(((java.util.Map.Entry) e).getKey()).append('=').append(((java.util.Map.Entry) e).getValue()).append('\n');
        try (java.io.FileOutputStream out = context.openFileOutput(fileName, append != null ? Context.MODE_APPEND : Context.MODE_PRIVATE)) {
            out.write(sb.toString().getBytes("UTF-8"));
        } catch (java.io.IOException e) {
            // the duration cache is optional
        }
    }

    // ---- the player's info dialog (app.media.FileInfoTask) ----

    /** A media time as H:MM:SS or M:SS. */
    public static String formatDuration(long timeMs) {
        long s = Math.max(timeMs, 0L) / 1000L;
        return s >= 3600L ? String.format(java.util.Locale.US, "%d:%02d:%02d", s / 3600L, (s / 60L) % 60L, s % 60L)
                : String.format(java.util.Locale.US, "%d:%02d", s / 60L, s % 60L);
    }

    /** A file time as a local date and time. */
    public static String formatDate(long timeMs) {
        return java.text.DateFormat.getDateTimeInstance().format(new java.util.Date(timeMs));
    }

    /** Appends "<|>Duration=..." and, for a video, "<|>Resolution=WxH" read from the media at uri. */
    public static String addMediaInfo(Context context, String info, String uri, boolean isVideo) {
        android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, Uri.parse(uri));
            String duration = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration != null) info = info + "<|>Duration=" + formatDuration(Long.parseLong(duration));
            if (isVideo) {
                String width = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                String height = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                if (width != null && height != null) info = info + "<|>Resolution=" + width + "x" + height;
            }
        } catch (RuntimeException e) {
            // no details for media the platform cannot read
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // nothing to release
            }
        }
        return info;
    }
}
