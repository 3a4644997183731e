package text;

/**
 * The two-part form of the app's string helper (TextBuilder), under the name ChunkSizeSeekListener calls.
 */
public final class TextFormat {
    private TextFormat() {
    }

    public static String format(String a, String b) {
        return TextBuilder.concat(a, b);
    }
}
