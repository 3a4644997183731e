/*
 * Splits a byte stream of packed entries into files as the bytes arrive. Each write call first
 * parses bytes as an entry header through the shared EntryReader, then routes the following bytes
 * as that entry's body. Stored entries (method 0) that are not directories have their header
 * passed to the tracker and their body copied to their own file under outputDir. Other entries and
 * the trailer have their header written to a fresh slice file from the tracker, and their body
 * written into that slice at computed offsets. The fields remaining, writtenBytes, currentEntry
 * and currentStream carry state between calls, so a header and its body may be split across any
 * number of writes.
 */
package app.pack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public final class PackFileWriter extends OutputStream {
    public final EntryReader reader = new EntryReader();
    public final File outputDir;
    public final PackTracker tracker;
    /**
     * Body bytes still expected for currentEntry; when this is zero and writtenBytes is zero, the
     * next bytes are parsed as a header.
     */
    public long remaining;
    /**
     * Open file of the current stored entry; write closes it once remaining reaches zero, and
     * close() covers the case where the body never finished.
     */
    public FileOutputStream currentStream;
    public PackEntry currentEntry;
    /**
     * Bytes written to the trailer slice so far, header included. Only the trailer branch sets it
     * and nothing here resets it, so once a trailer is seen all later input is appended to that
     * slice.
     */
    public long writtenBytes;

    public PackFileWriter(File outputDir, PackTracker tracker) {
        this.outputDir = outputDir;
        this.tracker = tracker;
    }

    /**
     * Compares canonical paths, so '..' segments and symbolic links are resolved first. The
     * separator is appended to the base so that a sibling sharing a prefix fails: base /data/out
     * becomes /data/out/, and /data/outx/a does not start with it. The base directory itself also
     * fails.
     */
    private static boolean isInside(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        return target.getCanonicalPath().startsWith(basePath);
    }

    /** Closes the file of a stored entry whose body did not arrive in full. */
    @Override
    public final void close() throws IOException {
        if (this.currentStream != null) this.currentStream.close();
    }

    @Override
    public final void write(int b) throws IOException {
        // Routes through the array form so that all state handling stays in one method.
        write(new byte[]{(byte) b}, 0, 1);
    }

    @Override
    public final void write(byte[] bArr) throws IOException {
        write(bArr, 0, bArr.length);
    }

    @Override
    public final void write(byte[] bArr, int off, int len) throws IOException {
        int written;
        // Each pass handles at most one entry header and then one chunk of that entry's body; off
        // and len advance by what was used, until the buffer is used up.
        while (len > 0) {
            PackTracker tracker = this.tracker;
            // Nothing is left of the previous entry, so the next header is read first.
            entryHeader:
            if (this.remaining == 0 && this.writtenBytes == 0) {
                EntryReader reader = this.reader;
                int consumed = reader.readHeader(bArr, off, len);
                // A result of -1 ends this call without writing anything further.
                if (consumed == -1) {
                    return;
                }
                off += consumed;
                len -= consumed;
                PackEntry entry = reader.toEntry();
                this.currentEntry = entry;
                if (entry.isTrailer) {
                    this.remaining = 0;
                    byte[] verificationBytes = entry.headerBytes;
                    int length = verificationBytes.length;
                    // sliceIndex is advanced before currentSliceFile() is asked for a file; the
                    // later body writes call currentSliceFile() again without advancing it.
                    tracker.sliceIndex++;
                    File sliceFile = tracker.currentSliceFile();
                    FileOutputStream fileOutputStream = new FileOutputStream(sliceFile);
                    try {
                        fileOutputStream.write(verificationBytes, 0, length);
                        fileOutputStream.close();
                        // Storing the header length makes writtenBytes nonzero, which keeps later
                        // passes out of header reading and marks where the next trailer bytes go.
                        this.writtenBytes = this.currentEntry.headerBytes.length;
                    } finally {
                        try {
                            // This close covers a failed write; on success it repeats the close
                            // above, and any exception it throws is swallowed.
                            fileOutputStream.close();
                        } catch (Throwable unused) {
                        }
                    }
                } else {
                    // File entries of method 0 are written straight to their own file.
                    if (entry.compressionMethod == 0) {
                        String entryName = entry.name;
                        // A null name counts as a file; a name ending in '/' is a directory and
                        // falls through to the slice path.
                        if (entryName == null ? true : !entryName.endsWith("/")) {
                            tracker.writeHeader(this.currentEntry.headerBytes);
                            String relativePath = this.currentEntry.name;
                            File file = this.outputDir;
                            File file2 = new File(file, relativePath);
                            // Rejects names such as ../x that resolve outside outputDir, before
                            // any directory or file is created.
                            if (!isInside(file, file2)) {
                                throw new IOException("Entry is outside the output directory: " + relativePath);
                            }
                            file2.getParentFile().mkdirs();
                            this.remaining = this.currentEntry.size;
                            this.currentStream = new FileOutputStream(file2);
                            // Skips the slice branch; the body is copied into currentStream
                            // further down.
                            break entryHeader;
                        }
                    }
                    byte[] verificationBytes2 = this.currentEntry.headerBytes;
                    int length2 = verificationBytes2.length;
                    tracker.sliceIndex++;
                    File sliceFile2 = tracker.currentSliceFile();
                    FileOutputStream fileOutputStream2 = new FileOutputStream(sliceFile2);
                    try {
                        fileOutputStream2.write(verificationBytes2, 0, length2);
                        fileOutputStream2.close();
                        // remaining is set only after the header reached the slice, so a failed
                        // header write leaves the writer expecting a new header.
                        this.remaining = this.currentEntry.size;
                    } finally {
                        try {
                            fileOutputStream2.close();
                        } catch (Throwable unused2) {
                        }
                    }
                }
            }
            String name = this.currentEntry.name;
            // Directory entries take no body bytes here; the loop restarts with off and len
            // unchanged.
            if ((name == null ? false : name.endsWith("/"))) {
                continue;
            } else {
                PackEntry packEntry = this.currentEntry;
                if (packEntry.isTrailer) {
                    // Trailer bytes are appended after everything already in the slice, with no
                    // size limit, so the whole rest of the buffer goes there.
                    long offset = this.writtenBytes;
                    File sliceFile3 = tracker.currentSliceFile();
                    RandomAccessFile randomAccessFile = new RandomAccessFile(sliceFile3, "rw");
                    try {
                        randomAccessFile.seek(offset);
                        randomAccessFile.write(bArr, off, len);
                        randomAccessFile.close();
                        this.writtenBytes += len;
                        written = len;
                    } finally {
                        try {
                            randomAccessFile.close();
                        } catch (Throwable unused3) {
                        }
                    }
                } else {
                    if (packEntry.compressionMethod == 0) {
                        // Takes no more than the entry still needs; any excess stays in the buffer
                        // for the next header.
                        written = (int) Math.min(len, this.remaining);
                        this.currentStream.write(bArr, off, written);
                        long left = this.remaining - written;
                        this.remaining = left;
                        if (left == 0) {
                            // remaining is now zero, so the next pass reads a header.
                            this.currentStream.close();
                        }
                    } else {
                        int min = (int) Math.min(len, this.remaining);
                        PackEntry current = this.currentEntry;
                        long entryEnd = current.headerBytes.length + current.size;
                        long before = this.remaining;
                        // Offset inside the slice, where the header comes first and the body
                        // follows it. With a 30-byte header, size 100 and 40 bytes remaining, the
                        // chunk goes to 130 - 40 = 90.
                        long seekPos = entryEnd - before;
                        File sliceFile4 = tracker.currentSliceFile();
                        RandomAccessFile randomAccessFile2 = new RandomAccessFile(sliceFile4, "rw");
                        try {
                            randomAccessFile2.seek(seekPos);
                            randomAccessFile2.write(bArr, off, min);
                            randomAccessFile2.close();
                            this.remaining = before - min;
                            written = min;
                        } finally {
                            try {
                                randomAccessFile2.close();
                            } catch (Throwable unused4) {
                            }
                        }
                    }
                }
                off += written;
                len -= written;
            }
        }
    }
}
