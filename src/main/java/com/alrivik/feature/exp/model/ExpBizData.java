/*
 * Holds one experiment business record from the CMS: a name, an on/off switch and a list of
 * key/value config entries. getBizConfig2Json flattens that list into a JSONObject, which
 * ExpBizConfigReader subclasses query for typed values. On its own, disassembleConfig returns the
 * record unchanged.
 */
package com.alrivik.feature.exp.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class ExpBizData implements ExpConfigParser {

    @JSONField(name = "biz_name")
    public String bizName;


    // 业务开关，默认为false
    @JSONField(name = "biz_switch")
    public boolean bizSwitch;


    @JSONField(name = "biz_config")
    public List<ConfigData> bizConfig;

    public ExpBizData() {
    }

    @Override
    public ExpBizData disassembleConfig() {
        return this;
    }


    public List<ConfigData> getBizConfig() {
        return bizConfig;
    }

    /**
     * 将biz_config数组 转换为json
     */
    public JSONObject getBizConfig2Json() {
        JSONObject jsonObject = new JSONObject();
        if (bizConfig != null && !bizConfig.isEmpty()) {
            for (ConfigData item : bizConfig) {
                String key = item.configKey;
                Object value = item.configValue;
                try {
                    jsonObject.put(key, value);
                } catch (JSONException e) {
                }
            }
        }
        return jsonObject;

    }

    @Keep
    public class ConfigData{
        // 配置名
        @JSONField(name = "config_key")
        public String configKey;


        // 配置数据
        @JSONField(name = "config_value")
        public String configValue;


    }

    public String getBizName() {
        return bizName;
    }

    public boolean getBizSwitch() {
        return bizSwitch;
    }

    public void setBizConfig(List<ConfigData> bizConfig) {
        this.bizConfig = bizConfig;
    }

    public void setBizName(String bizName) {
        this.bizName = bizName;
    }

    public void setBizSwitch(boolean bizSwitch) {
        this.bizSwitch = bizSwitch;
    }
}
