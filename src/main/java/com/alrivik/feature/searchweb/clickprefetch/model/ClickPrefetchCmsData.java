/*
 * Holds one click-prefetch CMS item, mapped from JSON by fastjson field names: two switches stored
 * as strings, plus white and black lists of URL rules.
 */
package com.alrivik.feature.searchweb.clickprefetch.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

@Keep
public class ClickPrefetchCmsData extends BaseCMSBizData {

    @JSONField(name = "prefetch_switch")
    public String prefetchSwitch;

    @JSONField(name = "white_switch")
    public String whiteSwitch;

    @JSONField(name = "prefetch_white_list")
    public List<UrlData> prefetchWhiteList;

    @JSONField(name = "prefetch_black_list")
    public List<UrlData> prefetchBlackList;

    /**
     * One URL rule; ClickPrefetchConfig reads matchWay 1 as host, 2 as substring, 3 as prefix and
     * any other value as exact match.
     */
    public static class UrlData {
        @JSONField(name = "url")
        public String url;

        @JSONField(name = "match_way")
        public String matchWay;

        @JSONField(name = "deep_switch")
        public String deepSwitch;

    }
}
