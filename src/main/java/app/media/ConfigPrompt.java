package app.media;

/**
 * The part of a config prompt (GreetingsAd) that DialogResultListener reads: the prompt's type
 * (1 rate_exit, 2 greetings, 3 file_video, 4 mismatched), id and url.
 */
public class ConfigPrompt {
    public final int id;
    public final int dialogType;
    public final String url;

    public ConfigPrompt(int id, int dialogType, String url) {
        this.id = id;
        this.dialogType = dialogType;
        this.url = url;
    }
}
