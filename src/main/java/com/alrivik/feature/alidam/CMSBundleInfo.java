/*
 * Holds one CMS business record whose four fields fastjson fills from the JSON keys named in each
 * annotation, with every value kept as a string.
 */
package com.alrivik.feature.alidam;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

@Keep
public class CMSBundleInfo extends BaseCMSBizData {

    @JSONField(name = "bundle_active")
    public String bundleActive;

    @JSONField(name = "bundle_top_n")
    public String bundleTopN;

    @JSONField(name = "bundle_use_rate_top_n")
    public String bundleUseRateTopN;

    @JSONField(name = "type")
    public String type;
}
