package shared;

/** What one purchase-query answer needs on the UI thread (app.pack.TaskRunnable kind 8). */
public final class SharedState {
    public final Object counter;
    public final Object helper;
    public final Object activity;
    public final boolean restoring;
    public final Object savedConfig;

    public SharedState(Object counter, Object helper, Object activity, boolean restoring, Object savedConfig) {
        this.counter = counter;
        this.helper = helper;
        this.activity = activity;
        this.restoring = restoring;
        this.savedConfig = savedConfig;
    }
}
