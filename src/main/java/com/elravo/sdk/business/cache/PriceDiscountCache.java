/*
 * Parses the "price_discount" array of a server JSON response into a per-slot list of JSON
 * objects. getContent hands that list and the filter parameters to CacheKeyBuilder.buildContent.
 * parseDiscounts must run for a slot before getContent can find anything, and each parse replaces
 * the slot's previous list.
 */
package com.elravo.sdk.business.cache;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PriceDiscountCache {
    private static final String TAG = "AdRemotePriceDiscountService";

    //存储每个广告位的配置
    private final Map<String, List<JSONObject>> discountConfigs = new ConcurrentHashMap<>();

    private void saveConfigs(String slotKey, @Nullable List<JSONObject> configs) {
        if (configs != null) {
            discountConfigs.put(slotKey, configs);
        }
    }

    /**
     * 获取折扣服务配置内容
     *
     * @param slotKey 广告位
     * @param params  filter 选取参数
     * @return 展示内容
     */
    @Nullable
    public String getContent(String slotKey, Map<String, String> params) {
        return CacheKeyBuilder.buildContent(discountConfigs.get(slotKey), params);
    }

    /**
     * 解析并缓存折扣配置
     * 逻辑：解析返回 Json -> 提取 价格折扣配置 -> 按广告位 缓存下来
     * @param slotKey 缓存到哪
     * @param jsonObject 待解析 Json
     */
    public void parseDiscounts(String slotKey, @Nullable JSONObject jsonObject) {
        // A null response or a missing or empty array still stores an empty list, so an earlier
        // config for the slot is cleared, not kept; elements that are not objects are skipped.
        List<JSONObject> discounts = new ArrayList<>();
        if (jsonObject != null) {
            // Step1 解析返回Json 提取价格折扣配置
            JSONArray priceArr = jsonObject.optJSONArray("price_discount");
            if (priceArr != null && priceArr.length() > 0) {
                for (int i = 0; i < priceArr.length(); i++) {
                    // Step2 逐个缓存
                    JSONObject d = priceArr.optJSONObject(i);
                    if (d != null) {
                        discounts.add(d);
                    }
                }
            }
        }
        saveConfigs(slotKey, discounts);
    }
}
