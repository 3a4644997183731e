package app.media;

import android.app.Activity;
import android.text.format.Formatter;

import threads.ThreadPools;

public final class DownloadProgress {
    public long bytesDownloaded = 0;
    public boolean inProgress;
    public final QualityItem item;
    public final int position;
    public int retryCount = 0;
    public final int size;

    public DownloadProgress(QualityItem qualityItem, int i10, int i11) {
        this.item = qualityItem;
        this.size = i10;
        this.position = i11;
    }

    public static boolean isDownloadable(QualityItem qualityItem) {
        if (!(qualityItem.info.extraUrl == null || qualityItem.isAudio || qualityItem.isHd)) {
            return true;
        }
        return false;
    }

    public static void updateStatus(Activity activity, QualityOptionsAdapter qualityOptionsAdapter, DownloadProgress DownloadProgress) {
        QualityItem qualityItem = DownloadProgress.item;
        if (DownloadProgress.inProgress) {
            qualityItem.isDownloading = true;
            qualityItem.isPreferred = false;
            qualityItem.info.size = null;
        } else {
            qualityItem.isDownloading = false;
            qualityItem.isPreferred = false;
            qualityItem.info.size = Formatter.formatFileSize(activity, DownloadProgress.bytesDownloaded);
        }
        qualityOptionsAdapter.notifyItemChanged(DownloadProgress.position, qualityItem);
    }

    public final void addProgress(long j10, boolean z) {
        if (!this.inProgress) {
            boolean z2 = true;
            if (!z) {
                z2 = false;
            }
            this.inProgress = z2;
            if (!z2) {
                long j11 = this.bytesDownloaded + j10;
                this.bytesDownloaded = j11;
                if (this.item.isAudio) {
                    // audio sizes get an extra percentage on top
                    this.bytesDownloaded = Math.round(1.0f * ThreadPools.ffmpegMp3Size / 100.0f * ((float) j10)) + j11;
                }
            }
        }
    }
}
