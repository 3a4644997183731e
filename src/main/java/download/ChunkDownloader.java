/*
 * Downloads one byte range of a DownloadTask into its own chunk file and, once no range is left
 * running, completes the whole download. run opens the chunk file, resumes after the bytes it
 * already holds, and lets downloadRange call downloadChunk until the file covers the range or the
 * task is aborted. Every run ends in finish, which removes the range from the task's runningRanges
 * under the task lock. The thread whose removal empties the set either stops the download or
 * builds the target file, renaming a single chunk or size-checking and joining several.
 */
package download;

import android.view.View;

import brivelin.app.lee.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.Arrays;

import request.DownloadRequest;

import response.DownloadResult;


import sorting.ItemComparator;

import config.AppConfig;

import app.store.ConfigStore;
import app.core.AppHelpers;

public final class ChunkDownloader implements Runnable {
    public final DownloadTask task;
    /**
     * Built as "start-end", e.g. 0-332; it identifies this range in runningRanges and names its
     * chunk file.
     */
    public final String rangeKey;
    public final String url;
    /**
     * Inclusive offsets in the target file, so the range holds endOffset - startOffset + 1 bytes.
     */
    public long startOffset = -1;
    public long endOffset = -1;
    /**
     * Starts at -1 and each failed request raises it before the limit check, so the first retry
     * sees 0 and the eleventh failure, at 10, ends retrying.
     */
    public int retryCount = -1;
    /**
     * Read and cleared right after the chunk files are sorted; a non-null value skips the copying
     * and becomes the join error.
     */
    public String pendingError;

    public ChunkDownloader(DownloadTask task, String url, long startOffset, long endOffset) {
        this.task = task;
        this.url = url;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.rangeKey = toRangeKey(startOffset, endOffset);
    }

    public static String toRangeKey(long startOffset, long endOffset) {
        return startOffset + "-" + endOffset;
    }

    /**
     * Called once at the end of every run. An error is set on the task even while other ranges
     * still run; downloadComplete is true only when the range ended with no error and no abort.
     */
    public final void finish(String error, boolean downloadComplete) {
        DownloadTask task = this.task;
        String rangeKey = this.rangeKey;
        int size;
        synchronized (task) {
            task.runningRanges.remove(rangeKey);
            size = task.runningRanges.size();
        }
        // Unless this range completed and left runningRanges empty, only the error is recorded;
        // the thread that empties the set without completing stops the download, and earlier
        // threads just return.
        if (!downloadComplete || size != 0) {
            if (error != null) task.setError(task.context, error);
            if (size != 0) return;
            task.stopDownload();
            return;
        }
        DownloadInfo info = task.download;
        int chunkCount = info.chunkCount;
        // Several chunk files are checked and joined; a single one is simply renamed into place
        // further down.
        if (chunkCount != 1) {
            info.state = 3;
            info.speedText = "Building...";
            // Bounds are recomputed with integer division: totalSize 1000 and chunkCount 3 give
            // chunkSize 333 and ranges 0-332, 333-665 and 666-999, the last range taking the
            // remainder.
            long chunkSize = info.totalSize / chunkCount;
            int index = 0;
            // every chunk file must have exactly the size of its byte range
            while (true) {
                if (index >= info.chunkCount) {
                    error = null;
                    break;
                }
                int next = index + 1;
                long chunkLimit = next * chunkSize;
                long rangeStart = chunkLimit - chunkSize;
                long rangeEnd = chunkLimit - 1;
                if (next == info.chunkCount) {
                    rangeEnd = info.totalSize - 1;
                }
                if ((rangeEnd - rangeStart) + 1 != new File(task.chunkFilePath(toRangeKey(rangeStart, rangeEnd))).length()) {
                    error = "Incomplete file size detected";
                    break;
                }
                index = next;
            }
            if (error != null) {
                task.setError(task.context, error);
                task.stopDownload();
                return;
            }
            NotificationPair notification = DownloadNotifier.buildNotification(task.notifier);
            notification.bigView.setViewVisibility(R.id.fxdl_dl_close, View.GONE);
            DownloadNotifier.showNotification(notification, 12);
            FileOutputStream openStream = null;
            String joinError = null;
            FileInputStream chunkStream = null;
            // join the sorted chunk files into the target file
            try {
                // Opening the target truncates an existing file; if opening fails, the outer catch
                // reports the join error.
                FileOutputStream targetStream = new FileOutputStream(DownloadTask.buildFilePath(info.id, task.mode));
                try {
                    FileChannel targetChannel = targetStream.getChannel();
                    File tempDir = new File(DownloadTask.buildTempDirPath(info.id));
                    if (tempDir.exists()) {
                        File[] chunkFiles = tempDir.listFiles(new FxdlFilenameFilter());
                        if (chunkFiles != null && chunkFiles.length > 0) {
                            // Files are appended in the order ItemComparator puts them in, so that
                            // order decides the byte order of the target.
                            Arrays.sort(chunkFiles, new ItemComparator(3, this));
                            error = this.pendingError;
                            this.pendingError = null;
                            if (error == null) {
                                for (File chunkFile : chunkFiles) {
                                    chunkStream = new FileInputStream(chunkFile);
                                    FileChannel chunkChannel = chunkStream.getChannel();
                                    long chunkLength = chunkChannel.size();
                                    // Each chunk is copied with one transferTo call, then closed
                                    // and deleted; the temp directory is deleted after the last
                                    // one.
                                    chunkChannel.transferTo(0L, chunkLength, targetChannel);
                                    chunkChannel.force(true);
                                    chunkStream.close();
                                    chunkFile.delete();
                                }
                                new File(DownloadTask.buildTempDirPath(info.id)).delete();
                            }
                            joinError = error;
                        }
                    }
                    try {
                        targetStream.close();
                    } catch (IOException ignored) {
                    }
                    if (chunkStream != null) {
                        try { chunkStream.close(); } catch (IOException ignored) {}
                    }
                    error = joinError;
                } catch (IOException ignored) {
                    openStream = targetStream;
                    joinError = "IOException on DlChunks[@join_files]";
                    if (openStream != null) {
                        try { openStream.close(); } catch (IOException ex) {}
                    }
                    if (chunkStream != null) {
                        try { chunkStream.close(); } catch (IOException ex) {}
                    }
                    error = joinError;
                } catch (Throwable th) {
                    if (targetStream != null) {
                        try { targetStream.close(); } catch (IOException ex) {}
                    }
                    if (chunkStream != null) {
                        try { chunkStream.close(); } catch (IOException ex) {}
                    }
                    throw th;
                }
            } catch (IOException ignored) {
                error = "IOException on DlChunks[@join_files]";
            }
            if (error != null) {
                task.setError(task.context, error);
                task.stopDownload();
                return;
            }
            task.onDownloadComplete(DownloadTask.buildFilePath(info.id, task.mode));
            return;
        }
        // With one chunk, its file already is the whole download, so it is moved by rename.
        // renameTo returns false instead of throwing, for example across file systems, and that
        // stops the download with an error.
        String targetPath = DownloadTask.buildFilePath(info.id, task.mode);
        String chunkPath = task.chunkFilePath(rangeKey);
        if (new File(chunkPath).renameTo(new File(targetPath))) {
            new File(DownloadTask.buildTempDirPath(info.id)).delete();
            task.onDownloadComplete(targetPath); // after: a second (extra stream) pass uses the folder
            return;
        }
        task.setError(task.context, "File rename failed on DlChunks[@thread_exit]");
        task.stopDownload();
    }

    @Override
    public final void run() {
        DownloadTask task = this.task;
        RandomAccessFile randomAccessFile = null;
        try {
            // An existing chunk file is kept: its length is the number of bytes of this range
            // already stored, and writing continues after them.
            File file = new File(task.chunkFilePath(this.rangeKey));
            randomAccessFile = new RandomAccessFile(file, "rw");
            long length = file.length();
            if (length > 0) randomAccessFile.seek(length);
            String error = downloadRange(randomAccessFile);
            // Abort is checked before the error, so an aborted range never reports its error and
            // never completes the download, even with all bytes written.
            if (task.aborted) {
                finish(null, false);
            } else if (error != null) finish(error, false);
            else finish(null, true);
        } catch (FileNotFoundException ignored) {
            finish("FileNotFoundException on DlChunks[@run]", false);
        } catch (IOException ignored) {
            finish("IOException on DlChunks[@run]", false);
        } finally {
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * The file length is the progress: with startOffset 1000, endOffset 1999 and 400 bytes stored,
     * total is 1000 and the next request starts at 1400. Abort is only checked between requests.
     */
    public final String downloadRange(RandomAccessFile randomAccessFile) {
        long end = this.endOffset;
        long start = this.startOffset;
        long span = end - start;
        try {
            long total = span + 1;
            long length = randomAccessFile.length();
            while (length < total && !this.task.aborted) {
                DownloadResult result = downloadChunk(length + start, randomAccessFile);
                if (result.error != null) return (String) result.error;
                length = randomAccessFile.length();
                this.retryCount = -1;
            }
            return null;
        } catch (IOException ignored) {
            return "IOException on DlChunks[@download_start]";
        }
    }

    /**
     * Makes one ranged request starting at offset and retries it while it fails; returns the last
     * result, whose error is null on success.
     */
    public final DownloadResult downloadChunk(long offset, RandomAccessFile randomAccessFile) {
        DownloadTask task = this.task;
        int limit = task.download.chunkSize;
        long rangeEnd = this.endOffset;
        // A chunkSize above 51200 caps each request: offset 0 with 100000 asks for 0-100000 at
        // most.
        if (limit > 51200) rangeEnd = Math.min(offset + limit, rangeEnd);
        DownloadResult result = AppHelpers.httpRequest(new DownloadRequest(offset, rangeEnd, this.url), task, randomAccessFile);
        String str = (String) result.error;
        // Retrying also stops on abort, on an interrupted sleep, on a full save directory or on an
        // IOException, each keeping or extending the error text.
        while (str != null) {
            if (task.aborted) break;
            int retries = this.retryCount + 1;
            this.retryCount = retries;
            // At most 10 retries, 2 seconds apart; the counter carries over between calls until
            // downloadRange resets it.
            if (retries >= 10) break;
            try {
                Thread.sleep(2000L);
            } catch (InterruptedException ignored) {
                str = ((String) result.error) + ", Retries thread interrupted on DlChunks[@downloading]";
                result.error = str;
                break;
            }
            try {
                if (((String) result.error).equals("MISMATCHED_ERROR")) {
                    // drop the tail of the chunk file before retrying
                    long length = randomAccessFile.length() - ConfigStore.partialMismatchedTruncateSize - ConfigStore.partialMismatchedCompareSize;
                    // Clamped at 0 for short files: length 5000 with truncate 1000 and compare
                    // 2000 keeps 2000 bytes.
                    if (length <= 0) length = 0;
                    randomAccessFile.setLength(length);
                } else if (AppConfig.isStorageFull(task.context, DownloadManager.saveDir)) {
                    result.error = "OUT OF MEMORY";
                    return result;
                }
                // The retry starts after the bytes now in the file, with the same 51200 cap as the
                // first request, but uses the previous result's finalUrl instead of url.
                long nextStart = randomAccessFile.length() + this.startOffset;
                long nextEnd = this.endOffset;
                if (limit > 51200) nextEnd = Math.min(limit + nextStart, this.endOffset);
                result = AppHelpers.httpRequest(new DownloadRequest(nextStart, nextEnd, (String) result.finalUrl), task, randomAccessFile);
                str = (String) result.error;
            } catch (IOException ignored) {
                str = (String) result.error;
                if (str == null) {
                    str = "IOException on DlChunks[@downloading]";
                } else {
                    StringBuilder sb = new StringBuilder();
                    sb.append(str);
                    sb.append(", IOException on DlChunks[@downloading]");
                    str = sb.toString();
                }
                result.error = str;
                break;
            }
        }
        return result;
    }
}
