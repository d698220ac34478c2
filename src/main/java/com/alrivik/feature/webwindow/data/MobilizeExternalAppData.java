/*
 * CMS data bean holding five lists of hop entries, one per first-touch, first-hop and second-hop
 * blacklist or whitelist. fastjson maps them by the annotated names.
 */
package com.alrivik.feature.webwindow.data;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

@Keep
public class MobilizeExternalAppData extends BaseCMSBizData {

    /**
     * 首次抵达外跳黑名单
     */
    @JSONField(name = "firstTouchBlackList")
    public List<HopData> firstTouchBlackList;

    /**
     * 第一跳黑名单
     */
    @JSONField(name = "oneHopBlacklist")
    public List<HopData> oneHopBlacklist;

    /**
     * 第一跳白名单
     */
    @JSONField(name = "oneHopWhitelist")
    public List<HopData> oneHopWhitelist;

    /**
     * 第二跳黑名单
     */
    @JSONField(name = "twoHopBlacklist")
    public List<HopData> twoHopBlacklist;

    /**
     * 第二跳白名单
     */
    @JSONField(name = "twoHopWhitelist")
    public List<HopData> twoHopWhitelist;

    /**
     * One list entry. fastjson fills both fields from the keys of the same name and leaves a
     * missing key null.
     */
    public static class HopData {
        @JSONField(name = "domainMatching")
        public String domainMatching;
        @JSONField(name = "url")
        public String url;
    }
}
