/*
 * CMS business data whose one payload is the raw cms_ucache_infos string; nothing here parses it.
 */
package com.alrivik.feature.bandwidth.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * CMS业务对象
 */
@Keep
public class UCacheInfos extends BaseCMSBizData {

    @JSONField(name = "cms_ucache_infos")
    public String data;

}
