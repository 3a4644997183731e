package settings;

/**
 * MainActivity.resetAndLoad resets this before a reload; it stands for download.DownloadDialog.maxNameLength
 * (max_file_name, default 250), which the parser sets on every load.
 */
public final class RuntimeSettings {
    private RuntimeSettings() {
    }

    public static int limit = 250;
}
