/*
 * CMS business data that fastjson fills from func_switch and whitelist into public fields; @Keep
 * keeps the class from being stripped by code shrinking.
 */
package com.alrivik.feature.account.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

@Keep
public class LoginStatusSyncData extends BaseCMSBizData {

    @JSONField(name = "func_switch")
    public String funcSwitch;

    @JSONField(name = "whitelist")
    public List<String> whitelist;

}
