/*
 * Keeps, for each slot key, the list of big_banner entries found under interaction_configs in a
 * real-time response. It answers text and config lookups by handing that list, with the request's
 * key map, to CacheKeyBuilder. saveBigBannerConfigs must run before lookups can match anything,
 * and each save replaces the slot's whole list.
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
 * big_banner 交互配置缓存
 */

public class AdRemoteBigBannerCache {
    private final static String TAG = "AdRemoteExTaService";

    /**
     * key 为广告位 slotKey，value 为 big_banner 配置列表
     */
    private final Map<String, List<JSONObject>> bigBannerConfigs = new ConcurrentHashMap<String, List<JSONObject>>();


    @Nullable
    public String getBigBannerText(String region, Map<String, String> requestFloor, PriceServiceParam priceServiceParam) {
        // A slot that was never saved passes a null list to CacheKeyBuilder.
        List<JSONObject> configList = bigBannerConfigs.get(region);
        return CacheKeyBuilder.findValue(configList, requestFloor, priceServiceParam);
    }

    @Nullable
    public String getBigBannerText(String region, Map<String, String> requestFloor) {
        List<JSONObject> configList = bigBannerConfigs.get(region);
        return CacheKeyBuilder.findValue(configList, requestFloor);
    }

    /**
     * 保存 big_banner 配置
     */
    public void saveBigBannerConfigs(String region, @Nullable JSONObject content) {
        // The do/while(false) block lets each missing level break out early with the list still
        // empty. An empty list is still stored, so a response without big_banner clears the slot's
        // earlier entries.
        List<JSONObject> configs = new ArrayList<JSONObject>();
        do {
            if (content == null) {
                break;
            }
            JSONObject interactionConfigs = content.optJSONObject("interaction_configs");
            if (interactionConfigs == null) {
                break;
            }
            JSONArray bigBannerConfigs = interactionConfigs.optJSONArray("big_banner");
            if (bigBannerConfigs == null || bigBannerConfigs.length() <= 0) {
                break;
            }
            for (int i = 0; i < bigBannerConfigs.length(); i++) {
                // Array elements that are not objects are skipped, so [{...}, 3] stores one
                // config.
                JSONObject config = bigBannerConfigs.optJSONObject(i);
                if (config == null) {
                    continue;
                }
                configs.add(config);
            }
        } while (false);
        putBigBannerConfigs(region, configs);
    }

    @Nullable
    public CacheFilter getBigBannerInteraction(String region, Map<String, String> requestFloor, PriceServiceParam priceServiceParam) {
        List<JSONObject> configList = bigBannerConfigs.get(region);
        return CacheKeyBuilder.findConfig(configList, requestFloor, priceServiceParam);
    }

    private void putBigBannerConfigs(String region, @Nullable List<JSONObject> configs) {
        if (configs == null) {
            return;
        }
        bigBannerConfigs.put(region, configs);
    }
}
