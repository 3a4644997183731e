package app.media;

public final class QualityItem {
    public boolean isAudio;
    public boolean isHd;
    public boolean isDownloading;
    public final AppSource info;
    public boolean isPreferred;

    public QualityItem(AppSource appSource, boolean z) {
        this.info = appSource;
        this.isPreferred = z;
    }
}
