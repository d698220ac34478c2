/*
 * Carries one CMS item for the homepage update reminder, read by fastjson into four string fields;
 * nextRequestTime and remindSwitch arrive as text, so readers must parse them.
 */
package com.alrivik.feature.updatesubscription.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

@Keep
public class HomepageUpdateRemindCmsData extends BaseCMSBizData {

    @JSONField(name = "pop_up_url")
    public String popUpUrl;

    @JSONField(name = "report_url")
    public String reportUrl;

    @JSONField(name = "next_request_time")
    public String nextRequestTime;

    @JSONField(name = "remind_switch")
    public String remindSwitch;
}
