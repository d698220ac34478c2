package com.alrivik.feature.bookmarkhis.bookmarkhistorymerge.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * One item of the "cms_history_sync_notify_icon_config" config: the icon image's name in the
 * config's image pack.
 */
@Keep
public class SyncNotifyData extends BaseCMSBizData {

    @JSONField(name = "image")
    public String image;
}
