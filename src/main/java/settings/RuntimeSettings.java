package settings;

/**
 * A name-length limit that MainActivity.resetAndLoad puts back to 250 before a reload; the download
 * dialog reads download.DownloadDialog.maxNameLength (max_file_name), which the parser sets on every load.
 */
public final class RuntimeSettings {
    private RuntimeSettings() {
    }

    public static int limit = 250;
}
