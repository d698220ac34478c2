package com.alrivik.feature.personal.mianpage.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

@Keep
class AccountGovernanceCmsData extends BaseCMSBizData {
    /**
     * Only the exact string "1" enables the service in PersonalNicknameChecker.
     */
    @JSONField(name = "ison")
    public String ison;
    @JSONField(name = "message")
    public String message;
}
