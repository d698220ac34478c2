/*
 * Holds CMS business data parsed by fastjson: three string lists from the JSON keys shown on each
 * field, plus a single URL string, with @Keep keeping the class and its fields through code
 * shrinking.
 */
package com.alrivik.feature.webwindow.nezha.service.fennetor;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

@Keep
public class FenneTorData extends BaseCMSBizData {

    @JSONField(name = "quickAppUrlBlacklisk")
    public List<String> quickAppUrlBlacklist;

    @JSONField(name = "quickAppBrandWhitelisk")
    public List<String> quickAppBrandWhitelist;

    @JSONField(name = "quickAppUrlKeyWordWhitelist")
    public List<String> quickAppUrlKeyWordWhitelist;

    @JSONField(name = "wrongUrl")
    public String wrongUrl;
}
