package app.media;

import org.json.JSONObject;

/**
 * Pairs a JSON object with a thumbUrl and duration. Only the thumbUrl can change after construction.
 */
public final class JsonLink {

    public final JSONObject json;
    public String thumbUrl;
    public final String duration;

    public JsonLink(JSONObject json, String thumbUrl, String duration) {
        this.json = json;
        this.thumbUrl = thumbUrl;
        this.duration = duration;
    }
}
