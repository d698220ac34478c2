/*
 * fastjson-mapped CMS entry with the in-progress title, the completed title and the home notice
 * interval, all kept as strings.
 */
package com.alrivik.feature.aiagenttask.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

@Keep
public class AiTaskConfigData extends BaseCMSBizData {

    @JSONField(name = "going_title")
    public String goingTitle;

    @JSONField(name = "complete_title")
    public String completeTitle;

    //通知消息首页通知频率
    @JSONField(name = "home_disturb_interval")
    public String homeDisturbInterval;

}
