package app.media;

/**
 * One downloadable source of a video from the page's JSON ("sd", "hd", "audio" or one of
 * "other_qualities"): its url, display name and quality, plus the optional label, size text and
 * url_extra (the separate audio stream of a video-only quality).
 */
public final class VideoSource {
    public final String url;
    public final String name;
    /** name, as the download button reads it. */
    public final String title;
    public final String quality;
    public String label;
    public String size;
    public String extraUrl;

    public VideoSource(String url, String name, String quality) {
        this.url = url;
        this.name = name;
        this.title = name;
        this.quality = quality;
    }
}
