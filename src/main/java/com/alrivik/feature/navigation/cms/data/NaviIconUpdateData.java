/*
 * CMS switch for navigation icon updates: a string func_switch flag and an int timeout, both read
 * by fastjson.
 */
package com.alrivik.feature.navigation.cms.data;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

@Keep
public class NaviIconUpdateData extends BaseCMSBizData {

    @JSONField(name = "func_switch")
    public String funcSwitch;

    /**
     * 功能超时时间
     */
    @JSONField(name = "func_timeout")
    public int funcTimeout;

}
