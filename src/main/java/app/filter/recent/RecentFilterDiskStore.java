package app.filter.recent;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the recently used filters in the app's preferences as a JSON array of
 * {"type": int, "time": long}. Reads and writes are blocking; callers run them off the main thread.
 */
public class RecentFilterDiskStore implements RecentFilterStore {

    private static final String PREFS_NAME = "recent_filters";
    private static final String KEY_FILTERS = "filters";
    private static final String FIELD_TYPE = "type";
    private static final String FIELD_TIME = "time";

    private final Context context;

    public RecentFilterDiskStore(Context context) {
        this.context = context;
    }

    private SharedPreferences prefs() {
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public List<FilterItem> load() {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return null;
        }
        String json = prefs.getString(KEY_FILTERS, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(json);
            List<FilterItem> filters = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                if (object == null || !object.has(FIELD_TYPE)) {
                    continue;
                }
                filters.add(new FilterItem(object.optInt(FIELD_TYPE), object.optLong(FIELD_TIME)));
            }
            return filters;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public void save(List<FilterItem> filters) {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        JSONArray array = new JSONArray();
        if (filters != null) {
            for (FilterItem item : filters) {
                if (item == null) {
                    continue;
                }
                JSONObject object = new JSONObject();
                try {
                    object.put(FIELD_TYPE, item.getType());
                    object.put(FIELD_TIME, item.getLastUseTime());
                } catch (JSONException e) {
                    continue;
                }
                array.put(object);
            }
        }
        prefs.edit().putString(KEY_FILTERS, array.toString()).apply();
    }
}
