/*
 * Holds the settings for URL connection detection, which fastjson fills from CMS JSON keys such as
 * enable_detect and connect_timeout. Parsing matches the JSONField names, not the Java field
 * names.
 */
package com.alrivik.base.connectcheck.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

@Keep
public class UrlConnectionDetectConfigCmsData extends BaseCMSBizData {
    /**
     *  是否开启
     */
    @JSONField(name = "enable_detect")
    public boolean enableDetect;
    /**
     * 连接超时时间
     */
    @JSONField(name = "connect_timeout")
    public int connectTimeout;

    /**
     * 快速连通最大rtt
     */
    @JSONField(name = "detect_max_rtt")
    public int detectMaxRtt;

    /**
     * 最大探测数量
     */
    @JSONField(name = "max_detect_count")
    public int maxDetectCount;

    /**
     * 最大并发探测数量
     */
    @JSONField(name = "max_concurrent")
    public int maxConcurrent;

    /**
     * 探测间隔
     */
    @JSONField(name = "detect_interval")
    public int detectInterval;

    /**
     * 缓存时间
     */
    @JSONField(name = "cache_valid_duration")
    public int cacheValidDuration;
}
