/*
 * Fastjson binds the CMS keys normal and deep_think to two hint strings, and @Keep stops code
 * shrinking from removing the class.
 */
package com.alrivik.feature.searchpage.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

@Keep
public class InputHintData extends BaseCMSBizData {

    @JSONField(name = "normal")
    public String normal;

    @JSONField(name = "deep_think")
    public String deepThink;
}
