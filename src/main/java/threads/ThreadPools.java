package threads;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.media.ThreadPoolRejectionHandler;

/**
 * The app's two thread pools:
 * the primary pool for background work and the secondary one for download tasks. Both are made
 * lazily; MainActivity.onDestroy shuts them down and clears them. Also the ffmpeg settings of the
 * init config: ffmpegMp3Size (read as sizeMarginPercent, audioExtraPercent), ffmpegExtra
 * (extraFfmpegArgs).
 */
public final class ThreadPools {
    private ThreadPools() {
    }

    public static ThreadPoolExecutor primaryExecutor;
    public static ThreadPoolExecutor secondaryExecutor;
    /** ffmpeg_mp3_size: percentage margin for mp3 sizes. */
    public static int ffmpegMp3Size = 96;
    /** ffmpeg_extra: extra ffmpeg arguments separated by "<|xtra|>". */
    public static String ffmpegExtra;
    /** Reset by MainActivity.resetAndLoad; the parser sets ffmpegMp3Size / ffmpegExtra, which they stand for, on every load. */
    public static int poolLimit = 96;
    public static String pendingJob;

    public static synchronized ExecutorService getExecutor() {
        if (primaryExecutor == null)
            primaryExecutor = new ThreadPoolExecutor(0, 128, 60L, TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>(), new ThreadPoolRejectionHandler(0));
        return primaryExecutor;
    }

    public static synchronized ExecutorService downloadExecutor() {
        if (secondaryExecutor == null)
            secondaryExecutor = new ThreadPoolExecutor(0, 64, 60L, TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>(), new ThreadPoolRejectionHandler(1));
        return secondaryExecutor;
    }

    /** Preference key of a download's second (audio) URL / extras. */
    public static String extraUrlKey(String id) {
        return "sp_dl_extra_" + id;
    }

    public static String extraUrlKeyForId(long id) { return extraUrlKey(String.valueOf(id)); }

    /**
     * The ffmpeg output of a download (merge or mp3 conversion): saveDir/ffmpeg&lt;id&gt;&lt;title's extension, .mp4
     * when none&gt;; ffmpeg picks the output format by that extension.
     */
    public static String outputPath(download.DownloadInfo info) {
        int dot = info.title == null ? -1 : info.title.lastIndexOf('.');
        String ext = dot == -1 ? ".mp4" : info.title.substring(dot);
        return download.DownloadManager.saveDir + java.io.File.separator + "ffmpeg" + info.id + ext;
    }
}
