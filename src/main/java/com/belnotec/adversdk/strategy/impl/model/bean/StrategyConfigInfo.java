/*
 * Default strategy configuration record, parsed by fastjson from one business item. Most settings
 * are plain strings, while the price mapper, request limit and settlement ratio fields are kept as
 * JSON objects. The helper methods read those objects with fallbacks: "0" when there is no price
 * mapper, 0 for missing limits, and 1.0 for any settlement ratio that is empty or cannot be
 * parsed.
 */
package com.belnotec.adversdk.strategy.impl.model.bean;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.HashMap;
import java.util.Map;

import toolkit.StringUtil;

/**
 * 预加载策略，默认配置对象
 */
public class StrategyConfigInfo extends BaseStrategyBizData {
    /**
     * 媒体应用识别字段
     */
    @JSONField(name = "ad_app")
    public String adApp;

    /**
     * 广告子源类型识别字段
     */
    @JSONField(name = "ad_sdk_type")
    public String adSdkType;

    /**
     * 广告子源由CMS 定义的用于归一的使用的id
     */
    @JSONField(name = "ad_sdk_id")
    public String adSdkId;

    /**
     * 广告子源的展示名称（策略配置）
     */
    @JSONField(name = "ad_sdk_name")
    public String adSdkName;

    /**
     * 广告子源价格
     */
    @JSONField(name = "ad_sdk_price")
    public String adSdkPrice;

    /**
     * 广告子源价格表
     */
    @JSONField(name = "ad_sdk_price_mapper")
    public JSONObject adSdkPriceMapper;

    /**
     * 广告子源价格单位
     */
    @JSONField(name = "ad_sdk_price_unit")
    public String adSdkPriceUnit;

    /**
     * SDK自动抛出的超时时间
     */
    @JSONField(name = "ad_sdk_timeout")
    public String adSdkTimeout;

    /**
     * 广告策略类型
     */
    @JSONField(name = "ad_scheme")
    public String adScheme;

    /**
     * 广告投放接口启动类型
     */
    @JSONField(name = "ad_start_type")
    public String adStartType;

    /**
     * 广告加载出SDK的 缓存时长
     */
    @JSONField(name = "ad_cache_expired")
    public String adCacheExpired;

    /**
     * 广告请求限制，即：在多少时间之内最多请求多少次
     */
    @JSONField(name = "ad_req_limit")
    public JSONObject adReqLimit;

    /**
     * 渠道分销比例
     */
    @JSONField(name = "ad_settlement_ratio")
    public JSONObject adSettlementRatio;

    /**
     * 广告展示次数
     */
    @JSONField(name = "ad_show_times")
    public String adShowTimes;

    /**
     * Keeps "-1" when the JSON has no such key.
     */
    @JSONField(name = "ad_sdk_comparetimes")
    public String adSdkCompareTimes = "-1";

    /**
     * 默认价格
     */
    public String getDefaultPrice() {
        if (adSdkPriceMapper != null) {
            return adSdkPriceMapper.getString("default");
        }
        return "0";
    }

    /**
     * 获取请求的间隔
     */
    public long getLimitInterval() {
        try {
            if (adReqLimit != null) {
                return adReqLimit.getLongValue("time_interval");
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * 获取最大的请求数
     */
    public long getLimitReqCount() {
        try {
            if (adReqLimit != null) {
                return adReqLimit.getLongValue("req_times");
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * 获取渠道分销比例
     */
    public Map<String, Double> getSettlementRatios() {
        if (adSettlementRatio == null
                || adSettlementRatio.getInnerMap() == null
                || adSettlementRatio.getInnerMap().isEmpty()) {
            return null;
        }

        Map<String, Double> ratioMap =
                new HashMap<>(adSettlementRatio.getInnerMap().size());
        for (Map.Entry<String, Object> entry : adSettlementRatio.entrySet()) {
            if (entry == null) {
                continue;
            }
            String key = entry.getKey();

            if (StringUtil.isEmpty(key)) {
                continue;
            }

            // A non-string value, such as a JSON number, is read through its string form.
            String valueStr = entry.getValue() == null ? null : entry.getValue().toString();
            double realValue = 1.0;
            if (!StringUtil.isNotEmpty(valueStr)) {
                valueStr = "1.0";
            }
            if (valueStr != null && valueStr.length() != 0) {
                try {
                    realValue = Double.parseDouble(valueStr);
                } catch (Exception ignore) {
                }
            }
            // Every non-empty key gets an entry, so the map's size matches the number of non-empty
            // keys.
            ratioMap.put(key, realValue);
        }
        return ratioMap;
    }

    /**
     * 判断是否需要判断限制
     */
    public boolean shouldCheckLimit() {
        return adReqLimit != null;
    }
}
