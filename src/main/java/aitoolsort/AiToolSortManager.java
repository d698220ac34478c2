package aitoolsort;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alrivik.feature.navigation.cms.data.HomePageAiToolData;
import com.alrivik.feature.navigation.dynamic.DynamicToolsResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.prefs2.SharedPrefs;

/**
 * Remembers which rotating AI tool sits in which home slot (slot index to tool key), so that a
 * tool keeps its place across CMS updates while dynamic sorting is on. The slots are saved as a
 * JSON object in the shared preferences.
 */
public final class AiToolSortManager {

    public static final AiToolSortManager INSTANCE = new AiToolSortManager();

    private static final String KEY_SORT_DATA = "homepage_ai_tool_dynamic_sort_data";

    /** Slot index to tool key; sorted so the dump reads slot by slot. */
    private final Map<Integer, String> positions = new TreeMap<>();
    /** The whole CMS tool list, root and folder tools, as last handed over. */
    private final List<HomePageAiToolData> toolData = new ArrayList<>();

    private AiToolSortManager() {
    }

    public synchronized void loadCache() {
        positions.clear();
        String saved = SharedPrefs.getString2(KEY_SORT_DATA, "");
        if (TextUtils.isEmpty(saved)) {
            return;
        }
        try {
            JSONObject json = JSON.parseObject(saved);
            if (json == null) {
                return;
            }
            for (String slot : json.keySet()) {
                String key = json.getString(slot);
                if (!TextUtils.isEmpty(key)) {
                    positions.put(Integer.parseInt(slot), key);
                }
            }
        } catch (Exception e) {
            // A damaged record starts the slots afresh.
            positions.clear();
        }
    }

    public synchronized void saveSortData() {
        JSONObject json = new JSONObject();
        for (Map.Entry<Integer, String> entry : positions.entrySet()) {
            json.put(String.valueOf(entry.getKey()), entry.getValue());
        }
        SharedPrefs.putString(KEY_SORT_DATA, json.toJSONString());
    }

    public synchronized void updateToolData(List<HomePageAiToolData> list) {
        toolData.clear();
        if (list != null) {
            toolData.addAll(list);
        }
    }

    /**
     * Sorts the saved slots from firstSlot on into those whose tool is still among the candidates
     * (valid; the tool is taken out of the candidates so it is not offered again) and those whose
     * tool is known from the CMS list but is no longer a candidate (invalid; its slot is freed).
     * Slots whose tool is gone from the CMS list altogether are dropped.
     */
    public synchronized DynamicToolsResult buildDynamicTools(List<HomePageAiToolData> candidates, int firstSlot) {
        Map<Integer, HomePageAiToolData> validItems = new HashMap<>();
        Map<Integer, HomePageAiToolData> invalidItems = new HashMap<>();
        List<Integer> freed = new ArrayList<>();
        for (Map.Entry<Integer, String> entry : positions.entrySet()) {
            int slot = entry.getKey();
            if (slot < firstSlot) {
                freed.add(slot);
                continue;
            }
            HomePageAiToolData candidate = findByKey(candidates, entry.getValue());
            if (candidate != null) {
                validItems.put(slot, candidate);
                candidates.remove(candidate);
                continue;
            }
            HomePageAiToolData known = findByKey(toolData, entry.getValue());
            if (known != null) {
                invalidItems.put(slot, known);
            }
            freed.add(slot);
        }
        for (Integer slot : freed) {
            positions.remove(slot);
        }
        return new DynamicToolsResult(validItems, invalidItems);
    }

    /**
     * The first candidate whose key is not among the excluded ones; the first candidate when all
     * are excluded; null when there is none.
     */
    public synchronized HomePageAiToolData pickReplacementTool(List<HomePageAiToolData> candidates, List<String> excludedKeys) {
        if (candidates == null || candidates.isEmpty()) {
            return null;
        }
        for (HomePageAiToolData candidate : candidates) {
            if (candidate != null && (excludedKeys == null || !excludedKeys.contains(candidate.key))) {
                return candidate;
            }
        }
        return candidates.get(0);
    }

    public synchronized void recordToolPosition(int slot, String key) {
        if (TextUtils.isEmpty(key)) {
            positions.remove(slot);
        } else {
            positions.put(slot, key);
        }
    }

    public synchronized String dumpSortData() {
        return String.valueOf(positions);
    }

    private static HomePageAiToolData findByKey(List<HomePageAiToolData> list, String key) {
        if (list == null || key == null) {
            return null;
        }
        for (HomePageAiToolData item : list) {
            if (item != null && TextUtils.equals(item.key, key)) {
                return item;
            }
        }
        return null;
    }
}
