/*
 * Holds one compute outcome: its JSON payload, the module name, how long the run took, and when
 * the object was first created. toJson and parse round-trip these four fields through the settings
 * cache. parse keeps the stored creation time, so later age checks still measure from the first
 * run. markDiffTime and markReferrerMatch write extra keys into the payload in place before it is
 * reported.
 */
package app.teltetix;

import com.uc.util.base.assistant.ExceptionReporter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析和保存 smart client 返回的json
 */
public class SmartClientResult {
    /**
     * Wall-clock creation time; parse overwrites it with the stored value so a reloaded result
     * keeps its age.
     */
    private long initTimeStamp = 0;
    private JSONObject smartJson;
    private String moduleName;
    private long timeCost;

    public SmartClientResult(String moduleName, long timeCost, JSONObject smartJson) {
        this.smartJson = smartJson;
        this.moduleName = moduleName;
        this.timeCost = timeCost;
        this.initTimeStamp = System.currentTimeMillis();
    }

    /**
     * Returns null for blank text, for malformed JSON, or when any field is missing: no payload
     * object, a blank module name, or a negative time, since -1 is the default for absent numbers.
     */
    public static SmartClientResult parse(String json) {
        if (app.util5.StringUtils2.isNotBlank(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONObject smartJson = jsonObject.optJSONObject("smart_json");
                String moduleName = jsonObject.optString("module_name");
                long timeCost = jsonObject.optLong("time_cost", -1);
                long initTimeStamp = jsonObject.optLong("init_time_stamp", -1);
                if (smartJson != null
                        && app.util5.StringUtils2.isNotBlank(moduleName)
                        && timeCost >= 0
                        && initTimeStamp >= 0) {
                    SmartClientResult result = new SmartClientResult(moduleName, timeCost, smartJson);
                    result.initTimeStamp = initTimeStamp;
                    return result;
                }
            } catch (JSONException e) {
                ExceptionReporter.report(e);
            }
        }

        return null;
    }

    public JSONObject getSmartJson() {
        return smartJson;
    }

    /**
     * -1 means there is no payload at all and 0 means the payload lacks the key; callers treat
     * only values above zero as a positive result.
     */
    public int getEdgeCmpSaveToNum() {
        if (smartJson != null) {
            return smartJson.optInt("edge_cmp_save_to_num", 0);
        }
        return -1;
    }

    public String getModuleName() {
        return moduleName;
    }

    public long getTimeCost() {
        return timeCost;
    }

    public String toJson() {
        try {
            JSONObject root = new JSONObject();
            root.put("smart_json", smartJson);
            root.put("module_name", moduleName);
            root.put("time_cost", timeCost);
            root.put("init_time_stamp", initTimeStamp);
            return root.toString();
        } catch (JSONException e) {
            ExceptionReporter.report(e);
        }
        // The settings cache treats an empty string as nothing stored.
        return "";
    }

    public void markReferrerMatch(boolean same) {
        if (smartJson != null) {
            try {
                if (same) {
                    smartJson.put("edge_cmp_pre_is_curr_referrer","1");
                } else {
                    smartJson.put("edge_cmp_pre_is_curr_referrer","0");
                }
            } catch (JSONException e) {
                ExceptionReporter.report(e);
            }
        }
    }

    public void markDiffTime() {
        // Example: an object created at 1,000,000 and called at 1,250,000 stores "250000", in
        // milliseconds as a string.
        long diffTime = System.currentTimeMillis() - initTimeStamp;
        if (smartJson != null) {
            try {
                smartJson.put("edge_cmp_pre_diff_time", String.valueOf(diffTime));
            } catch (JSONException e) {
                ExceptionReporter.report(e);
            }
        }
    }

    @Override
    public String toString() {
        return "SmartClientResult{" +
                "mClientSmartJson=" + smartJson +
                ", mModuleName='" + moduleName + '\'' +
                ", mTimeCost=" + timeCost +
                '}';
    }
}
