/*
 * Runs one download from its stored record to a finished file. run picks the phase from a stored
 * extra URL. startDownload then queries the server and either splits the file into ranged chunk
 * workers or stitches existing chunk files into a part file, and onDownloadComplete converts,
 * fetches a second stream, merges or finalizes. The mode field carries the phase between these
 * calls: null for the first stream, "extra" while the second stream downloads, and "extra_exit"
 * once ffmpeg has written the output. Failures go through setError and then stopDownload; setError
 * raises the aborted flag that startDownload checks after its requests. Part files live in
 * DownloadManager.saveDir as suffix plus id plus ".fxdl", and chunk files live in a hidden folder
 * named after the id.
 */
package download;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.text.Spanned;
import android.text.format.Formatter;
import android.view.View;
import android.widget.RemoteViews;

import brivelin.app.lee.R;
import brivelin.app.lee.dlqwert.DlqwertServiceQw;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import app.pack.AppUtils;
import common.FfmpegRunner;
import app.pack.TaskRunnable;
import sorting.ItemComparator;
import config.AppConfig;
import androidx.core.app.NotificationCompat;
import threads.ThreadPools;
import request.DownloadRequest;
import response.DownloadResult;
import speed.ThreadPolicy;
import app.store.ConfigStore;
import app.media.DownloadProgressTask;
import text.TextBuilder;
import app.billing.DownloadUtils;
import app.core.AppHelpers;

public final class DownloadTask implements Runnable {

    public final Context context;
    /**
     * The record is looked up once by id from DownloadManager.activeDownloads, and the task's
     * methods read and change this shared object directly.
     */
    public final DownloadInfo download;
    public DownloadNotifier notifier;
    public ProgressTimer progressTimer;
    /**
     * Phase marker. It is null for the first stream and "extra" while the second stream downloads
     * into the extra-prefixed part file. It becomes "extra_exit" after ffmpeg has written the
     * output, so the next onDownloadComplete call finalizes instead of converting or merging
     * again.
     */
    public String mode;
    /**
     * Range keys of the chunk downloaders created by startDownload, added while holding this
     * task's monitor.
     */
    public final HashSet runningRanges = new HashSet();
    /**
     * Set by setError. After its requests, startDownload checks this flag and stops instead of
     * going on.
     */
    public boolean aborted;
    /**
     * When true, stopDownload discards the download through DownloadUtils.discardDownload and
     * writes no status text or error notification.
     */
    public boolean restarting;

    public DownloadTask(Context context, long downloadId) {
        this.context = context;
        this.download = DownloadManager.activeDownloads.get(downloadId);
    }

    /**
     * Clears every preference kept for the id and writes back a copy of the stored-id set without
     * it.
     */
    public static void removeDownloadState(Context context, String downloadId) {
        DownloadUtils.stringPref(context, downloadId, "[fxdl_sp_remove]");
        DownloadUtils.stringPref(context, ThreadPools.extraUrlKey(downloadId), "[fxdl_sp_remove]");
        DownloadUtils.longPref(-2930L, context, AppConfig.sizeKey(downloadId));
        Set storedIds = DownloadUtils.stringSetPref(context, null);
        if (storedIds != null) {
            storedIds.remove(downloadId);
            DownloadUtils.stringSetPref(context, new HashSet(storedIds));
        }
    }

    /**
     * Decides, by title extension and mode, what follows once a part file is ready: convert an
     * .mp3 with ffmpeg, start the second stream, merge the two streams, or finalize. A successful
     * ffmpeg run sets mode to "extra_exit" and calls this method again with the output path, and
     * that call reaches the finalizing block. Each branch that sets handled has either passed
     * finalizing to such a call or started a new phase, or else it has stopped the download.
     */
    public final void onDownloadComplete(String path) {
        String title = this.download.title;
        boolean isMp3 = false;
        int dotIndex;
        // Only the text after the last dot is compared, so "song.MP3" matches and "song.mp3.part"
        // does not.
        if (title != null && (dotIndex = title.lastIndexOf(".")) != -1 && title.substring(dotIndex).equalsIgnoreCase(".mp3"))
            isMp3 = true;

        Context context = this.context;
        boolean handled = false;

        if (isMp3) {
            String mode = this.mode;
            // With mode already "extra_exit" the conversion is skipped and handled stays false, so
            // the recursive call after a successful conversion finalizes the file.
            if (mode == null || !mode.equals("extra_exit")) {
                // Reserve extra size for the converted output
                this.download.totalSize =
                        this.download.totalSize
                                + Math.round(
                                ThreadPools.ffmpegMp3Size * 1.0f / 100.0f * this.download.totalSize);
                // totalSize grows by ffmpegMp3Size percent of itself: 10,000,000 bytes with a
                // value of 20 becomes 12,000,000. State 50 with "Building..." marks the phase
                // while the ffmpeg call below runs and returns its result code.
                this.download.state = 50;
                this.download.speedText = "Building...";
                File input = new File(path);
                String output = ThreadPools.outputPath(this.download);
                ArrayList<String> cmd = new ArrayList<>();
                cmd.add("-i");
                cmd.add(input.getAbsolutePath());
                cmd.add(output);
                // Only a return code of zero counts as success.
                boolean success =
                        FfmpegRunner.execute(
                                cmd.toArray(new String[0])).returnCode.value
                                == 0;
                if (success) {
                    this.mode = "extra_exit";
                    // The source part is deleted only after a successful conversion. On failure
                    // the partial output is removed and the source part stays on disk.
                    if (input.exists()) input.delete();
                    onDownloadComplete(output);
                } else {
                    File outFile = new File(output);
                    if (outFile.exists()) outFile.delete();
                    this.setError(
                            context,
                            "Ffmpeg - Please make sure you have sufficient storage left in your phone. For example, if you are downloading a file which is 50MB in size, make sure you have atleast double the size or 100MB storage free in your phone.");
                    this.stopDownload();
                }
                handled = true;
            }
        } else {
            String mode = this.mode;
            if (mode != null) {
                if (!mode.equals("extra_exit")) {
                    // In the "extra" phase the first stream sits in id.fxdl and the second in
                    // extraid.fxdl, and both must exist for a merge.
                    File videoFile =
                            new File(buildFilePath(this.download.id, null));
                    File extraFile =
                            new File(buildFilePath(this.download.id, "extra"));
                    if (videoFile.exists() && extraFile.exists()) {
                        long combinedSize = videoFile.length() + extraFile.length();
                        long free = new File(DownloadManager.saveDir).getUsableSpace();
                        // Free space must cover both parts plus 15 MiB (15,728,640 bytes). Parts
                        // of 100,000,000 and 20,000,000 bytes need 135,728,640 bytes free;
                        // otherwise the error text shows both the needed and the available figure.
                        long needed = combinedSize + 15L * 1024L * 1024L;
                        if (free >= needed) {
                            this.download.totalSize = combinedSize;
                            this.download.state = 50;
                            this.download.speedText = "Building...";
                            String output = ThreadPools.outputPath(this.download);
                            ArrayList<String> cmd = new ArrayList<>();
                            cmd.add("-loglevel");
                            cmd.add("error");
                            cmd.add("-i");
                            cmd.add(videoFile.getAbsolutePath());
                            cmd.add("-i");
                            cmd.add(extraFile.getAbsolutePath());
                            cmd.add("-c");
                            cmd.add("copy");
                            // The stored ffmpeg extras are one string with "<|xtra|>" between
                            // arguments. They are inserted after "-c copy" and before the output
                            // path.
                            String extra = ThreadPools.ffmpegExtra;
                            if (extra != null && !extra.isEmpty()) {
                                cmd.addAll(Arrays.asList(extra.split(Pattern.quote("<|xtra|>"))));
                            }
                            cmd.add(output);
                            boolean success =
                                    FfmpegRunner.execute(
                                            cmd.toArray(new String[0])).returnCode.value
                                            == 0;
                            if (success) {
                                File videoPart = new File(buildFilePath(this.download.id, null));
                                File extraPart = new File(buildFilePath(this.download.id, "extra"));
                                if (videoPart.exists()) videoPart.delete();
                                if (extraPart.exists()) extraPart.delete();
                                // The merged file keeps the video's link, not the audio stream's.
                                if (this.download.mainUrl != null) this.download.url = this.download.mainUrl;
                                // Setting "extra_exit" before recursing makes the next call skip
                                // both the mp3 and the merge branches.
                                this.mode = "extra_exit";
                                onDownloadComplete(output);
                            } else {
                                File outFile = new File(output);
                                if (outFile.exists()) outFile.delete();
                                this.setError(
                                        context,
                                        "Ffmpeg - Please make sure you have sufficient storage left in your phone. For example, if you are downloading a file which is 50MB in size, make sure you have atleast double the size or 100MB storage free in your phone.");
                                this.stopDownload();
                            }
                        } else {
                            String msg =
                                    "Ffmpeg - Not sufficient storage available\n\n"
                                            + "Minimum storage needed: "
                                            + Formatter.formatFileSize(context, needed)
                                            + "\n"
                                            + "Available space: "
                                            + Formatter.formatFileSize(context, free);
                            this.setError(context, msg);
                            this.stopDownload();
                        }
                        handled = true;
                    } else if (!videoFile.exists()) {
                        this.download.resumable = false;
                        this.download.totalSize = -1L;
                        DownloadUtils.longPref(-2930L, context, AppConfig.sizeKeyForId(this.download.id));
                        // With no JSON stored under the id, the first URL is restored from
                        // mainUrl and the download is saved again.
                        if (DownloadUtils.stringPref(context, String.valueOf(this.download.id), null) == null) {
                            this.download.url =
                                    (this.download.mainUrl == null)
                                            ? this.download.url
                                            : this.download.mainUrl;
                            AppConfig.persistDownload(context, this.download);
                        }
                        String stored = DownloadUtils.stringPref(context, ThreadPools.extraUrlKeyForId(this.download.id), null);
                        String extraUrl = null;
                        // A stored value ending in "<|xtra|>" is stripped of it, and a stored
                        // value without the marker leaves extraUrl null. With nothing stored, the
                        // in-memory extraUrl is used. Writing the URL back without the marker
                        // makes the next run start in the default mode from the first stream.
                        if (stored != null) {
                            if (stored.endsWith("<|xtra|>")) {
                                extraUrl = stored.replaceFirst(Pattern.quote("<|xtra|>") + "$", "");
                            }
                        } else {
                            extraUrl = this.download.extraUrl;
                        }
                        if (extraUrl != null) {
                            DownloadUtils.stringPref(context, ThreadPools.extraUrlKeyForId(this.download.id), extraUrl);
                        }
                        if (this.download.mainUrl != null) {
                            this.download.url = this.download.mainUrl;
                        }
                        this.setError(
                                context, "Ffmpeg - Video file is missing on FfmpegMerge @[return_execution]");
                        this.stopDownload();
                        handled = true;
                    }
                }
            } else {
                // Default mode with a stored extra URL means the first stream is done. The task
                // switches to "extra", suffixes the stored URL with "<|xtra|>" so run resumes in
                // this phase, resets size and progress fields, and calls startDownload for the
                // second stream. Without a stored URL, handled stays false and the file is
                // finalized.
                String extraUrl =
                        DownloadUtils.stringPref(context, ThreadPools.extraUrlKeyForId(this.download.id), null);
                if (extraUrl != null) {
                    this.mode = "extra";
                    DownloadUtils.stringPref(context, ThreadPools.extraUrlKeyForId(this.download.id), extraUrl + "<|xtra|>");
                    DownloadUtils.longPref(-2930L, context, AppConfig.sizeKeyForId(this.download.id));
                    this.download.totalSize = -1L;
                    this.download.url = extraUrl;
                    this.download.resumable = false;
                    this.download.progress = -1;
                    this.download.speedText = null;
                    this.download.timeLeftText = null;
                    this.download.statusText = null;
                    this.download.state = 1;
                    this.startDownload();
                    handled = true;
                }
            }
        }

        // Finalizing: the timer stops and the file moves into the save directory under its title.
        // Stored state is then removed, media files are scanned, and either the next queued
        // download starts or the service stops.
        if (!handled) {
            this.stopProgressTimer();
            DownloadInfo dl = this.download;
            dl.running = false;
            dl.state = -1;

            File file = new File(path);
            String sizeStr = Formatter.formatFileSize(context, file.length());
            dl.statusText = DownloadUtils.finishedText(sizeStr);

            boolean renamed;
            // An existing file with the same title makes DownloadUtils.uniqueFile pick the target.
            // If renameTo still fails, a timestamped name is tried, keeping the title's extension
            // or ".mp4" when the title has no dot.
            File proposed = new File(DownloadManager.saveDir, dl.title);
            if (proposed.exists()) proposed = DownloadUtils.uniqueFile(DownloadManager.saveDir, dl.title);
            renamed = file.renameTo(proposed);

            if (!renamed) {
                int di = dl.title.lastIndexOf(".");
                String ext = di != -1 ? dl.title.substring(di) : ".mp4";
                String name = "FB_VIDEO_" + System.currentTimeMillis() + ext;
                proposed = new File(DownloadManager.saveDir, name);
                if (proposed.exists())
                    proposed = DownloadUtils.uniqueFile(DownloadManager.saveDir, name);
                renamed = file.renameTo(proposed);
            }

            // When both renames fail, the record points at the file where it is and takes that
            // file's name as its title.
            if (renamed) {
                dl.completedPath = proposed.getAbsolutePath();
                dl.title = proposed.getName();
            } else {
                dl.completedPath = file.getAbsolutePath();
                dl.title = file.getName();
            }

            DownloadTask.removeDownloadState(context, String.valueOf(dl.id));
            DownloadManager.runningTasks.remove(dl.id);
            ConfigStore.updateProgress(this, 0, true);

            Context appCtx = context.getApplicationContext();
            String cp = dl.completedPath;
            if (cp != null) {
                String mime = DownloadUtils.mimeTypeOf(new File(cp).getName());
                // Only audio, video and image MIME types are passed to MediaScannerConnection,
                // with a listener that holds the record.
                if (mime != null
                        && (mime.startsWith("audio")
                        || mime.startsWith("video")
                        || mime.startsWith("image"))) {
                    MediaScannerConnection.scanFile(
                            appCtx,
                            new String[]{cp},
                            new String[]{mime},
                            new MediaScanListener(dl));
                }
            }

            // Downloads in activeDownloads whose queueId is not -1 count as queued. With more than
            // one, they are sorted with ItemComparator(4, this) and the first is started.
            ArrayList pending = new ArrayList();
            Set<Long> keys = DownloadManager.activeDownloads.keySet();
            for (Long k : keys) {
                DownloadInfo d = DownloadManager.activeDownloads.get(k);
                if (d != null && d.queueId != -1L) {
                    pending.add(d);
                }
            }

            int pendingCount = pending.size();
            if (pendingCount > 0) {
                if (pendingCount > 1) {
                    Collections.sort(pending, new ItemComparator(4, this));
                }
                this.showFinalNotification(null, sizeStr);
                DownloadInfo next = (DownloadInfo) pending.get(0);
                // maxChunks stays -1 unless DownloadUtils.threadPolicy is set or the
                // "sp_slow_speed_chunks" preference holds a value. That value is multiplied by
                // 1024, so a stored 64 gives 65,536.
                int maxChunks = -1;
                ThreadPolicy speedPolicy = DownloadUtils.threadPolicy;
                if (speedPolicy != null) {
                    maxChunks = speedPolicy.chunkSize;
                } else {
                    AppUtils.prefInt(context, "sp_slow_speed_threads", -1);
                    int val = AppUtils.prefInt(context, "sp_slow_speed_chunks", -1);
                    if (val != -1) maxChunks = val * 1024;
                }
                DownloadManager.startDownload(context, next, false, maxChunks);
            } else {
                this.showFinalNotification(null, sizeStr);
                context.stopService(new Intent(context, DlqwertServiceQw.class));
                DownloadNotifier.cancelNotification(context, 12);
            }
        }
    }

    /**
     * Marks the task aborted and records only the first error code, so later calls keep the
     * earlier one. A code other than "OUT OF MEMORY" is replaced by "OUT OF MEMORY" when
     * AppConfig.isStorageFull reports the save directory full. The monitor is the same one
     * startDownload takes for runningRanges.
     */
    public final synchronized void setError(Context context, String errorCode) {
        if (!this.aborted) this.aborted = true;
        if (this.download.errorCode == null) {
            String code = errorCode;
            if (!errorCode.equals("OUT OF MEMORY")
                    && AppConfig.isStorageFull(context, DownloadManager.saveDir)) {
                code = "OUT OF MEMORY";
            }
            this.download.errorCode = code;
        }
    }

    /**
     * Ends the task in the stopped state. It stops the timer and marks the record not running with
     * state -1. Unless restarting, it sets status text, then it removes the task from runningTasks
     * and stops the service. It clears neither aborted nor the error code.
     */
    public final void stopDownload() {
        this.stopProgressTimer();
        DownloadInfo dl = this.download;
        dl.running = false;
        dl.state = -1;
        Context context = this.context;
        String sizeStr = null;
        // A restarting task discards its download and posts no notification. Otherwise the row text
        // shows an error or a stopped state.
        if (this.restarting) {
            DownloadUtils.discardDownload(dl.id, context, dl.completedPath);
        } else {
            sizeStr = DownloadUtils.sizeText(context, dl);
            boolean verbose = false;
            String errorCode = dl.errorCode;
            if (errorCode != null) {
                // The verbose error text is used only for "MISMATCHED_ERROR" with
                // AppConfig.mismatched set, the same rule showFinalNotification applies.
                if (errorCode.equals("MISMATCHED_ERROR") && AppConfig.mismatched != null)
                    verbose = true;
                dl.statusText = DownloadUtils.errorText(sizeStr, verbose);
            } else {
                dl.statusText = DownloadUtils.stoppedText(sizeStr);
            }
            ConfigStore.updateProgress(this, 0, true);
        }
        DownloadManager.runningTasks.remove(dl.id);
        // An error notification is posted only for a non-restarting task that has an error code.
        boolean showError =
                !this.restarting && dl.errorCode != null;
        if (showError) {
            this.showFinalNotification(dl.errorCode, sizeStr);
        }
        // The service is stopped and notification 12 cancelled on every stop, restarts included.
        context.stopService(new Intent(context, DlqwertServiceQw.class));
        DownloadNotifier.cancelNotification(context, 12);
    }

    /**
     * Returns null when the hidden chunk folder exists or was created. Otherwise it returns an
     * error message that startDownload passes to setError.
     */
    public final String ensureTempFolder() {
        File dir = new File(buildTempDirPath(this.download.id));
        return (!dir.exists() && !dir.mkdirs())
                ? "Resumeable downloads folder creation failure"
                : null;
    }

    /**
     * Posts the terminal notification, where a null errorCode means success. A fresh
     * DownloadNotifier builds the pair, and the progress bar and close button are hidden. The text
     * and small icon then show either the error text or a finished line that includes the size
     * when sizeStr is non-null.
     */
    public final void showFinalNotification(String errorCode, String sizeStr) {
        long id = this.download.id;
        NotificationPair pair =
                DownloadNotifier.buildNotification(new DownloadNotifier(this.context, id));
        RemoteViews remote = pair.bigView;
        for (int rid : new int[]{R.id.fxdl_dl_progress, R.id.fxdl_dl_close}) {
            remote.setViewVisibility(rid, View.GONE);
        }
        NotificationCompat.Builder builder = pair.builder;
        Spanned body;
        int icon;
        if (errorCode != null) {
            boolean verbose =
                    errorCode.equals("MISMATCHED_ERROR") && AppConfig.mismatched != null;
            body = DownloadUtils.errorText(sizeStr, verbose);
            icon = android.R.drawable.stat_notify_error;
        } else {
            String html;
            if (sizeStr != null) {
                html =
                        TextBuilder.concat(
                                "<b>&#10004; Download finished</b> &#9679; <b>",
                                sizeStr,
                                "</b>");
            } else {
                html = "<b>&#10004; Download finished</b>";
            }
            body = DownloadUtils.fromHtml(html);
            icon = android.R.drawable.stat_sys_download_done;
        }
        builder.setSmallIcon(icon);
        remote.setTextViewText(R.id.fxdl_dl_percent, body);
        DownloadNotifier.showNotification(pair, DownloadNotifier.notificationId(pair.downloadId));
    }

    /**
     * Drives the network side of one phase. When part files of both streams are on disk, all
     * requests are skipped and the extra path goes to onDownloadComplete. Otherwise a first
     * request is retried until it succeeds. Without range support or a known size, the task goes
     * straight to completion; otherwise a fresh download is split into chunk workers, or chunk
     * files are stitched into the existing part file.
     */
    public final void startDownload() {
        DownloadInfo dl = this.download;
        String videoPath = buildFilePath(dl.id, null);
        String extraPath = buildFilePath(dl.id, "extra");
        boolean bothExist = new File(extraPath).exists() && new File(videoPath).exists();
        if (bothExist) {
            dl.state = 50;
            dl.speedText = "Building...";
            this.startProgressTimer();
            this.onDownloadComplete(extraPath);
            return;
        }

        DownloadRequest req = new DownloadRequest(0L, 10L, dl.url);
        DownloadResult result =
                AppHelpers.httpRequest(req, this, null);
        if (this.aborted) {
            this.stopDownload();
            return;
        }

        // retry starts at -1 and is checked after each repeat, so the loop breaks after the
        // seventh repeat. That makes at most eight requests in all, two seconds apart, and fewer
        // on success, abort or interrupt.
        int retry = -1;
        while ((String) result.error != null) {
            try {
                Thread.sleep(2000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }
            if (this.aborted) break;
            result = AppHelpers.httpRequest(req, this, null);
            retry++;
            if (retry > 5) break;
        }

        // If the last attempt still failed, its error goes to setError. A break caused by abort
        // also ends here, because the error is still set.
        String requestError = (String) result.error;
        Context context = this.context;
        if (requestError != null) {
            this.setError(context, requestError);
            this.stopDownload();
            return;
        }

        if (!result.rangeSupported) {
            this.onDownloadComplete(buildFilePath(dl.id, this.mode));
            return;
        }

        // With an unknown total size, a second request with start and end of -1 goes to the final
        // URL the first one reported. An error from it stops the task; otherwise the current part
        // file is passed on as complete.
        if (dl.totalSize == -1L) {
            DownloadRequest probe =
                    new DownloadRequest(-1L, -1L, (String) result.finalUrl);
            DownloadResult probeResult =
                    AppHelpers.httpRequest(probe, this, null);
            if (this.aborted) {
                this.stopDownload();
                return;
            }
            String err = (String) probeResult.error;
            if (err != null) {
                this.setError(context, err);
                this.stopDownload();
                return;
            }
            this.onDownloadComplete(buildFilePath(dl.id, this.mode));
            return;
        }

        // A fresh chunked download starts when there is at most one chunk or no part file yet for
        // the current mode. The size is split evenly and the last chunk takes the remainder: 1,000
        // bytes in 3 chunks give 0–332, 333–665 and 666–999.
        if (dl.chunkCount <= 1
                || !new File(buildFilePath(dl.id, this.mode)).exists()) {
            String err = this.ensureTempFolder();
            if (err != null) {
                this.setError(context, err);
                this.stopDownload();
                return;
            }
            this.startProgressTimer();
            int cc = dl.chunkCount;
            ChunkDownloader[] downloaders = new ChunkDownloader[cc];
            long chunkSize = dl.totalSize / cc;
            for (int i = 0; i < dl.chunkCount; i++) {
                long endPos = (i + 1) * chunkSize;
                long startPos = endPos - chunkSize;
                long endVal;
                if (i + 1 >= dl.chunkCount) {
                    endVal = dl.totalSize - 1L;
                } else {
                    endVal = endPos - 1L;
                }
                ChunkDownloader chunk =
                        new ChunkDownloader(this, (String) result.finalUrl, startPos, endVal);
                String tag = chunk.rangeKey;
                // runningRanges is guarded by this task's monitor, the same lock setError uses.
                synchronized (this) {
                    this.runningRanges.add(tag);
                    this.runningRanges.size();
                }
                downloaders[i] = chunk;
            }
            // All ranges are registered before the first worker is submitted. Each worker runs
            // through a TaskRunnable with code 17 on the shared executor, and this method returns
            // without waiting for them.
            for (int i = 0; i < cc; i++) {
                ChunkDownloader chunk = downloaders[i];
                ExecutorService executor = ThreadPools.getExecutor();
                TaskRunnable runnable = new TaskRunnable(this, chunk, 17, 0);
                executor.execute(runnable);
            }
            return;
        }

        // Reached with several chunks and an existing part file, so the chunk files in the hidden
        // folder are copied into that part file.
        dl.state = 3;
        dl.speedText = "Building...";
        ConfigStore.updateProgress(this, 3, true);

        // Merge the downloaded chunk files into the target file
        RandomAccessFile raf = null;
        FileInputStream fis = null;
        FileChannel srcChannel = null;
        FileChannel destChannel = null;
        String error = null;

        try {
            raf = new RandomAccessFile(buildFilePath(dl.id, this.mode), "rw");
            File tempDir = new File(buildTempDirPath(dl.id));
            if (tempDir.exists()) {
                File[] chunkFiles = tempDir.listFiles(new FxdlFilenameFilter());
                if (chunkFiles != null && chunkFiles.length > 0) {
                    // Chunk files are sorted with ItemComparator(3). The write position is set
                    // once, from the number before the first "-" in the first file's name. Each
                    // later transferTo writes at the channel's advancing position, so the sorted
                    // files land back to back.
                    Arrays.sort(chunkFiles, new ItemComparator(3, null));
                    boolean seekDone = false;
                    for (File chunk : chunkFiles) {
                        if (!seekDone) {
                            String[] parts = chunk.getName().split(Pattern.quote("-"));
                            raf.seek(Long.valueOf(parts[0]));
                            destChannel = raf.getChannel();
                            seekDone = true;
                        }
                        fis = new FileInputStream(chunk);
                        srcChannel = fis.getChannel();
                        long size = srcChannel.size();
                        srcChannel.transferTo(0L, size, destChannel);
                        // Each chunk file is closed and deleted once copied, so a failure leaves
                        // the rest in place. The folder is deleted at the end, which File.delete
                        // does only when it is empty.
                        srcChannel.force(true);
                        fis.close();
                        chunk.delete();
                    }
                    File tp = new File(buildTempDirPath(dl.id));
                    tp.delete();
                }
            }
        } catch (IOException e) {
            // An IOException ends the merge with this message, and finally closes the target file
            // and the last stream.
            error = "IOException on DlChunks[@IS_RESUMEABLE_DOWNLOADED]";
        } finally {
            try {
                if (raf != null) raf.close();
            } catch (IOException ignored) {
            }
            try {
                if (fis != null) fis.close();
            } catch (IOException ignored) {
            }
        }

        if (error != null) {
            this.setError(context, error);
            this.stopDownload();
        } else {
            this.onDownloadComplete(buildFilePath(dl.id, this.mode));
        }
    }

    /**
     * Creates the timer only when none exists, so repeated calls leave one DownloadProgressTask
     * firing every second after a one-second delay.
     */
    public final void startProgressTimer() {
        if (this.progressTimer == null) {
            this.progressTimer = new ProgressTimer(this.context, this);
            ProgressTimer pt = this.progressTimer;
            pt.timerTask = new DownloadProgressTask(2, pt);
            pt.timer = new Timer();
            pt.timer.schedule(pt.timerTask, 1000L, 1000L);
        }
    }

    /**
     * With saveDir "/d" and id 42 this gives "/d/42.fxdl" for a null suffix and "/d/extra42.fxdl"
     * for "extra".
     */
    public static String buildFilePath(long id, String suffix) {
        return DownloadManager.saveDir
                + File.separator
                + (suffix == null ? "" : suffix)
                + id
                + ".fxdl";
    }

    /**
     * The folder name is a dot followed by the id, e.g. "/d/.42", which holds the chunk files.
     */
    public static String buildTempDirPath(long id) {
        return DownloadManager.saveDir + File.separator + "." + id;
    }

    /**
     * Chunk files sit in the hidden folder named after their range key, e.g. "/d/.42/" plus the
     * tag plus ".fxdl".
     */
    public final String chunkFilePath(String tag) {
        return buildTempDirPath(this.download.id) + File.separator + tag + ".fxdl";
    }

    /**
     * Cancels the task and the timer, purges the timer, and nulls progressTimer so that the next
     * startProgressTimer builds a new one.
     */
    public final void stopProgressTimer() {
        ProgressTimer pt;
        if ((pt = this.progressTimer) != null) {
            if (pt.timerTask != null) {
                pt.timerTask.cancel();
                pt.timerTask = null;
            }
            if (pt.timer != null) {
                pt.timer.cancel();
                pt.timer.purge();
                pt.timer = null;
            }
            this.progressTimer = null;
        }
    }

    /**
     * Chooses the phase from the stored extra URL before calling startDownload. A stored value
     * ending in "<|xtra|>" means the first stream already finished. The task then resumes in
     * "extra" mode with the extra URL and restores mainUrl from the "dl_url" entry of the JSON
     * saved under the id. In every other case it runs the default mode, with the stored value, or
     * null, as extraUrl.
     */
    @Override
    public final void run() {
        DownloadInfo dl = this.download;
        String stored =
                DownloadUtils.stringPref(this.context, ThreadPools.extraUrlKeyForId(dl.id), null);
        String extraUrl = null;
        if (stored != null) {
            if (stored.endsWith("<|xtra|>")) {
                extraUrl = stored.replaceFirst(Pattern.quote("<|xtra|>") + "$", "");
            }
        }
        if (extraUrl != null) {
            this.mode = "extra";
            dl.extraUrl = extraUrl;
            dl.url = extraUrl;
            String json =
                    DownloadUtils.stringPref(this.context, String.valueOf(dl.id), null);
            if (json != null) {
                try {
                    JSONObject saved = new JSONObject(json);
                    // The first URL is read from the JSON saved under the id. Parse errors leave
                    // mainUrl unchanged.
                    dl.mainUrl = saved.getString("dl_url");
                } catch (JSONException ignored) {
                }
            }
        } else {
            // In the default mode the current URL is also kept in mainUrl for the later merge
            // and restore steps.
            dl.mainUrl = dl.url;
            dl.extraUrl =
                    DownloadUtils.stringPref(this.context, ThreadPools.extraUrlKeyForId(dl.id), null);
        }
        this.startDownload();
    }
}
