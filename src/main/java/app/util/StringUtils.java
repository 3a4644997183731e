package app.util;

import text.TextBuilder;

/** TextBuilder's string joining under the name AdLoadListener calls. */
public final class StringUtils {
    private StringUtils() {
    }

    public static String buildTag(StringBuilder sb, String a, String b) {
        return TextBuilder.buildTag(sb, a, b);
    }
}
