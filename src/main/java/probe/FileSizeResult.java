package probe;

/** What ConfigStore.probeFileSize answers: the size in bytes (-1 unknown) or the error text. */
public final class FileSizeResult {
    public long size = -1;
    public String error;
}
