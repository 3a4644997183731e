package util;

/**
 * A list position and the task it belongs to; app.media.TaskRunnable kind 12 scrolls the folder
 * picker's list (second's first) to first.
 */
public final class EntryPair {
    public final int first;
    public final Object second;

    public EntryPair(int first, Object second) {
        this.first = first;
        this.second = second;
    }
}
