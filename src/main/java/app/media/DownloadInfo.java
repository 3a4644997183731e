package app.media;

public final class DownloadInfo {

    public final String fileName;


    public final int size;


    public final String title;
    public final String url;


    public DownloadInfo(int size, String title, String url, String fileName) {
        this.title = title;
        this.url = url;
        this.size = size;
        this.fileName = fileName;
    }
}
