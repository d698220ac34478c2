package profile;

import org.json.JSONObject;

/** Base of the profile-service results: the "data" object of the server's answer. */
public class ServerData {
    /** The answer's "data" object, never null (empty when the server sent none). */
    public final JSONObject data;

    protected ServerData(String json) {
        JSONObject d = null;
        try {
            d = json == null ? null : new JSONObject(json).optJSONObject("data");
        } catch (Exception ignored) {
            // not JSON: empty data
        }
        data = d == null ? new JSONObject() : d;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + data;
    }
}
