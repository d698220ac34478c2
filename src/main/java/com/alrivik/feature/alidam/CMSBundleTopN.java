/*
 * Holds a CMS record with one string field that fastjson fills from the key cms_bundle_top_n.
 */
package com.alrivik.feature.alidam;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

@Keep
public class CMSBundleTopN extends BaseCMSBizData {

    @JSONField(name = "cms_bundle_top_n")
    public String cms_bundle_top_n;
}
