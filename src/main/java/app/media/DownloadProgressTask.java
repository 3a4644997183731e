/*
 * Timer work shared by several screens, chosen by kind. Kind 0 closes an ad loading dialog, kind 1
 * clears a loading flag, kind 2 samples a running download, and any other value offers a restart
 * snackbar. Kind 2 reads the bytes written so far from disk and derives speed, percentage and time
 * left against the sizes the ProgressTimer kept from the previous run. It writes these as text
 * onto the DownloadInfo and then hands the owner to ConfigStore.updateProgress. Once the owner is
 * aborted or the download stops running, the timer is stopped instead.
 */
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

                // The dialog may already be null, for example after ResetDismissListener cleared
                // it on dismissal.
                if (dlg != null) {

                    dlg.dismiss();
                    ((AppOpenAdManager) target).loadingDialog = null;
                }
                break;

            case 1:
                ((FacebookState)target).loading = false;
                break;
            case 2:

                ProgressTimer timer = ((ProgressTimer) target);

                DownloadInfo info = timer.owner.download;

                boolean shouldStopTimer = timer.owner.aborted || !info.running;
                if (!shouldStopTimer) {

                    if (info.state == 1) {

                        long fileSize;

                        // A resumable download's size is the sum of the part lengths in its
                        // temporary directory. A missing directory or a failed listing counts as
                        // 0.
                        if (info.resumable) {
                            // sum the sizes of all parts in the temporary directory
                            File tempDir = new File(DownloadTask.buildTempDirPath(info.id));
                            if (tempDir.exists()) {
                                File[] files = tempDir.listFiles();
                                fileSize = 0L;
                                if (files != null)
                                    for (File f : files) {
                                        fileSize += f.length();
                                    }
                            } else {
                                fileSize = 0L;
                            }
                        } else {
                            File file = new File(DownloadTask.buildFilePath(info.id, timer.owner.mode));
                            fileSize = file.length();
                        }

                        // Speed is the growth since the previous run. For example, 3000000 bytes
                        // now after 2000000 last time gives 1000000, which is shown as a size per
                        // second.
                        long currentSpeed = fileSize - timer.lastDownloadedBytes;

                        timer.lastDownloadedBytes = fileSize;
                        // the first sample has no earlier size to compare with
                        if (currentSpeed == fileSize) currentSpeed = 0L;

                        Context context = timer.context;
                        info.speedText = currentSpeed > 0 ? Formatter.formatFileSize(context, currentSpeed) + "/s" : "0 b/s";

                        String message = null;

                        if (info.totalSize > 0) {

                            long currentFileSize = fileSize;
                            long totalFileSize = info.totalSize;
                            // The percentage is rounded and clamped to 0..100, so 25000000 of
                            // 100000000 bytes gives 25.
                            int progress = Math.round((currentFileSize / (float) totalFileSize) * 100);
                            if (progress < 0) progress = 0;
                            else if (progress > 100) progress = 100;
                            info.progress = progress;

                            String formattedTotal = Formatter.formatFileSize(context, totalFileSize);
                            String formattedDownloaded = Formatter.formatFileSize(context, currentFileSize);

                            message = progress + "% &#9679; " + (DownloadUtils.formatProgress(formattedDownloaded, formattedTotal));

                            if (currentSpeed > 0) {

                                long remainingSize = totalFileSize - currentFileSize;

                                // Time left is the remaining bytes divided by the speed, passed to
                                // formatDuration; 75000000 remaining at 1000000 gives 75. When the
                                // rest fits within one step's growth, the text is fixed at "1s
                                // left".
                                if (remainingSize <= currentSpeed) {
                                    info.timeLeftText = "1s left";
                                } else {
                                    String formattedEta = DownloadUtils.formatDuration(Math.round(1f / currentSpeed * remainingSize));
                                    info.timeLeftText = formattedEta;
                                }

                            } else
                                info.timeLeftText = null;

                        }
                        else {
                            // With no known total, progress becomes -1 and the status falls back
                            // to a plain downloaded size.
                            info.progress = -1;
                            info.timeLeftText = null;
                        }

                        if (message == null)
                            message = Formatter.formatFileSize(context, fileSize) + " downloaded...";
                        info.statusText = DownloadUtils.fromHtml(message);


                        ConfigStore.updateProgress(timer.owner, 3, true);

                    } else if (info.state == 3 || info.state == 50) {

                        long max = info.totalSize;

                        // State 3 measures the download file itself, and state 50 measures the
                        // output file at ThreadPools.outputPath.
                        File file = info.state == 3 ? new File(DownloadTask.buildFilePath(info.id, timer.owner.mode)) : new File(ThreadPools.outputPath(info));
                        long currentFileSize = file.length();
                        // A totalSize of 0 makes the ratio infinite or NaN. Math.round turns those
                        // into Integer.MAX_VALUE or 0, and the clamp maps them to 100 or 0.
                        int progress = Math.round((currentFileSize / (float) max) * 100);
                        if (progress < 0) progress = 0;
                        else if (progress > 100) progress = 100;
                        info.progress = progress;


                        String message = progress + "% &#9679; " + DownloadUtils.formatProgress(Formatter.formatFileSize(timer.owner.context, currentFileSize), Formatter.formatFileSize(timer.owner.context, max));
                        info.statusText = DownloadUtils.fromHtml(message);
                        // `lastBuiltBytes` holds the byte count from the previous run.
                        long deltaSize = currentFileSize - timer.lastBuiltBytes;

                        // If the size did not grow since the last run, the time-left text is
                        // cleared rather than dividing by zero.
                        if (deltaSize > 0) {

                            long remainingSize = max - currentFileSize;

                            if (remainingSize <= deltaSize) {
                                info.timeLeftText = "1s left";
                            } else {
                                String formattedEta = DownloadUtils.formatDuration(Math.round(1f / deltaSize * remainingSize));
                                info.timeLeftText = formattedEta;
                            }

                        } else
                            info.timeLeftText = null;

                        // The baseline is stored only after the delta is taken, so the next run
                        // measures growth from this one.
                        timer.lastBuiltBytes = currentFileSize;

                        ConfigStore.updateProgress(timer.owner, 3, true);
                    }
                }
                // A stopped download skips all sampling above and only stops the timer.
                if (shouldStopTimer) {
                    timer.owner.stopProgressTimer();

                }

                break;
            default:
                ((WvqwertActivityQw)target).hideTimer=null;
                // hideTimer is cleared first. The snackbar is shown only while the activity is
                // still alive, and its Restart action hands this task to ClickAction with code 14.
                if (!AppUtils.isActivityGone(((WvqwertActivityQw)target))){
                    Snackbar bar = Snackbar.make(((WvqwertActivityQw)target).rootLayout, "Site not loading? Restart app", Snackbar.LENGTH_LONG);
                    bar.setAction("Restart", new ClickAction(14, DownloadProgressTask.this));
                    bar.show();
                }
                break;

        }
    }

}
