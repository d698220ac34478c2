package com.alrivik.feature.searchpage.velvalio;

import android.text.TextUtils;

import com.ucweb.common.util.thread.ThreadManager;

import com.alrivik.model.SettingFlags;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.fileio2.FileUtils2;

/**
 * Holds the vertical search config: the data file that {@link VerticalSearchCmsModel} downloaded for the
 * "cms_vertical_search" record (its data.json), read once on demand.
 */
public class VelvaLioManager {

    private static final VelvaLioManager INSTANCE = new VelvaLioManager();

    private final VerticalSearchCmsModel cmsModel = new VerticalSearchCmsModel();
    private volatile String verticalSearchConfig;

    public static VelvaLioManager getInstance() {
        return INSTANCE;
    }

    /** The loaded config file's text, null until {@link #loadVerticalSearchConfig} found one. */
    public String getVerticalSearchConfig() {
        return verticalSearchConfig;
    }

    /** Reads the downloaded config file off the UI thread, then runs the callback (also when none exists). */
    public void loadVerticalSearchConfig(Runnable callback) {
        ThreadManager.post(0, () -> {
            try {
                List<VerticalSearchCmsData> list = cmsModel.getCmsData();
                if (list != null && !list.isEmpty() && list.get(0) != null
                        && !TextUtils.isEmpty(list.get(0).mFilePath)) {
                    String text = FileUtils2.readFile(list.get(0).mFilePath);
                    if (!TextUtils.isEmpty(text)) {
                        verticalSearchConfig = text;
                    }
                }
            } catch (Throwable ignore) {
            }
            if (callback != null) {
                callback.run();
            }
        });
    }

    /**
     * The config's engines by category, in the config's order: the config is a JSON object whose keys are the
     * category names, each holding an array of engines (engine_id, name, icon, url). Null while no config is loaded.
     */
    public Map<String, List<VerticalSearchSettingItem>> getEngineMap() {
        String config = verticalSearchConfig;
        if (TextUtils.isEmpty(config)) {
            return null;
        }
        Map<String, List<VerticalSearchSettingItem>> map = new LinkedHashMap<>();
        try {
            JSONObject root = new JSONObject(config);
            Iterator<String> keys = root.keys();
            while (keys.hasNext()) {
                String cate = keys.next();
                JSONArray array = root.optJSONArray(cate);
                if (array == null) {
                    continue;
                }
                List<VerticalSearchSettingItem> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    if (object == null) {
                        continue;
                    }
                    VerticalSearchSettingItem item = new VerticalSearchSettingItem();
                    item.setEngineId(object.optString("engine_id", ""));
                    item.setName(object.optString("name", ""));
                    item.setIconUrl(object.optString("icon", ""));
                    item.setUrl(object.optString("url", ""));
                    list.add(item);
                }
                map.put(cate, list);
            }
        } catch (Exception e) {
            return null;
        }
        return map;
    }

    /** The name of the engine chosen for this engine id; the first engine of the id in the config when none was chosen. */
    public String getSelectedEngine(String engineId) {
        String name = SettingFlags.getStringValue(SELECTED_ENGINE_KEY + engineId, null);
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        Map<String, List<VerticalSearchSettingItem>> map = getEngineMap();
        if (map != null) {
            for (List<VerticalSearchSettingItem> list : map.values()) {
                for (VerticalSearchSettingItem item : list) {
                    if (TextUtils.equals(engineId, item.getEngineId())) {
                        return item.getName();
                    }
                }
            }
        }
        return null;
    }

    /** Stores the engine chosen for this engine id (by name). */
    public void setSelectedEngine(String engineId, VerticalSearchSettingItem item) {
        SettingFlags.setStringValue(SELECTED_ENGINE_KEY + engineId, item.getName());
    }

    private static final String SELECTED_ENGINE_KEY = "vertical_search_engine_";
}
