/*
 * Fastjson-mapped CMS entry holding the list under empty_page_white_list; each UrlData gives a url
 * and a domainMatching flag, where "1" compares the url against a host only.
 */
package com.alrivik.feature.webwindow.emptyscreen.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

@Keep
public class EmptyScreenWhiteListData extends BaseCMSBizData {

    @JSONField(name = "empty_page_white_list")
    public List<UrlData> emptyWhiteList;

    public static class UrlData {

        @JSONField(name = "domainMatching")
        public String domainMatching;

        @JSONField(name = "url")
        public String url;

    }

}
