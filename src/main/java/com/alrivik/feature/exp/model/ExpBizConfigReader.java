/*
 * Base for typed views over one ExpBizData record. The constructor stores the record, then calls
 * the subclass's disassembleConfig, so parsing happens during construction. Each opt helper looks
 * up a key in the JSON built from the biz_config list, converts the string, and returns the given
 * default when the record is null, the key is missing or empty, or conversion fails.
 */
package com.alrivik.feature.exp.model;

import android.text.TextUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 单个业务类反序列化数据，从ExpBizData中提取各属性，
 * 并解析剩余属性数组
 */
public abstract class ExpBizConfigReader implements ExpConfigParser {

    private ExpBizData mExpBizData;

    /**
     * disassembleConfig runs before the subclass constructor body, so subclasses must not rely on
     * their own constructor code or field initializers having run.
     */
    public ExpBizConfigReader(ExpBizData expBizData) {
        mExpBizData = expBizData;
        disassembleConfig();
    }


    public List<ExpBizData.ConfigData> getBizConfig() {
        return mExpBizData != null ? mExpBizData.bizConfig : null;
    }

    public JSONObject getBizConfig2Json() {
        return mExpBizData != null ? mExpBizData.getBizConfig2Json() : null;
    }

    public String getBizName() {
        return mExpBizData != null ? mExpBizData.bizName: "";
    }

    public boolean getBizSwitch() {
        return mExpBizData != null ? mExpBizData.bizSwitch: false;
    }

    /**
     * For example, "TRUE" gives true, "0" gives false, and a missing key gives defaultValue, since
     * org.json's optString returns an empty string for absent keys.
     */
    public boolean optBoolean(String key, boolean defaultValue) {
        if (getBizConfig2Json() != null) {
            String value = getBizConfig2Json().optString(key);
            if (!TextUtils.isEmpty(value)) {
                return "1".equals(value) || "true".equals(value.toLowerCase());
            }
        }
        return defaultValue;
    }


    /**
     * A value that cannot be parsed, such as "abc", is ignored and the default is returned.
     */
    public double optDouble(String key, double defaultValue) {
        if (getBizConfig2Json() != null) {
            String value = getBizConfig2Json().optString(key);
            if (!TextUtils.isEmpty(value)) {
                try {
                    return Double.valueOf(value);
                } catch (Exception e) {
                }
            }
        }
        return defaultValue;
    }


    /**
     * Integer.valueOf rejects decimals, so "3.5" falls back to defaultValue rather than being
     * truncated.
     */
    public int optInt(String key, int defaultValue) {
        if (getBizConfig2Json() != null) {
            String value = getBizConfig2Json().optString(key);
            if (!TextUtils.isEmpty(value)) {
                try {
                    return Integer.valueOf(value);
                } catch (Exception e) {
                }
            }
        }
        return defaultValue;
    }

    public long optLong(String key, long defaultValue) {
        if (getBizConfig2Json() != null) {
            String value = getBizConfig2Json().optString(key);
            if (!TextUtils.isEmpty(value)) {
                try {
                    return Long.valueOf(value);
                } catch (Exception e) {
                }
            }
        }
        return defaultValue;

    }

    /**
     * An empty stored value cannot be told apart from a missing key; both return defaultValue.
     */
    public String optString(String key, String defaultValue) {
        if (getBizConfig2Json() != null) {
            String value = getBizConfig2Json().optString(key);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return defaultValue;

    }
}
