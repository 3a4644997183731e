package app.media;

import android.view.View;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

import app.filebrowser.FileViewHolder;

/**
 * A prompt from the init config (built by AppHelpers.newPrompt): dialogType 1 rate_exit,
 * 2 greetings, 3 file_video, 4 mismatched. Shown by AppUtils.showGreeting; DialogResultListener acts
 * on its dismissal. A file_video prompt also carries the open action deferred until it closes
 * (pendingAction 1: open a file in the file manager, 2: open a finished download).
 */
public final class GreetingsAd extends ConfigPrompt {
    public final JSONObject data;
    public final String title, message, positiveText, negativeText;
    public boolean showAds;
    /** file_video: media type prefixes ("video", "audio", ...) the prompt applies to. */
    public ArrayList<String> mimeTypes;

    public int pendingAction;
    public String pendingName, pendingUrl;
    public View pendingView;
    public File pendingFile;
    public String pendingFileName;
    public FileViewHolder pendingHolder;

    public GreetingsAd(JSONObject data, int id, int dialogType) {
        super(id, dialogType, data.optString("url", null));
        this.data = data;
        this.title = data.optString("title", null);
        this.message = data.optString("msg", null);
        this.positiveText = data.optString("btn_ok", dialogType == 1 ? "Rate" : "OK");
        this.negativeText = data.optString("btn_cancel", dialogType == 1 ? "Exit" : "Cancel");
    }
}
