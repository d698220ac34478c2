/*
 * Holds, for each slot key, the ad show templates read from the first slot_configs entry of a
 * real-time response, and hands them out once through takeTemplates. Image slots, as decided by
 * SlotTypeChecker, use images_ad_show_templates and all other slots use
 * disposable_ad_show_templates.
 */
package com.elravo.sdk.business.cache;

import androidx.annotation.Nullable;

import com.elravo.sdk.service.SlotTypeChecker;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdShowTemplateCache {
    private static final String TAG = "m-tpa";

    /**
     * key = slotKey
     * value = adShowTemplates
     */
    private final Map<String, JSONArray> templateCache = new ConcurrentHashMap<String, JSONArray>();

    private void putTemplates(String region, @Nullable JSONArray templates) {
        // Null or empty arrays remove the slot's entry instead of being stored, so takeTemplates
        // returns null rather than an empty array.
        if (templates == null || templates.length() <= 0) {
            templateCache.remove(region);
        } else {
            templateCache.put(region, templates);
        }
    }

    @Nullable
    public JSONArray takeTemplates(String region) {
        // 取出并移除缓存，不存在时返回 null
        return templateCache.remove(region);
    }

    /**
     * 处理动态模版缓存
     *
     * @param region 广告位
     * @param content 配置
     */
    public void saveTemplates(String region, @Nullable JSONObject content) {
        // Starts as an empty array, so null content or a missing slot_configs falls through to
        // putTemplates and clears the slot.
        JSONArray adShowTemplates = new JSONArray();
        if (content != null) {
            JSONArray slotConfigs = content.optJSONArray("slot_configs");
            if (slotConfigs != null && slotConfigs.length() > 0) {
                // Only the first slot_configs entry is read, whatever its slot_key.
                JSONObject slotConfig = slotConfigs.optJSONObject(0);
                if (slotConfig != null) {
                    if (SlotTypeChecker.isImagesSlot(region)) {
                        adShowTemplates = slotConfig.optJSONArray("images_ad_show_templates");
                    } else {
                        adShowTemplates = slotConfig.optJSONArray("disposable_ad_show_templates");
                    }
                }
            }
        }
        putTemplates(region, adShowTemplates);
    }
}
