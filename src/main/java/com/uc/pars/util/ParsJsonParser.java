/*
 * Converts between a JSON object holding a "data" array and PackageInfo objects. PackageInfo
 * itself reads and writes each element's fields.
 */
package com.uc.pars.util;

import com.uc.pars.bundle.PackageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParsJsonParser implements ParsConst {
    /**
     * Malformed JSON or a missing data array ends parsing early and returns the packages built so
     * far, possibly none; the list is never null. An element that is not an object passes null to
     * parseFrom.
     */
    public static List<PackageInfo> buildBundleList(String jsonString) {
        List<PackageInfo> bundles = new ArrayList<>();

        try {
            JSONObject dataObj = new JSONObject(jsonString);
            JSONArray datas = dataObj.getJSONArray(TAG_ARRAY);

            for (int i = 0; i < datas.length(); i++) {
                JSONObject json = datas.optJSONObject(i);
                PackageInfo info = new PackageInfo();
                info.parseFrom(json);
                bundles.add(info);
            }
        } catch (JSONException e) {
        }

        return bundles;
    }

    /**
     * Returns an empty string for a null or empty map. Null values are skipped, and map keys are
     * not written.
     */
    public static String bundleInfosToJson(Map<String, PackageInfo> bundleInfos) {
        if (bundleInfos == null || bundleInfos.isEmpty()) return "";

        JSONObject jsonObject = new JSONObject();
        JSONArray array = new JSONArray();

        try {
            jsonObject.put(TAG_ARRAY, array);
        } catch (JSONException e) {
            return "";
        }

        for (PackageInfo info : bundleInfos.values()) {
            if (info == null) continue;

            JSONObject bundleObj = new JSONObject();
            info.serializeTo(bundleObj);
            array.put(bundleObj);
        }

        return jsonObject.toString();
    }

    /**
     * Returns null when the string is not a JSON object or has no data array.
     */
    public static JSONArray getArray(String string) {
        try {
            JSONObject object = new JSONObject(string);
            return object.getJSONArray(TAG_ARRAY);
        } catch (JSONException e) {
        }
        return null;
    }

}
