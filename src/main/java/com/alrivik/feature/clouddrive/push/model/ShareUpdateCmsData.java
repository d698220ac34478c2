/*
 * CMS business record whose two string fields fastjson binds to the JSON keys "value" and "num".
 */
package com.alrivik.feature.clouddrive.push.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

public class ShareUpdateCmsData extends BaseCMSBizData {
    @JSONField(name = "value")
    public String value;
    @JSONField(name = "num")
    public String num;
}
