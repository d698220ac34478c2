/*
 * CMS entry that maps the JSON keys js_dat and md5 to a script data URL string and an MD5 string.
 */
package com.alrivik.feature.clouddrive.sniffer;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

public class SnifferCmsData extends BaseCMSBizData {

    @JSONField(name = "js_dat")
    public String jsDataUrl;

    @JSONField(name = "md5")
    public String md5;

}
