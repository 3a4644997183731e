package app.media;

import org.json.JSONObject;

/**
 * Pairs a JSON object with a title and name. Only the title can change after construction.
 */
public final class JsonLink {

    public final JSONObject json;
    public String title;
    public final String name;

    public JsonLink(JSONObject json, String title, String name) {
        this.json = json;
        this.title = title;
        this.name = name;
    }
}
