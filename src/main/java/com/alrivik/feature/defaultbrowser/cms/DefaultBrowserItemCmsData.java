/*
 * Carries two string values that fastjson binds from the "show" and "content" JSON keys of a CMS
 * record.
 */
package com.alrivik.feature.defaultbrowser.cms;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

public class DefaultBrowserItemCmsData extends BaseCMSBizData {
    @JSONField(name = "show")
    public String show;
    @JSONField(name = "content")
    public String content;
}
