package download;

import android.text.Spanned;

import brivelin.app.lee.R;

// Simple mutable holder representing one entry in the download list
public final class DownloadItem
{
    public boolean isActive;
    public boolean isDone;
    public Spanned summary;
    public long id;
    public String title;
    /** Read-only copies that toItem fills for the screens reading them under these names: type = mimeType,
     * state = errorCode (the download state), active = isDirect (the running download). */
    public String type;
    public int state = -1;
    public boolean active;
    /** = isDirect: the running download never enters the selection. */
    public boolean locked;
    public String mimeType;
    public boolean isDirect;
    public boolean isQueued;
    public int errorCode;

    public String chunkSize;
    public int threads;
    public String filePath;
    public int iconRes;
    public String uri;

    /**
     * -1 in id, errorCode and threads means unset; the icon defaults to the generic file icon.
     */
    public DownloadItem()
    {
        this.id = -1;
        this.errorCode = -1;
        this.threads = -1;
        this.iconRes = R.drawable.fxdl_ic_file_d;
    }
}
