/*
 * Fastjson maps func_switch and func_title, which UploadTipsConfig reads as its on/off switch and
 * as an optional title override.
 */
package com.alrivik.feature.searchpage.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

@Keep
public class InterpretGuideData extends BaseCMSBizData {

    // 是否打开功能
    @JSONField(name = "func_switch")
    public String funcSwitch;

    // 功能标题
    @JSONField(name = "func_title")
    public String title;
}
