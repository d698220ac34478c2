/*
 * Builds a search-parameter record from either a web-core biz-info map or a page delegate, and the
 * JSON names let fastjson map its fields to and from JSON. Neither factory sets url or resType, so
 * both stay null.
 */
package com.alrivik.feature.searchweb.searchparams;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.alrivik.feature.webwindow.webview.WebPageDelegate;

import java.util.HashMap;

@Keep
public class SearchParamItem {
    @JSONField(name = "hid")
    public String hid;
    @JSONField(name = "pos")
    public String pos;
    @JSONField(name = "sc_name")
    public String scName;
    @JSONField(name = "resId")
    public String resId;
    @JSONField(name = "url")
    public String url;
    @JSONField(name = "resType")
    public String resType;

    /**
     * Reads keys prefixed uc-biz-sm_, and any missing key leaves its field null. A null map throws
     * NullPointerException.
     */
    public static SearchParamItem fromWebCoreBizInfo(HashMap<String, String> bizInfo) {
        SearchParamItem param = new SearchParamItem();
        param.hid = bizInfo.get("uc-biz-sm_hid");
        param.scName = bizInfo.get("uc-biz-sm_sc_name");
        param.pos = bizInfo.get("uc-biz-sm_pos");
        param.resId = bizInfo.get("uc-biz-sm_video_id");
        // resId takes the video id and falls back to the novel id only when the video id is null
        // or empty. For example, video "" and novel "n1" gives "n1".
        if (TextUtils.isEmpty(param.resId)) {
            param.resId = bizInfo.get("uc-biz-sm_novel_id");
        }
        return param;
    }

    public static SearchParamItem fromWebPageDelegate(WebPageDelegate webPageDelegate) {
        SearchParamItem param = new SearchParamItem();
        param.hid = webPageDelegate.getHid();
        param.scName = webPageDelegate.getScName();
        param.pos = webPageDelegate.getPos();
        param.resId = webPageDelegate.getResId();
        return param;
    }
}
