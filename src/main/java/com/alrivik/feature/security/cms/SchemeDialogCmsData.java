package com.alrivik.feature.security.cms;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * One app-launch rule: pages of {@link #pageHost} opening the app {@link #app} (an empty value
 * stands for any).
 */
public class SchemeDialogCmsData extends BaseCMSBizData {
    @JSONField(name = "page_host")
    public String pageHost;

    @JSONField(name = "app")
    public String app;
}
