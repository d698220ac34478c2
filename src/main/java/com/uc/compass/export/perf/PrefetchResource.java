package com.uc.compass.export.perf;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.uc.compass.export.annotation.EncodingPolicy;
import com.uc.compass.manifest.Manifest;

import java.io.Serializable;
import java.util.Map;

/**
 * preload 协议
 */
public class PrefetchResource implements Serializable {

    /**
     * js 中使用的编码 0代表URL 编码，1代表Base64编码
     */
    @EncodingPolicy
    @JSONField(name = "encoding_policy")
    public int encodingPolicy = 1;

    /**
     * 秒
     */
    @JSONField(name = "expires")
    public long maxAge;
    /**
     * 是否是深度预拉, 暂未使用该字段
     */
    public boolean deep;
    public String version;
    /**
     * type 为 bundle 时要预拉的 bundle 名
     */
    public String bundleName;
    /**
     * 调用类型
     */
    @JSONField(name = "type")
    public String type;
    /**
     * 请求时机,取值[app_start page_start], 为空时,如果type=[data,mtop] 使用默认值page_start
     */
    @JSONField(name = "timing")
    public String timing;
    @JSONField(name = "url")
    public String url;
    /**
     * referer
     */
    @JSONField(name = "referer")
    public String referer;
    /**
     * 请求方法
     */
    @JSONField(name = "method")
    public String method;

    /**
     * 用于离线包资源的URL匹配
     */
    @JSONField(name = "match")
    public Manifest.ParamsMatch match;
    /**
     * 单纯的数据预拉 值为预拉取数据
     */
    @JSONField(name = "data")
    public JSONObject data;
    /**
     * 请求头
     */
    @JSONField(name = "headers")
    public Map<String, String> headers;
    /**
     * 用户自定义某些字段
     */
    public Map<String, String> extra_info;
    /**
     * 是否是 data或者mtop 类型的请求
     */
    @JSONField(serialize = false)
    public boolean isDataOrMTop() {
        // Type comparison is exact and case-sensitive; a null type matches neither.
        return isDataType() || isMTopType();
    }

    /**
     * 是否是数据类型的请求
     */
    @JSONField(serialize = false)
    public boolean isDataType() {
        return "data".equals(type);
    }

    /**
     * 是否是 mtop 类型
     */
    @JSONField(serialize = false)
    public boolean isMTopType() {
        return "mtop".equals(type);
    }

    /**
     * 是否是 page_start时机
     * 当type = data or mtop, 并且 timing字段为空, 则取值为page_start
     * 当 timing = page_start时, 则取值为page_start
     */
    @JSONField(serialize = false)
    public boolean isPageStartTiming() {
        // Null or empty timing counts as page_start only for data or mtop types; any other type
        // with no timing is not page_start.
        return "page_start".equals(timing) ||
                (isDataOrMTop() && TextUtils.isEmpty(timing));
    }
}
