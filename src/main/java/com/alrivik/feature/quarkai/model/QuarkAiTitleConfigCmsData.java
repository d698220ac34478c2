/*
 * Carries a CMS-configured title and icon that fastjson parses. imagePath has no JSON name and is
 * left for code to set.
 */
package com.alrivik.feature.quarkai.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

@Keep
public class QuarkAiTitleConfigCmsData extends BaseCMSBizData {
    @JSONField(name = "title")
    public String title;

    @JSONField(name = "icon")
    public String icon;

    public String imagePath;
}
