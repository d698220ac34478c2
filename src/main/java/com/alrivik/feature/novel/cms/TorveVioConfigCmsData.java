/*
 * Holds CMS settings parsed by fastjson from snake_case keys: a worker version string and two
 * integer worker settings, with @Keep protecting the fields from shrinking.
 */
package com.alrivik.feature.novel.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

@Keep
public class TorveVioConfigCmsData extends BaseCMSBizData {
    // worker支持版本
    @JSONField(name = "worker_ver")
    public String workerSupportVersion;
    @JSONField(name = "worker_intercept_interval")
    public int workerInterceptInterval;
    @JSONField(name = "request_worker_timeout")
    public int requestWorkerTimeout;
}
