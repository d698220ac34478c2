/*
 * Thin wrapper that always holds a non-null JSONObject and quietly drops JSON errors instead of
 * throwing them.
 */
package app.jssdk;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParams {

    private JSONObject json;

    public JsonParams() {
        json = new JSONObject();
    }

    /**
     * Input that org.json rejects with a JSONException leaves an empty object in place.
     */
    public JsonParams(String jsonString) {
        try {
            json = new JSONObject(jsonString);
        } catch (JSONException e) {
            json = new JSONObject();
        }
    }

    /**
     * Returns the held object itself, so changes made through it show up in this wrapper.
     */
    public JSONObject getJson() {
        return json;
    }

    /**
     * A JSONException from put is swallowed, and the call then has no effect.
     */
    public void putValue(String key, Boolean value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
        }
    }
}
