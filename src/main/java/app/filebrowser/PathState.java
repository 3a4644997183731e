/*
 * Plain holder for a path entry; limitLabel defaults to the infinity sign.
 */
package app.filebrowser;

public final class PathState {
    public int index = 0;
    public int offset = 0;
    public String limitLabel = "∞";
    public long size = 0L;
    public String title;
    public String subtitle;
    public String key;
}
