/*
 * CMS blacklist for navigation sync: a list of url entries, each pairing a url with a whole_match
 * flag that is kept as a string rather than a boolean.
 */
package com.alrivik.feature.navigation.cms.data;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

@Keep
public class CMSSyncBlackListData extends BaseCMSBizData {

    @JSONField(name = "navi_sync_black_list")
    public List<UrlData> syncBlackList;

    @Keep
    public static class UrlData {

        @JSONField(name = "url")
        public String url;

        @JSONField(name = "whole_match")
        public String wholeMatch;

    }
}
