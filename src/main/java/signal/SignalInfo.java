package signal;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One signal-lamp signal: its key, type (-1 when it carries no state to record), value and extra,
 * and the module signals it carries (moduleData). parse() reads it from the JSON string a web page
 * sends with WEB_SIGNAL_NOTIFICATION (fields named like the getters; "modules" holds the list).
 */
public class SignalInfo {

    private String key;
    private int type = -1;
    private String value;
    private String extra;
    private ArrayList<String> moduleData;

    public SignalInfo(String key, int type, String value, String extra, ArrayList<String> moduleData) {
        this.key = key;
        this.type = type;
        this.value = value;
        this.extra = extra;
        this.moduleData = moduleData;
    }

    public static SignalInfo parse(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            ArrayList<String> modules = new ArrayList<>();
            JSONArray arr = obj.optJSONArray("modules");
            if (arr != null) {
                for (int i = 0; i < arr.length(); i++) {
                    modules.add(arr.optString(i));
                }
            }
            return new SignalInfo(obj.optString("key", null), obj.optInt("type", -1), obj.optString("value", null),
                    obj.optString("extra", null), modules);
        } catch (Exception e) {
            return null;
        }
    }

    public String getKey() {
        return key;
    }

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public String getExtra() {
        return extra;
    }

    public ArrayList<String> getModuleData() {
        return moduleData;
    }
}
