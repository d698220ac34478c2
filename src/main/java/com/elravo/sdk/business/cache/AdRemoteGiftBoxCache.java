/*
 * Keeps, for each slot key, the gift_config entries from interaction_configs in a real-time
 * response, and answers lookups through CacheKeyBuilder. There are two text lookups, with and
 * without a PriceServiceParam, and one config lookup. All three read the same per-slot list, which
 * saveGiftBoxConfigs replaces whole on every save.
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

/**
 * 宝箱配置的 缓存
 */
public class AdRemoteGiftBoxCache {
    private static final String TAG = "AdRemoteGiftBoxService";

    /**
     * 宝箱配置
     * key 为广告位 slotKey，value 为 gift_config 配置列表
     */
    private final Map<String, List<JSONObject>> giftBoxConfigs = new ConcurrentHashMap<String, List<JSONObject>>();

    /**
     * 宝箱配置值获取
     * @param region 广告位
     * @param requestFloor 查询条件
     * @param priceServiceParam 组装扩展数据
     * @return 命中的 value
     */
    @Nullable
    public String getGiftBoxText(String region, Map<String, String> requestFloor, PriceServiceParam priceServiceParam) {
        // A slot that was never saved passes a null list to CacheKeyBuilder.
        List<JSONObject> configList = giftBoxConfigs.get(region);
        return CacheKeyBuilder.findValue(configList, requestFloor, priceServiceParam);
    }

    /**
     * 宝箱配置值获取
     * @param region 广告位
     * @param requestStyle 查询条件
     * @return 命中的 value
     */
    @Nullable
    public String getGiftBoxText(String region, Map<String, String> requestStyle) {
        List<JSONObject> configList = giftBoxConfigs.get(region);
        // This overload matches on the key map alone; the remoteTag 5 text path in AdConfigCache
        // uses it.
        return CacheKeyBuilder.findValue(configList, requestStyle);
    }


    /**
     * 处理宝箱缓存
     * @param region 广告位
     * @param content 配置
     */
    public void saveGiftBoxConfigs(String region, @Nullable JSONObject content) {
        // The do/while(false) block acts as a breakable block: null content, a missing
        // interaction_configs, or an absent or empty gift_config each stop early with an empty
        // list. That empty list is still stored and replaces the slot's earlier configs.
        List<JSONObject> configs = new ArrayList<JSONObject>();
        do {
            if (content == null) {
                break;
            }
            JSONObject interactionConfigs = content.optJSONObject("interaction_configs");
            if (interactionConfigs == null) {
                break;
            }
            JSONArray giftBoxConfigs = interactionConfigs.optJSONArray("gift_config");
            if (giftBoxConfigs == null || giftBoxConfigs.length() <= 0) {
                break;
            }
            for (int i = 0; i < giftBoxConfigs.length(); i++) {
                // Array elements that are not objects are skipped rather than failing the whole
                // save.
                JSONObject config = giftBoxConfigs.optJSONObject(i);
                if (config == null) {
                    continue;
                }
                configs.add(config);
            }
        } while (false);
        putGiftBoxConfigs(region, configs);
    }

    @Nullable
    public CacheFilter getGiftBoxInteraction(String region, Map<String, String> requestFloor, PriceServiceParam priceServiceParam) {
        List<JSONObject> configList = giftBoxConfigs.get(region);
        return CacheKeyBuilder.findConfig(configList, requestFloor, priceServiceParam);
    }

    private void putGiftBoxConfigs(String region, @Nullable List<JSONObject> configs) {
        if (configs == null) {
            return;
        }
        giftBoxConfigs.put(region, configs);
    }
}
