package com.alrivik.feature.security.cms;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * One entry of the unsafe-site list: pages of {@link #host} are replaced by the warning page at
 * {@link #warnUrl}.
 */
public class SecurityWarnCmsData extends BaseCMSBizData {
    @JSONField(name = "host")
    public String host;

    @JSONField(name = "warn_url")
    public String warnUrl;
}
