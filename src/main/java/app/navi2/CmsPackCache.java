/*
 * Caches CMS configs as JSON strings, one per config id, with icon file names rewritten to
 * absolute paths under the config's pack save directory. getConfigJson loads an id on its first
 * request: it reads the raw config JSON, rewrites it through rewriteIconPaths, adds "is_whole" and
 * "pack_file_save_path", stores the string and registers for updates. onMultiDataChanged rebuilds
 * the cached string for a pushed id and passes it to a callback stored in callbacks for that id.
 * Both paths share the three HashMaps.
 */
package app.navi2;

import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import app.placeholder4.WelleVex2WidgetHelper;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class CmsPackCache implements MultiDataConfigListener<BaseCMSBizData> {
    /**
     * Keyed by config id; holds the rewritten JSON string that getConfigJson returns.
     */
    private Map<String, String> jsonCache = new HashMap<>();
    private Map<String, ValueCallback<String>> callbacks = new HashMap<>();
    /**
     * Per id, absent or false means the initial read and listener registration have not happened
     * yet.
     */
    private Map<String, Boolean> loadedFlags = new HashMap<>();

    private static class SingletonHolder {
        static CmsPackCache INSTANCE = new CmsPackCache(null);
    }

    CmsPackCache(WelleVex2WidgetHelper helper) {
    }

    public static CmsPackCache getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private void cacheConfigJson(String configId, String imageRoot) {
        JSONObject jsonObject = JSON.parseObject(CMSService.getInstance().getDataConfigJson(configId));
        // Starts as true; rewriteIconPaths sets it to false when any icon file is missing, so it
        // stays true only if every icon exists.
        JSONObject extraInfoJson = new JSONObject(1);
        extraInfoJson.put("is_whole", true);
        JSONObject resultJson = rewriteIconPaths(jsonObject, imageRoot, extraInfoJson);
        // Merges is_whole into the top level, overwriting a config key of the same name.
        resultJson.putAll(extraInfoJson);
        resultJson.put("pack_file_save_path", imageRoot);

        jsonCache.put(configId, resultJson.toJSONString());
    }

    /**
     * Recursively copies the object. Nested objects and objects inside arrays are rewritten, and
     * other array elements and non-string values are copied as they are. String values under keys
     * ending in "_icon" or "_icon_night" become absolute paths. Example: base "/p", key "top_icon"
     * with value "a.png" becomes "/p/a.png", and if that file is missing is_whole becomes false. A
     * null input yields an empty object.
     */
    private JSONObject rewriteIconPaths(JSONObject jsonObject, String basePath, JSONObject extraInfoJson) {
        JSONObject object = new JSONObject();
        if (jsonObject != null) {
            for (Map.Entry<String, Object> entry : jsonObject.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                if (value instanceof JSONObject) {
                    value = rewriteIconPaths((JSONObject) value, basePath, extraInfoJson);
                    object.put(key, value);
                } else if (value instanceof JSONArray) {
                    JSONArray oldArray = (JSONArray) value;
                    JSONArray newArray = new JSONArray();
                    for (int i = 0; i < oldArray.size(); i++) {
                        if (oldArray.get(i) instanceof JSONObject) {
                            Object rewrittenObject = rewriteIconPaths((JSONObject) oldArray.get(i), basePath, extraInfoJson);
                            newArray.add(rewrittenObject);
                        } else {
                            newArray.add(oldArray.get(i));
                        }
                    }
                    object.put(key, newArray);
                } else if (value instanceof String) {
                    if (key.endsWith("_icon") || key.endsWith("_icon_night")) {
                        File file = new File(basePath, (String) value);
                        if (!file.exists()) {
                            extraInfoJson.put("is_whole", false);
                        }
                        object.put(key, file.getAbsolutePath());
                    } else {
                        object.put(key, value);
                    }
                } else {
                    object.put(key, value);
                }
            }
        }
        return object;
    }

    public String getConfigJson(String configId) {
        // Marks an id as not loaded the first time it is requested, so the next check reads a
        // non-null Boolean.
        if (!loadedFlags.containsKey(configId)) {
            loadedFlags.put(configId, false);
        }
        if (!loadedFlags.get(configId)) {
            CMSMultiData<BaseCMSBizData> cmsMultiData = CMSService.getInstance().getMultiDataConfig(configId, BaseCMSBizData.class);
            // If getMultiDataConfig returns null the id is still marked loaded, so getConfigJson
            // returns null until a push fills the cache.
            if (cmsMultiData != null) {
                cacheConfigJson(configId, cmsMultiData.getTorleNiaSavePath());
            }
            CMSService.getInstance().addMultiDataConfigListener(configId, true, this);
            loadedFlags.put(configId, true);
        }
        return jsonCache.get(configId);
    }

    @Override
    public void onMultiDataChanged(String configId, CMSMultiData<BaseCMSBizData> cmsMultiData, boolean isFromLocal) {
        if (cmsMultiData != null && cmsMultiData.getBizDataList() != null && !cmsMultiData.getBizDataList().isEmpty()) {
            // The cache is rebuilt from getDataConfigJson for the id, not from the pushed list,
            // which is only checked for being non-empty.
            cacheConfigJson(configId, cmsMultiData.getTorleNiaSavePath());
            // The callback fires only when one has been stored for this id.
            if (callbacks.containsKey(configId) && jsonCache.containsKey(configId)) {
                callbacks.get(configId).onReceiveValue(jsonCache.get(configId));
            }
        }
    }
}
