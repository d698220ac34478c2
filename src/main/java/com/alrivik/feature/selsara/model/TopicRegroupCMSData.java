/*
 * Config data whose enable_show JSON key binds to enableShow, kept as a string, alongside a
 * deeplink string.
 */
package com.alrivik.feature.selsara.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

public class TopicRegroupCMSData extends BaseCMSBizData {
    @JSONField(name = "enable_show")
    public String enableShow;    //是否展示入口
    public String deeplink;
}
