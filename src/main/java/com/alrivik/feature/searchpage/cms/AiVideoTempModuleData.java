/*
 * CMS module that holds only a list of AiVideoTemplateData from "templateList".
 */
package com.alrivik.feature.searchpage.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

@Keep
public class AiVideoTempModuleData extends BaseCMSBizData {

    @JSONField(name = "templateList")
    public List<AiVideoTemplateData> templateList;
}
