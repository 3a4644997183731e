package app.media;

import android.app.Activity;
import android.text.format.Formatter;

import threads.ThreadPools;

public final class SizeProbe {
    public long totalBytes = 0;
    public boolean failed;
    public final QualityItem item;
    public final int position;
    public int resultCount = 0;
    public final int urlCount;

    public SizeProbe(QualityItem qualityItem, int urlCount, int position) {
        this.item = qualityItem;
        this.urlCount = urlCount;
        this.position = position;
    }

    public static boolean hasSeparateAudio(QualityItem qualityItem) {
        if (!(qualityItem.info.extraUrl == null || qualityItem.isAudio || qualityItem.isHd)) {
            return true;
        }
        return false;
    }

    public static void showResult(Activity activity, QualityOptionsAdapter adapter, SizeProbe probe) {
        QualityItem qualityItem = probe.item;
        if (probe.failed) {
            qualityItem.sizeFailed = true;
            qualityItem.sizeLoading = false;
            qualityItem.info.size = null;
        } else {
            qualityItem.sizeFailed = false;
            qualityItem.sizeLoading = false;
            qualityItem.info.size = Formatter.formatFileSize(activity, probe.totalBytes);
        }
        adapter.notifyItemChanged(probe.position, qualityItem);
    }

    public final void addResult(long bytes, boolean failed) {
        if (!this.failed) {
            boolean nowFailed = true;
            if (!failed) {
                nowFailed = false;
            }
            this.failed = nowFailed;
            if (!nowFailed) {
                long total = this.totalBytes + bytes;
                this.totalBytes = total;
                if (this.item.isAudio) {
                    // audio sizes get an extra percentage on top
                    this.totalBytes = Math.round(1.0f * ThreadPools.ffmpegMp3Size / 100.0f * ((float) bytes)) + total;
                }
            }
        }
    }
}
