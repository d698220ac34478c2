/*
 * CMS model for an alternative navigation entry. Business id, prefix, title and url come from the
 * JSON keys of the same names, and each getter returns its public field unchanged, so a missing
 * key reads as null.
 */
package com.alrivik.feature.navigation.cms.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

public class AlterNaviData extends BaseCMSBizData {

    @JSONField(name = "biz_id")
    public String bizId;

    @JSONField(name = "prefix")
    public String prefix;

    @JSONField(name = "title")
    public String title;

    @JSONField(name = "url")
    public String url;

    public String getBizId() {
        return bizId;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
