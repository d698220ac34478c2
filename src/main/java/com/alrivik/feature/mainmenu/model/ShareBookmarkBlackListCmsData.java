package com.alrivik.feature.mainmenu.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

/**
 * @Description
 * 页面分享、书签的黑名单地址
 */
@Keep
public class ShareBookmarkBlackListCmsData extends BaseCMSBizData {

    /**
     * 分享黑名单配置
     */
    @JSONField(name = "share_black_list")
    public List<BlackUrlData> shareBlackList;

    /**
     * 书签黑名单配置
     */
    @JSONField(name = "bookmark_black_list")
    public List<BlackUrlData> bookmarkBlackList;

    /**
     * An entry with a null urlPrefix matches no url.
     */
    @Keep
    public static class BlackUrlData {
        /**
         * 网址前缀，当前访问的网址以该字段开头即匹配上
         */
        @JSONField(name = "url_prefix")
        public String urlPrefix;
    }
}
