/*
 * Parsed configuration holding a string-to-string map, an int period, a list of strings and a
 * nested block with a title and a jump link.
 */
package com.alrivik.feature.webwindow.nezha.plugin.data;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;
import java.util.Map;

/**
 * 反诈提醒配置数据模型
 */
@Keep
public class AntiFraudTipsData {
    /**
     * The JSON key typeConfig fills the Java field typeConfigs.
     */
    @JSONField(name = "typeConfig")
    public Map<String, String> typeConfigs;
    @JSONField(name = "blacklistValidPeriod")
    public int blacklistValidPeriod;
    @JSONField(name = "whitelist")
    public List<String> whitelist;
    /**
     * This key is capitalized, OperationalConfig, unlike the other keys.
     */
    @JSONField(name = "OperationalConfig")
    public OperationalData operationalConfig;

    @Keep
    public static class OperationalData {
        @JSONField(name = "title")
        public String title;
        @JSONField(name = "jumpLink")
        public String jumpLink;

    }
}
