/*
 * A key and value pair held in a rule's extraList. The no-argument constructor serves fastjson,
 * and the two-argument one builds the manager's default entry.
 */
package com.alrivik.feature.webwindow.nezha.service.security.data;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

@Keep
public class SignatureExtraHeaderConfig extends BaseCMSBizData {
    @JSONField(name = "extra_key")
    public String extraKey;

    @JSONField(name = "extra_value")
    public String extraValue;

    public SignatureExtraHeaderConfig() {
    }

    public String getExtraKey() {
        return extraKey;
    }

    public String getExtraValue() {
        return extraValue;
    }

    public SignatureExtraHeaderConfig(String extraKey, String extraValue) {
        this.extraKey = extraKey;
        this.extraValue = extraValue;
    }
}
