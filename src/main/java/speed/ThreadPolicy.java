package speed;

/**
 * Download speed policy from the remote config "dl_settings": parallel threads per download, the byte cap per request
 * (partial_download_range, -1 = none) and whether it overrides the user's own setting (force_set).
 */
public final class ThreadPolicy {
    public final int threads;
    public final int chunkSize;
    public final boolean force;

    public ThreadPolicy(int threads, int chunkSize, boolean force) {
        this.threads = threads;
        this.chunkSize = chunkSize;
        this.force = force;
    }
}
