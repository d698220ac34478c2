/*
 * CMS item carrying a pre_read_black_list array, each entry pairing a domainMatching string with a
 * url string. The entry class is static, so it can be built without an outer instance.
 */
package com.alrivik.feature.webwindow.nezha.plugin.data;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

/**
 * CMS配置：预读黑名单域名数据模型
 */

@Keep
public class PreReadCmsData extends BaseCMSBizData {
    @JSONField(name = "pre_read_black_list")
    public List<PreReadCmsData.PreReadBlackUrlData> blackList;

    public static class PreReadBlackUrlData {
        @JSONField(name = "domainMatching")
        public String domainMatching;
        @JSONField(name = "url")
        public String url;
    }
}
