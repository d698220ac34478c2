package com.alrivik.feature.setting.model.questionnaire;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * CMS config of the questionnaire entry on the setting page; fastjson fills the fields by the JSON
 * names below.
 */
@Keep
public class CMSSettingQuestionData extends BaseCMSBizData {
    @JSONField(name = "title")
    public String title;

    @JSONField(name = "sub_title")
    public String subTitle;

    @JSONField(name = "questionnaire_url")
    public String questionnaireUrl;
}
