/*
 * Statistics helpers for the filter step: a quad area calculation, a quad-to-text formatter, a
 * node-process-end report, and a builder that turns per-image filter choices into counted stat
 * fields. All methods are static and keep no state.
 */
package com.alrivik.feature.study.edit;

import androidx.annotation.NonNull;

import com.alrivik.business.stat.StatAgent2;
import com.alrivik.feature.study.edit.view.filter.FilterInfo2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;

public class FilterStatUtils {

    /**
     * Shoelace formula over four corners stored as x0,y0,…,x3,y3. The result is signed, so corner
     * order decides the sign. Example: (0,0),(1,0),(1,1),(0,1) gives (2 - 0) * 0.5 = 1, and the
     * reverse order gives -1. Null or fewer than eight values yields 0.
     */
    public static float computeQuadArea(float[] quad) {
        if (quad == null || quad.length < 8) {
            return 0f;
        }
        float[] x = new float[]{quad[0], quad[2], quad[4], quad[6]};
        float[] y = new float[]{quad[1], quad[3], quad[5], quad[7]};
        float area = x[0] * y[1] + x[1] * y[2] + x[2] * y[3] + x[3] * y[0];
        area -= (x[1] * y[0] + x[2] * y[1] + x[3] * y[2] + x[0] * y[3]);
        area = area * 0.5f;
        return area;
    }

    /**
     * Adds one to the count for key, starting at 1 when the key is absent.
     */
    private static void incrementCount(HashMap<Integer, Integer> map, Integer key) {
        Integer count = map.get(key);
        if (count == null) {
            map.put(key, 1);
        } else {
            map.put(key, ++count);
        }
    }

    /**
     * Puts ';' after every value: {1.0f, 2.5f} becomes "1.0;2.5;", an empty array gives "", and
     * null stays null.
     */
    public static String floatArrayToString(float[] quad) {
        if (quad == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (float node : quad) {
            builder.append(node);
            builder.append(";");
        }
        return builder.toString();
    }

    public static void reportNodeProcessEnd(@NonNull String chid, @NonNull String filterResultType, String selectFilterProcess, HashMap<String, String> statMap) {
        HashMap<String, String> otherProperty = new HashMap<>();
        otherProperty.put("ev_ct", "paper_tech");
        otherProperty.put("chid", chid);
        otherProperty.put("filter_result_type", filterResultType);
        if (selectFilterProcess != null) {
            otherProperty.put("select_filter_product", selectFilterProcess);
        }
        // statMap is copied in last, so its keys overwrite the fixed ones above. It must not be
        // null, since HashMap.putAll throws on null.
        otherProperty.putAll(statMap);
        StatAgent2.commit(null, 19999, "paper_node_process_stat_end", null, otherProperty);
    }

    /**
     * Returns null for a null or empty map. Otherwise select_filter lists "key&type|" per entry in
     * the map's iteration order, each filter_<type> counts images, and filter_tab lists distinct
     * filter titles in first-seen order. Example: types 64 and 2, the second with withType64, give
     * filter_64=2 and filter_2=1.
     */
    public static HashMap<String, String> buildFilterStatMap(HashMap<String, EditStatHelper.ImageInfo2> itemInfoMap, CyleRioFilterManager cyleRioFilterManager) {
        HashMap<String, String> map = null;
        if (itemInfoMap != null && itemInfoMap.size() != 0) {
            StringBuilder stringBuilder = new StringBuilder();
            HashMap<Integer, Integer> valuesMap = new HashMap<>();
            HashSet<String> tabNameSet = new LinkedHashSet<>();
            for (Map.Entry<String, EditStatHelper.ImageInfo2> entry : itemInfoMap.entrySet()) {
                // Entries with a null key or a null value are left out of every field.
                if (entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }
                int value = entry.getValue().type;
                stringBuilder.append(entry.getKey()).append("&").append(value).append("|");
                incrementCount(valuesMap, value);
                if (cyleRioFilterManager != null) {
                    FilterInfo2 filterInfo2 = cyleRioFilterManager.findFilter(value);
                    if (filterInfo2 != null) {
                        tabNameSet.add(filterInfo2.getRawTitle());
                    }
                }
                // An image whose own type is already 64 or 1024 is not counted a second time for
                // the matching flag.
                if (value != 64 && entry.getValue().withType64) {
                    incrementCount(valuesMap, 64);
                }
                if (value != 1024 && entry.getValue().withType1024) {
                    incrementCount(valuesMap, 1024);
                }
            }
            map = new HashMap<>();
            map.put("select_filter", stringBuilder.toString());
            for (Map.Entry<Integer, Integer> entry : valuesMap.entrySet()) {
                map.put("filter_" + entry.getKey(), String.valueOf(entry.getValue()));
            }
            stringBuilder = new StringBuilder();
            for (String item : tabNameSet) {
                stringBuilder.append(item).append("|");
            }
            map.put("filter_tab", stringBuilder.toString());
        }
        return map;
    }

}
