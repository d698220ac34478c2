/*
 * Turns one JSON event description into a category, an event category, an event action and an
 * optional map of string key/values. Everything is read once in the constructor and then exposed
 * through getters.
 */
package app.fentador;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class StatsEvent {
    public StatsEvent(JSONObject jsonObject) {
        // optString returns an empty string for a missing key, so these three getters never return
        // null.
        mCategory = jsonObject.optString("category");
        mEventCategory = jsonObject.optString("event_category");
        mEventAction = jsonObject.optString("event_action");
        String keyValue = jsonObject.optString("key_value");
        // The key_value entry is itself a JSON string that holds an object, not a nested object.
        if (!TextUtils.isEmpty(keyValue)) {
            JSONObject jsonKeyValue = null;
            try {
                // When that string is not valid JSON, the parser stays null and the key/value map
                // is left null.
                jsonKeyValue = new JSONObject(keyValue);
            } catch (JSONException e) {
            }
            HashMap<String, String> map = null;
            if (jsonKeyValue != null) {
                map = new HashMap<>();
                Iterator<String> it = jsonKeyValue.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    // Each value is turned into a string, so nested objects or numbers become
                    // their text form.
                    map.put(key, jsonKeyValue.optString(key));
                }
            }
            // The map is null both when key_value is empty and when it cannot be parsed. Callers
            // must check for null.
            mKeyValues = map;
        }
        jsonObject.optInt("real_time", 0);
    }

    private String mCategory;
    private String mEventAction;
    private String mEventCategory;
    private HashMap<String, String> mKeyValues;

    public String getCategory() {
        return mCategory;
    }

    public String getEventAction() {
        return mEventAction;
    }

    public String getEventCategory() {
        return mEventCategory;
    }

    public HashMap<String, String> getKeyValues() {
        return mKeyValues;
    }
}
