/*
 * Holds the blacklist of urls that cannot be sent to a PC; each entry pairs a url with a
 * domainMatching mode string.
 */
package com.alrivik.feature.mainmenu.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

/**
 * @Description 发送网址到电脑的黑名单配置数据
 */
@Keep
public class SendUrlToPcCmsData extends BaseCMSBizData {
    /**
     * 黑名单网址列表
     */
    @JSONField(name = "blacklist")
    public List<BlackUrlData> blackList;

    /**
     * SendUrlToPcManager acts only on the strings "0", "1" and "2"; any other mode never matches.
     */
    @Keep
    public static class BlackUrlData {
        /**
         * 比较方式 0:全匹配 1:匹配域名 2:匹配部分 比如 sina.com 可命中 https://sina.com.cn/test.html
         */
        @JSONField(name = "domainMatching")
        public String domainMatching;

        /**
         * 网址
         */
        @JSONField(name = "url")
        public String url;
    }
}
