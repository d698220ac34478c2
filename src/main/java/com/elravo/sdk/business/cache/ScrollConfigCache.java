/*
 * Parses the "horizontal_scrolling" array nested under "interaction_configs" of a server JSON
 * response into a per-slot list of JSON objects. All three lookups pass that list to
 * CacheKeyBuilder: buildContent with or without a PriceServiceParam, or buildTemplate to get a
 * CacheFilter. parseScrollConfigs must run for a slot first, and each parse replaces that slot's
 * previous list.
 */
package com.elravo.sdk.business.cache;

import androidx.annotation.Nullable;

import com.elravo.sdk.service.PriceServiceParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScrollConfigCache {
    private static final String TAG = "AdRemoteScrollService";

    //存储每个广告位的配置
    private final Map<String, List<JSONObject>> scrollConfigs = new ConcurrentHashMap<>();

    private void saveConfigs(String slotKey, @Nullable List<JSONObject> configs) {
        if (configs != null) {
            scrollConfigs.put(slotKey, configs);
        }
    }

    /**
     * 获取滚动配置模板内容
     *
     * @param slotKey    广告位
     * @param params     选取参数
     * @param priceParam 选取使用的参数
     * @return 滑动模板
     */
    public @Nullable
    String getScrollContent(String slotKey, Map<String, String> params, PriceServiceParam priceParam) {
        // For a slot that was never parsed, the map lookup yields null, and that null is what
        // CacheKeyBuilder receives.
        return CacheKeyBuilder.buildContent(scrollConfigs.get(slotKey), params, priceParam);
    }

    /**
     * 获取滚动配置模板内容
     * @param slotKey 广告位
     * @param params  选取参数
     * @return 滑动模板内容
     */
    public @Nullable String getScrollContentDefault(String slotKey, Map<String, String> params) {
        return CacheKeyBuilder.buildContent(scrollConfigs.get(slotKey), params);
    }

    /**
     * 解析并缓存每个广告位的滑动配置
     * 逻辑：解析返回 Json -> 提取 滑动配置 -> 按广告位 缓存下来
     * @param slotKey 缓存到哪
     * @param jsonObject 待解析 Json
     */
    public void parseScrollConfigs(String slotKey, @Nullable JSONObject jsonObject) {
        // An empty list is stored when the response is null, lacks "interaction_configs", or its
        // "horizontal_scrolling" array is missing or empty, so the slot's earlier configs are
        // dropped; elements that are not objects are skipped.
        List<JSONObject> scrollList = new ArrayList<>();
        if (jsonObject != null) {
            // Step1 解析返回Json 提取滑动配置
            JSONObject interactionConfigsJsonArray = jsonObject.optJSONObject("interaction_configs");
            if (interactionConfigsJsonArray != null) {
                JSONArray horizontalScrollingJsonArray = interactionConfigsJsonArray.optJSONArray("horizontal_scrolling");
                if (horizontalScrollingJsonArray != null && horizontalScrollingJsonArray.length() > 0) {
                    for (int i = 0; i < horizontalScrollingJsonArray.length(); i++) {
                        // Step2 逐个缓存
                        JSONObject scrollConfigJsonArray = horizontalScrollingJsonArray.optJSONObject(i);
                        if (scrollConfigJsonArray != null) {
                            scrollList.add(scrollConfigJsonArray);
                        }
                    }
                }
            }
        }
        saveConfigs(slotKey, scrollList);
    }

    /**
     * 获取滑动模板配置
     *
     * @param slotKey    广告位
     * @param params     选取参数
     * @param priceParam 选取使用的参数
     * @return 滑动模板
     */
    public @Nullable
    CacheFilter getScrollTemplate(String slotKey, Map<String, String> params, PriceServiceParam priceParam) {
        // Reads the same stored list as the content methods; only the CacheKeyBuilder call
        // differs.
        return CacheKeyBuilder.buildTemplate(scrollConfigs.get(slotKey), params, priceParam);
    }
}
