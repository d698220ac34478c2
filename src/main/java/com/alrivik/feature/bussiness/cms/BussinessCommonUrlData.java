/*
 * Carries one CMS business entry that fastjson fills from the keys scene, type, h5_url,
 * exposure_url and click_url; the JSON key scene lands in the field named key.
 */
package com.alrivik.feature.bussiness.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

@Keep
public class BussinessCommonUrlData extends BaseCMSBizData {

    @JSONField(name = "scene")
    public String key;

    @JSONField(name = "type")
    public String type;

    @JSONField(name = "h5_url")
    public String h5Url;

    @JSONField(name = "exposure_url")
    public String exposureUrl;

    @JSONField(name = "click_url")
    public String clickUrl;

}
