package app.state;

/** Shared state of one running file operation (FileOperationTask). */
public final class TaskState {
    public volatile boolean cancelled;
    public boolean directAccess;
    /** "yes", "no" or "check". */
    public Object sameStorage;
    /** root path -> tree uri string, "normal" or "no_write". */
    public Object volumeUris;
    /** The CopyProgress of the operation. */
    public Object progress;
}
