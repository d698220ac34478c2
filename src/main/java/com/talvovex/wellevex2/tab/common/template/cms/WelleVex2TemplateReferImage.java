/*
 * Holds a single reference image URL parsed from the JSON key url.
 */
package com.talvovex.wellevex2.tab.common.template.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

@Keep
public class WelleVex2TemplateReferImage {
    @JSONField(name = "url")
    public String url;
}
