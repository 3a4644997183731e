package app.media;

import android.content.Context;
import android.text.format.Formatter;

import androidx.appcompat.app.AlertDialog;
import dialog.ClickAction;
import download.DownloadInfo;
import download.DownloadTask;
import download.ProgressTimer;
import threads.ThreadPools;
import app.billing.DownloadUtils;
import brivelin.app.lee.wvqwert.WvqwertActivityQw;
import com.google.android.material.snackbar.Snackbar;
import app.store.ConfigStore;
import app.pack.AppUtils;

import java.io.File;
import java.util.TimerTask;

/**
 * `kind` picks the job. 0 dismisses the ad loading dialog and 1 clears the interstitial loading
 * flag. 2 refreshes download progress, and any other value shows a restart hint.
 */
public final class DownloadProgressTask extends TimerTask {

    public final Object target;
    public final int kind;

    public DownloadProgressTask(int i, Object target) {
        kind = i;
        this.target = target;
    }

    @Override
    public void run() {

        switch (kind) {
            case 0:
                AlertDialog dlg = ((AppOpenAdManager) target).loadingDialog;

                if (dlg != null) {

                    dlg.dismiss();
                    ((AppOpenAdManager) target).loadingDialog = null;
                }
                break;

            case 1:
                ((InterstitialHolder)target).loading = false;
                break;
            case 2:

                ProgressTimer instance = ((ProgressTimer) target);

                DownloadInfo dp = instance.owner.download;

                // The timer stops once the owner is aborted or the download is deselected. No
                // progress is computed then.
                boolean shouldStopTimer = instance.owner.aborted || !dp.running;
                if (!shouldStopTimer) {

                    if (dp.state == 1) {

                        long fileSize;

                        // A missing directory or a null listing counts as 0 bytes.
                        if (dp.resumable) {
                            // sum the sizes of all parts in the temporary directory
                            File mp3Dir = new File(DownloadTask.buildTempDirPath(dp.id));
                            if (mp3Dir.exists()) {
                                File[] files = mp3Dir.listFiles();
                                fileSize = 0L;
                                if (files != null)
                                    for (File f : files) {
                                        fileSize += f.length();
                                    }
                            } else {
                                fileSize = 0L;
                            }
                        } else {
                            File file = new File(DownloadTask.buildFilePath(dp.id, instance.owner.mode));
                            fileSize = file.length();
                        }

                        // The byte difference between two runs is shown as a rate per second, so
                        // this assumes the timer fires once a second.
                        long currentSpeed = fileSize - instance.lastBytes;

                        instance.lastBytes = fileSize;
                        // the first sample has no earlier size to compare with
                        if (currentSpeed == fileSize) currentSpeed = 0L;

                        Context context = instance.context;
                        dp.speedText = currentSpeed > 0 ? Formatter.formatFileSize(context, currentSpeed) + "/s" : "0 b/s";

                        String message = null;

                        if (dp.totalSize > 0) {

                            long currentFileSize = fileSize;
                            long totalFileSize = dp.totalSize;
                            // Rounded percent clamped to 0..100, e.g. 2.5 MB of 10 MB gives 25.
                            int progress = Math.round((currentFileSize / (float) totalFileSize) * 100);
                            if (progress < 0) progress = 0;
                            else if (progress > 100) progress = 100;
                            dp.progress = progress;

                            String formattedTotal = Formatter.formatFileSize(context, totalFileSize);
                            String formattedDownloaded = Formatter.formatFileSize(context, currentFileSize);

                            message = progress + "% &#9679; " + (DownloadUtils.formatProgress(formattedDownloaded, formattedTotal));

                            if (currentSpeed > 0) {

                                long remainingSize = totalFileSize - currentFileSize;

                                // When the rest fits within one interval's growth, "1s left" is
                                // shown.
                                if (remainingSize <= currentSpeed) {
                                    dp.timeLeftText = "1s left";
                                } else {
                                    // Seconds left = remaining / speed, e.g. 4,000,000 bytes left
                                    // at 500,000 B/s gives 8.
                                    String formattedEta = DownloadUtils.formatDuration(Math.round(1f / currentSpeed * remainingSize));
                                    dp.timeLeftText = formattedEta;
                                }

                            } else
                                dp.timeLeftText = null;

                        }
                        else {
                            // -1 marks an unknown total size.
                            dp.progress = -1;
                            dp.timeLeftText = null;
                        }

                        // Without a known total, only the downloaded amount is shown.
                        if (message == null)
                            message = Formatter.formatFileSize(context, fileSize) + " downloaded...";
                        dp.statusText = DownloadUtils.fromHtml(message);


                        ConfigStore.notifyChange(instance.owner, 3, true);

                    } else if (dp.state == 3 || dp.state == 50) {

                        long max = dp.totalSize;

                        // State 3 measures the final file, state 50 the temp file.
                        File file = dp.state == 3 ? new File(DownloadTask.buildFilePath(dp.id, instance.owner.mode)) : new File(ThreadPools.outputPath(dp));
                        long currentFileSize = file.length();
                        // With `max` at 0 the float division gives NaN or infinity, which rounds
                        // to 0 or is clamped to 100.
                        int progress = Math.round((currentFileSize / (float) max) * 100);
                        if (progress < 0) progress = 0;
                        else if (progress > 100) progress = 100;
                        dp.progress = progress;


                        String message = progress + "% &#9679; " + DownloadUtils.formatProgress(Formatter.formatFileSize(instance.owner.context, currentFileSize), Formatter.formatFileSize(instance.owner.context, max));
                        dp.statusText = DownloadUtils.fromHtml(message);
                        // `lastTime` holds the byte count from the previous run, not a time.
                        long deltaSize = currentFileSize - instance.lastTime;

                        if (deltaSize > 0) {

                            long remainingSize = max - currentFileSize;

                            if (remainingSize <= deltaSize) {
                                dp.timeLeftText = "1s left";
                            } else {
                                String formattedEta = DownloadUtils.formatDuration(Math.round(1f / deltaSize * remainingSize));
                                dp.timeLeftText = formattedEta;
                            }

                        } else
                            dp.timeLeftText = null;

                        // Updated only after the ETA has used the previous value.
                        instance.lastTime = currentFileSize;

                        ConfigStore.notifyChange(instance.owner, 3, true);
                    }
                }
                if (shouldStopTimer) {
                    instance.owner.stopProgressTimer();

                }

                break;
            default:
                ((WvqwertActivityQw)target).hideTimer=null;
                if (!AppUtils.isInactive(((WvqwertActivityQw)target))){
                    Snackbar bar = Snackbar.make(((WvqwertActivityQw)target).rootLayout, "Site not loading? Restart app", 0);
                    bar.setAction("Restart", new ClickAction(14, DownloadProgressTask.this));
                    bar.show();
                }
                break;

        }
    }

}
