package com.alrivik.pelvedor.cms;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * CMS config bound by fastjson names; bizId and bundleName are joined with no space in toString.
 */
public class AliHealthCMSData extends BaseCMSBizData {

    @JSONField(name = "bundle_name")
    public String bundleName;
    @JSONField(name = "url_prefix")
    public String urlPrefix;
    @JSONField(name = "url_regul")
    public String urlRegul;
    @JSONField(name = "biz_id")
    public String bizId;

    @Override
    public String toString() {
        return  "[" + bizId + bundleName + " " + urlPrefix + " " + urlRegul + "]";
    }
}
