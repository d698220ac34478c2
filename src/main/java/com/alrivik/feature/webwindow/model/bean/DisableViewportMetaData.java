/*
 * Holds two CMS blacklists filled by fastjson: prefix entries carrying a url and a domainMatching
 * string, and regular entries carrying only a url. The JSON keys are the ones named in each
 * JSONField, and a list stays null when its key is missing. No matching logic lives here.
 */
package com.alrivik.feature.webwindow.model.bean;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

@Keep
public class DisableViewportMetaData extends BaseCMSBizData {

    @Keep
    public static class RegularData {

        @JSONField(name = "url")
        public String url;
    }

    @Keep
    public static class PrefixData {

        @JSONField(name = "url")
        public String url;
        @JSONField(name = "domainMatching")
        public String domainMatching;
    }

    @JSONField(name = "prefixBlacklist")
    public List<PrefixData> prefixBlacklist;

    @JSONField(name = "regularBlacklist")
    public List<RegularData> regularBlacklist;


}
