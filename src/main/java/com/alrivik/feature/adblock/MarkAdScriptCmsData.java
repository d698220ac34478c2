package com.alrivik.feature.adblock;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * Remote config of the mark-ad script (key cms_mark_ad_script_config): the script's file name
 * inside the delivered pack and whether marks may be synced.
 */
@Keep
public class MarkAdScriptCmsData extends BaseCMSBizData {

    @JSONField(name = "mark_ad_script")
    public String mark_ad_script;

    @JSONField(name = "support_sync")
    public boolean support_sync;
}
