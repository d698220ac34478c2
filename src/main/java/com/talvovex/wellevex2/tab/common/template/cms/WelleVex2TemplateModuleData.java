/*
 * Holds one CMS business-data entry whose templateList key is parsed into the template records
 * that TemplateConfigManager filters.
 */
package com.talvovex.wellevex2.tab.common.template.cms;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

class WelleVex2TemplateModuleData extends BaseCMSBizData {

    @JSONField(name = "templateList")
    public List<WelleVex2TemplateData> templateList;
}
