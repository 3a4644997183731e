package session;

/** Session values that MainActivity.resetAndLoad clears before the init config is loaded again. */
public final class SessionState {
    private SessionState() {
    }

    public static Object data;
    public static boolean loading;
    public static boolean loaded;
    public static Object source;
    public static Object result;
}
