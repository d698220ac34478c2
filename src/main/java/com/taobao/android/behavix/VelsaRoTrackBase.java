/*
 * Shared static state and helpers for behavior tracking subclasses: insertion-ordered maps of
 * request records and request nodes, plus maps for exposure records, enter pages and scroll
 * snapshots. The maps are static and unsynchronized, so every subclass and thread uses the same
 * instances. clearIfOverflow empties a map entirely once it passes 200 entries instead of evicting
 * old ones. The argument parsers read fixed positions in a UT-style String array: index 2 for the
 * source marker and index 3 for page stay time.
 */
package com.taobao.android.behavix;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavix.node.RequestNode;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import logging.VelsaRoErrorLogger;
import velsaro.store.ExposeRecord;
import velsaro.store.NodeSnapshot;
import velsaro.store.UserActionNode;

public class VelsaRoTrackBase {

    protected static LinkedHashMap<String, UserActionNode> requestRecords = new LinkedHashMap<>();
    protected static LinkedHashMap<String, RequestNode> requestNodes = new LinkedHashMap<>();
    protected static Map<String, Map<String, ExposeRecord>> nodeExposeRecords = new HashMap<>();
    protected static Map<String, Map<String, ExposeRecord>> userExposeRecords = new HashMap<>();
    protected static Map<String, String> nodeEnterPages = new HashMap<>();
    protected static Map<String, String> userEnterPages = new HashMap<>();
    // Scroll dynamics
    protected static Map<String, NodeSnapshot> nodeScrollRecords = new HashMap<>();
    protected static Map<String, NodeSnapshot> userScrollRecords = new HashMap<>();

    // PageStayTime
    static long parseUtDuration(String[] args) {

        // For example, args[3] = "UT_PageStayTime=1500" returns 1500. Fewer than four elements, a
        // different key, a value that is not a number, or an extra "=" such as
        // "UT_PageStayTime=1=2" (three parts) all return 0. "UT_PageStayTime=" also returns 0,
        // because split drops the trailing empty part and leaves one element.
        if (args == null || args.length < 4) {
            return 0L;
        }

        try {
            String pageStayTime = args[3];

            if (pageStayTime == null) {
                return 0L;
            }

            String[] info = pageStayTime.split("=");
            if (info == null || info.length != 2) {
                return 0L;
            }

            if (!TextUtils.equals("UT_PageStayTime", info[0])) {
                return 0L;
            }

            long stayTime = 0L;

            String stayTimeParam = info[1];

            if (!TextUtils.isEmpty(stayTimeParam)) {
                try {
                    stayTime = Long.parseLong(stayTimeParam);
                } catch (NumberFormatException e) {

                }

            }

            return stayTime;
        } catch (Exception e) {

            VelsaRoErrorLogger.logException("getPageStayTime", null, null, e);

        }

        return 0L;
    }

    /**
     * A null snapshot gives an empty object, not null. Only the start time and start offsets come
     * from the snapshot: startIndex fills X and endIndex fills Y. End values, duration and speeds
     * are zero, and both directions are "unchanged".
     */
    protected static JSONObject buildScrollInfo(NodeSnapshot scrollInfo) {
        if (scrollInfo == null) {
            return new JSONObject();
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("scrollStartTime", scrollInfo.timestamp);
        jsonObject.put("scrollEndTime", 0);
        jsonObject.put("scrollDuration", 0L);
        jsonObject.put("scrollStartOffsetX", scrollInfo.startIndex);
        jsonObject.put("scrollStartOffsetY", scrollInfo.endIndex);
        jsonObject.put("scrollEndOffsetX", 0);
        jsonObject.put("scrollEndOffsetY", 0);
        jsonObject.put("scrollSpeedX", 0L);
        jsonObject.put("scrollSpeedY", 0L);
        jsonObject.put("scrollDirectionX", "unchanged");
        jsonObject.put("scrollDirectionY", "unchanged");
        return jsonObject;
    }

    static String getSourceType(String[] args) {
        boolean fromUTPlugin = false;

        try {

            // Only an exact "bizArgsFrom=UTPlugin" at index 2 returns "ut". Anything else,
            // including null or short args, returns "bx".
            if (args != null && args.length >= 3) {

                String s = args[2];
                if (s != null && TextUtils.equals("bizArgsFrom=UTPlugin", s)) {
                    fromUTPlugin = true;
                }
            }
        } catch (Exception e) {

            VelsaRoErrorLogger.logException("isFromUTPlugin", null, null, e);

        }

        if (fromUTPlugin) {
            return "ut";
        } else {
            return "bx";
        }
    }

    protected static void clearIfOverflow(Map map) {
        // The test is strictly greater than 200, so a map is cleared completely when it reaches
        // 201 entries. A null map is ignored.
        if (map != null && map.size() > 200) {
            map.clear();
        }
    }
}
