package com.alrivik.feature.adblock;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

/**
 * Remote config of the mark-ad feature (key cms_mark_ad_function_config): the mode switch and the
 * white list of hosts where ads are never marked.
 */
@Keep
public class MarkAdConfigCmsData extends BaseCMSBizData {

    /**
     * Whether the mark-ad mode is on; on unless the config says otherwise.
     */
    @JSONField(name = "enable_mark_ad_mode")
    public boolean enableMarkAdMode = true;

    /**
     * Hosts exempt from marking; "*.a.com" matches every host containing "a.com".
     */
    @JSONField(name = "mark_ad_white_list")
    public List<Host> markAdWhiteList;

    /**
     * One white-list entry.
     */
    @Keep
    public static class Host {
        @JSONField(name = "host")
        public String host;
    }
}
