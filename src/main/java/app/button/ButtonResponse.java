/*
 * Reads the three button fields from a JSON object once, in the constructor.
 */
package app.button;

import org.json.JSONObject;

/** A button as the force-update server sends it: {"label", "url", "type"}. */
public class ButtonResponse {
    public final String label;
    public final String url;
    public final String type;

    public ButtonResponse(JSONObject json) {
        // isNull is true for a missing key and for JSON null alike, both giving a Java null; other
        // values go through optString, so a number 3 becomes "3".
        this.label = json.isNull("label") ? null : json.optString("label");
        this.url = json.isNull("url") ? null : json.optString("url");
        this.type = json.isNull("type") ? null : json.optString("type");
    }

    @Override
    public String toString() {
        return "{label=" + label + ", url=" + url + ", type=" + type + "}";
    }
}
