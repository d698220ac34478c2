/*
 * Parses the realtime compute settings JSON into two time gaps, a list of trigger positions, a
 * string-to-string stat map and an options string, which callers then read through getters. parse
 * returns null when the text is not a valid JSON object. Missing keys fall back to -1 for the
 * gaps, empty collections, or an empty options string from optString.
 */
package com.alrivik.feature.clouddrive.saveto.smart.apollostr;

import android.util.Log;

import app.util5.StringUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApolloSmartRealtimeConfig {
    //rt 时间间隔周期
    private int maxComputeTimeGap = -1;
    /**
     * -1 means the key was absent; parse keeps optInt's default of -1.
     */
    private int minComputeTimeGap = -1;
    /**
     * Trigger positions checked by containsAction; created here so parse only appends to it.
     */
    private ArrayList<String> computeActionList = new ArrayList<>();
    private HashMap<String, String> statMap = new HashMap<>();

    private String apolloOptions = null;

    /**
     * Builds a config from one JSON object; a JSONException from the outer object or from stat_map
     * is logged with the input text and yields null.
     */
    public static ApolloSmartRealtimeConfig parse(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            ApolloSmartRealtimeConfig config = new ApolloSmartRealtimeConfig();
            String videoUrl = jsonObject.optString("video_url");
            config.minComputeTimeGap = jsonObject.optInt("min_compute_timegap", -1);
            config.maxComputeTimeGap = jsonObject.optInt("max_compute_timegap", -1);
            // 计算触发位置
            JSONArray jsonArray = jsonObject.optJSONArray("trigger_pos");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); ++i) {
                    // optString turns non-string elements into their text, so [1, "seek"] becomes
                    // "1" and "seek".
                    String param = jsonArray.optString(i);
                    config.computeActionList.add(param);
                }
            }
            // stat_map may be a JSON string holding an object, or a nested object that optString
            // renders as text; both are parsed again below, and invalid text makes the whole parse
            // return null.
            String statMapString = jsonObject.optString("stat_map");
            if (StringUtils2.isNotBlank(statMapString)) {
                JSONObject jsonObjectStatMap = new JSONObject(statMapString);
                Iterator iterator = jsonObjectStatMap.keys();
                while (iterator.hasNext()) {
                    String statKey = (String) iterator.next();
                    config.statMap.put(statKey, jsonObjectStatMap.optString(statKey));
                }
            }
            config.apolloOptions = jsonObject.optString("apollo_options");
            return config;
        } catch (JSONException e) {
            Log.e("ConditionApolloSmart", "ConditionRealtimeConfig parse failed!!! "
                    + jsonString + " EXCEPTION: " + e.getMessage());
        }
        return null;
    }

    public String getApolloOptions() {
        return apolloOptions;
    }

    /**
     * Exact, case-sensitive match against the trigger_pos entries.
     */
    public boolean containsAction(String action) {
        return computeActionList != null && computeActionList.contains(action);
    }

    public int getMaxComputeTimeGap() {
        return maxComputeTimeGap;
    }

    public int getMinComputeTimeGap() {
        return minComputeTimeGap;
    }

    /**
     * Returns the live map, so changes made by a caller show up in this config.
     */
    public HashMap<String, String> getStatMap() {
        return statMap;
    }

    /**
     * Leaves out the stat map and the options string.
     */
    @Override
    public String toString() {
        return "ConditionRealtimeConfig" + "{"
                + "mMaxComputeTimeGap=" + maxComputeTimeGap
                + ", mMinComputeTimeGap=" + minComputeTimeGap
                + ", mComputeActionList=" + computeActionList
                + '}';    }
}
