/*
 * CMS record that fastjson fills from the keys forbidden_switch, black_list and white_list;
 * UaBlockChecker treats a forbidden_switch of "1" as enabled and checks each UrlData url according
 * to its match_way.
 */
package com.alrivik.feature.useragent.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

@Keep
public class UaCmsData extends BaseCMSBizData {


    @JSONField(name = "forbidden_switch")
    public String forbiddenSwitch;

    @JSONField(name = "black_list")
    public List<UrlData> blackList;

    @JSONField(name = "white_list")
    public List<UrlData> whiteList;


    public static class UrlData {

        @JSONField(name = "url")
        public String url;

        @JSONField(name = "match_way")
        public String matchWay;
    }

}
