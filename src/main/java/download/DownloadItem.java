package download;

import android.text.Spanned;

import brivelin.app.lee.R;

// Simple mutable holder representing one entry in the download list
public final class DownloadItem
{
    public boolean isSelected;
    public boolean isHighlighted;
    public Spanned summary;
    public long id;
    public String title;
    public String mimeType;
    /** The running download: it shows the stop button and never enters the selection. */
    public boolean isRunning;
    public boolean isQueued;
    public int state;

    public String speedText;
    public int progress;
    public String filePath;
    public int iconRes;
    public String timeLeftText;

    /**
     * -1 in id, state and progress means unset; the icon defaults to the generic file icon.
     */
    public DownloadItem()
    {
        this.id = -1;
        this.state = -1;
        this.progress = -1;
        this.iconRes = R.drawable.fxdl_ic_file_d;
    }
}
