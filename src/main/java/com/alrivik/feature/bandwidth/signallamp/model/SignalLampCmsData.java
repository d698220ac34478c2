/*
 * CMS business data that fastjson fills, carrying the signal lamp white list as one raw string
 * under its JSON key.
 */
package com.alrivik.feature.bandwidth.signallamp.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

@Keep
public class SignalLampCmsData extends BaseCMSBizData {

    @JSONField(name = "signal_lamp_white_list")
    public String signal_lamp_white_list;

}
