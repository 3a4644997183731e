package app.text;

import text.TextBuilder;

/** TextBuilder's string joining under the name FbBannerAdListener calls. */
public final class StringUtils {
    private StringUtils() {
    }

    public static String concat(StringBuilder sb, String a, String b) {
        return TextBuilder.concat(sb, a, b);
    }
}
