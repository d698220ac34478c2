/*
 * Turns a JSON config string into a CacheIndex. The top-level "version" becomes the timestamp.
 * Each object in "events" that has an "hw_param_switch" object and a non-empty "name" becomes a
 * ReaderConfig, stored under its name and listed under a group key. Empty or malformed input
 * returns null, while unusable single events are skipped and the rest still parse.
 */
package highway;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import app.data2.CacheIndex;
import app.data2.ReaderConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析高速通道配置的 json 字符串，把它转化为 CacheIndex 数据模型。
 */
public class HighwayConfigParser {

    private static final String TAG = "HighwayConfigParser";

    public static CacheIndex parse(String configStr) {
        if (TextUtils.isEmpty(configStr)) {
            Log.e(TAG, "parse: configStr is empty");
            return null;
        }

        JSONObject configObj;
        try {
            configObj = new JSONObject(configStr);
        } catch (JSONException e) {
            Log.e(TAG, "parse: create config object error", e);
            return null;
        }

        CacheIndex index = new CacheIndex();
        // optLong yields 0 when "version" is missing or not numeric.
        index.timestamp = configObj.optLong("version");
        JSONArray eventArray = configObj.optJSONArray("events");
        if (eventArray != null && eventArray.length() != 0) {
            for (int i = 0; i < eventArray.length(); ++i) {
                JSONObject eventObj = eventArray.optJSONObject(i);
                // Elements of "events" that are not JSON objects are skipped.
                if (eventObj == null) continue;

                ReaderConfig rs;
                JSONObject paramSwitchObj = eventObj.optJSONObject("hw_param_switch");
                if (paramSwitchObj == null) {
                    Log.e("HighwayStrategyParser", "parse: paramSwitchObject is null");
                    rs = null;
                } else {
                    rs = new ReaderConfig();
                    rs.name = eventObj.optString("name");
                    rs.id = eventObj.optLong("id");
                    // A missing "invalid" key counts as 1, so the strategy is invalid by default.
                    // Any value other than 1 makes it valid.
                    rs.invalid = paramSwitchObj.optInt("invalid", 1) == 1;
                    // When the keys are absent, batch defaults to 1, batch_value to 10 and mingap
                    // to 5.
                    rs.batch = paramSwitchObj.optInt("batch", 1);
                    rs.batchValue = paramSwitchObj.optInt("batch_value", 10);
                    rs.minGap = paramSwitchObj.optInt("mingap", 5);
                    String ratio = paramSwitchObj.optString("ratio");
                    if (!TextUtils.isEmpty(ratio)) {
                        // 比例格式为 "分子:分母"
                        String[] ratioParts = ratio.split(":");
                        // "3:100" sets 3 and 100. "3", "3:" (split drops the trailing empty part)
                        // and "1:2:3" all leave both ratio fields untouched.
                        if (ratioParts != null && ratioParts.length == 2) {
                            // A part that is not an integer falls back to 0 for the numerator and
                            // 100 for the denominator.
                            rs.ratioNumerator = parseInt(ratioParts[0], 0);
                            rs.ratioDenominator = parseInt(ratioParts[1], 100);
                        }
                    }
                }

                if (rs == null) {
                    Log.e(TAG, "parse: highwayStrategy is null");
                    continue;
                }

                // optString returns "" for a missing name, so events without a name are dropped
                // here.
                if (TextUtils.isEmpty(rs.name)) {
                    Log.e(TAG, "parse: keyName is empty");
                    continue;
                }

                index.entries.put(rs.name, rs);

                // The group key is the third dot-separated part of the name: "a.b.c.d" goes to
                // group "c", and "a.b" goes to group "".
                String groupKey = "";
                if (!TextUtils.isEmpty(rs.name)) {
                    String[] splits = rs.name.split("\\.");
                    if (splits.length > 2) {
                        groupKey = splits[2];
                    }
                }
                List<String> keys = index.groups.get(groupKey);
                if (keys == null) {
                    keys = new ArrayList<>();
                    index.groups.put(groupKey, keys);
                }
                keys.add(rs.name);
            }
        }
        return index;
    }

    /**
     * Returns defaultValue for null or empty input. A parse failure is logged and also returns
     * defaultValue.
     */
    private static int parseInt(String value, int defaultValue) {
        if (value == null || value.length() == 0) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            Log.e("ParseUtil", "error while parsing ".concat(value));
            return defaultValue;
        }
    }
}
