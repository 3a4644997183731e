package app.filebrowser;

import java.util.Timer;
import java.util.TimerTask;

import app.callbacks.ActionRunnable;
import app.pack.AppUtils;

/** Once a second while a FileOperationTask runs: posts the progress to its dialog. */
public final class ProgressUpdateTask extends TimerTask {
    public final FileOperationTask owner;
    public final Timer timer;
    public final CopyProgress progress;
    public final String totalSizeText;

    public ProgressUpdateTask(FileOperationTask owner, Timer timer, CopyProgress progress, String totalSizeText) {
        this.owner = owner;
        this.timer = timer;
        this.progress = progress;
        this.totalSizeText = totalSizeText;
    }

    @Override
    public void run() {
        if (AppUtils.isActivityGone(owner.activity)) {
            timer.cancel();
            return;
        }
        CopyProgress p = progress;
        int percent = (int) (p.bytesDone * 100 / Math.max(1, p.totalBytes));
        String name = p.currentName != null ? p.currentName : "";
        String message = name + "\n" + p.filesDone + " / " + p.fileCount + " files ("
                + android.text.format.Formatter.formatFileSize(owner.activity, p.bytesDone) + " / " + totalSizeText + ")";
        owner.activity.runOnUiThread(new ActionRunnable(this, percent, message, 16));
    }
}
