/*
 * CMS record holding keyword-query settings. fastjson fills each public field from the JSON key
 * named in its annotation, and the class adds no logic of its own.
 */
package com.alrivik.feature.dralelio.cmsmodel;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * Inherits the common CMS record fields from BaseCMSBizData.
 */
public class ImeSearchKeywordItem extends BaseCMSBizData {

    // 输入法劫持强制开启关键词查询
    @JSONField(name = "queryType")
    public int queryType;

    // 输入法劫持强制开启关键词查询的跳转链接
    @JSONField(name = "smUrl")
    public String smUrl;

    // 输入法劫持强制开启关键词查询的跳转链接参数名
    @JSONField(name = "urlQueryKey")
    public String urlQueryKey;

    // 输入法劫持辅助检测强制开启关键词查询的url匹配正则
    @JSONField(name = "urlMatcher")
    public String urlMatcher;

    @JSONField(name = "referrer")
    public String referrer;

    // 是否启用mock
    @JSONField(name = "mockVisit")
    public boolean mockVisit;

    // 启用mock后，mock时的js代码
    @JSONField(name = "mockJS")
    public String mockJS;

    // 启用mock后，mock的超时时间
    @JSONField(name = "mockTimeout")
    public int mockTimeout;
}
