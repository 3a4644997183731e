package app.media;

public final class DownloadViewModel extends androidx.lifecycle.w0_2 {
    public androidx.lifecycle.d0_2 handle;
}
