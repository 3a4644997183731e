/*
 * Wraps one VideoSource for the quality list, with flags for the HD and audio entries and for its
 * size still loading or having failed.
 */
package app.media;

public final class QualityItem {
    public boolean isAudio;
    public boolean isHd;
    public boolean sizeFailed;
    public final VideoSource info;
    public boolean sizeLoading;

    public QualityItem(VideoSource source, boolean sizeLoading) {
        this.info = source;
        this.sizeLoading = sizeLoading;
    }
}
