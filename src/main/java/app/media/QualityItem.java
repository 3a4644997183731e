package app.media;

public final class QualityItem {
    public boolean isAudio;
    public boolean isHd;
    public boolean sizeFailed;
    public final AppSource info;
    public boolean sizeLoading;

    public QualityItem(AppSource source, boolean sizeLoading) {
        this.info = source;
        this.sizeLoading = sizeLoading;
    }
}
