package util;

/** The name MainActivity and MyApplication use for the app's helpers: the same members as app.pack.AppUtils. */
public final class Utils extends app.pack.AppUtils {
    private Utils() {
    }
}
