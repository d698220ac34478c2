/*
 * CMS template module holding a status string, a name, a list of templates and an integer limit.
 */
package com.alrivik.feature.searchpage.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

@Keep
public class MellaZoTempModuleData extends BaseCMSBizData {

    @JSONField(name = "templateStatus")
    public String templateStatus;

    @JSONField(name = "templateName")
    public String templateName;

    @JSONField(name = "templateList")
    public List<MellaZoTemplateData> templateList;

    /**
     * An int, so an absent key reads as 0.
     */
    @JSONField(name = "limitCount")
    public int limitCount;
}
