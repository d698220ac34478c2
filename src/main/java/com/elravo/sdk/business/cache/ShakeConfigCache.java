/*
 * Parses the "shaking" array nested under "interaction_configs" of a server JSON response into a
 * per-slot list of JSON objects. getShakeContent passes that list and the selection parameters to
 * CacheKeyBuilder.buildContent. A parse must run for a slot before a lookup finds anything, and
 * each parse replaces the slot's earlier list.
 */
package com.elravo.sdk.business.cache;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShakeConfigCache {
    private static final String TAG = "AdRemoteShakeService";

    //存储每个广告位的配置
    private final Map<String, List<JSONObject>> shakeConfigs = new ConcurrentHashMap<>();

    private void saveConfigs(String slotKey, @Nullable List<JSONObject> configs) {
        if (configs != null) {
            shakeConfigs.put(slotKey, configs);
        }
    }

    /**
     * 获取摇一摇配置
     *
     * @param slotKey 广告位
     * @param params  摇一摇 选取参数
     * @return 摇一摇内容
     */
    public @Nullable
    String getShakeContent(String slotKey, Map<String, String> params) {
        return CacheKeyBuilder.buildContent(shakeConfigs.get(slotKey), params);
    }

    /**
     * 解析并缓存摇一摇配置
     * 逻辑：解析返回 Json -> 提取 摇一摇配置 -> 按广告位 缓存下来
     * @param slotKey 缓存到哪
     * @param jsonObject 待解析 Json
     */
    public void parseShakeConfigs(String slotKey, @Nullable JSONObject jsonObject) {
        // A null response or a missing "interaction_configs" object or "shaking" array stores an
        // empty list, clearing the slot's earlier configs; elements that are not objects are
        // skipped.
        List<JSONObject> shakes = new ArrayList<>();
        if (jsonObject != null) {
            // Step1 解析返回Json 提取摇一摇配置
            JSONObject interactionConfigsArr = jsonObject.optJSONObject("interaction_configs");
            if (interactionConfigsArr != null) {
                JSONArray shakingConfigArr = interactionConfigsArr.optJSONArray("shaking");
                if (shakingConfigArr != null && shakingConfigArr.length() > 0) {
                    for (int i = 0; i < shakingConfigArr.length(); i++) {
                        // Step2 逐个缓存
                        JSONObject d = shakingConfigArr.optJSONObject(i);
                        if (d != null) {
                            shakes.add(d);
                        }
                    }
                }
            }
        }
        saveConfigs(slotKey, shakes);
    }
}
