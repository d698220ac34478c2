/*
 * CMS payload holding two string prefixes, which fastjson binds from the keys ssr_prefix and
 * csr_prefix.
 */
package com.alrivik.push.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

@Keep
public class PushSsrTestData extends BaseCMSBizData {
    @JSONField(name = "ssr_prefix")
    public String ssrPrefix;

    @JSONField(name = "csr_prefix")
    public String csrPrefix;

}
