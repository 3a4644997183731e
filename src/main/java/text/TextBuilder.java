package text;

/** String joining helpers. */
public final class TextBuilder {
    private TextBuilder() {
    }

    public static String concat(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object p : parts) sb.append(p);
        return sb.toString();
    }

    /** Appends a and b to sb and returns the whole text. */
    public static String concat(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }

    public static String build(String prefix, int n) {
        return prefix + n;
    }

    public static StringBuilder newBuilder(String s) {
        return new StringBuilder(s);
    }
}
