package app.response;

import app.button.ButtonResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One notice of the force-update JSON: updateId, displayCondition, title, message, buttons. updateId is required;
 * a missing or null button entry is kept as null.
 */
public class UpdateResponse {
    public final String updateId;
    public final JSONObject displayCondition;
    public final String title;
    public final String message;
    public final List<ButtonResponse> buttons = new ArrayList<>();

    public UpdateResponse(JSONObject json, boolean unused) throws JSONException {
        this.updateId = json.getString("updateId");
        this.displayCondition = json.optJSONObject("displayCondition");
        this.title = json.isNull("title") ? null : json.getString("title");
        this.message = json.isNull("message") ? null : json.getString("message");
        JSONArray array = json.optJSONArray("buttons");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject button = array.optJSONObject(i);
            buttons.add(button == null ? null : new ButtonResponse(button));
        }
    }
}
