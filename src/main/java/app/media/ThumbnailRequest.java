package app.media;

/** One pending video thumbnail: the list position, the video, where to seek and where ffmpeg writes the image. */
public final class ThumbnailRequest {

    public final String thumbPath;


    public final int position;


    public final String videoUrl;
    public final String seekTime;


    public ThumbnailRequest(int position, String videoUrl, String seekTime, String thumbPath) {
        this.videoUrl = videoUrl;
        this.seekTime = seekTime;
        this.position = position;
        this.thumbPath = thumbPath;
    }
}
