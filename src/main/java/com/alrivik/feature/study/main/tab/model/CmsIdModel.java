/*
 * Carries two string identifiers that fastjson reads from the JSON keys cmsCdId and uniqueTabId,
 * on top of the CMS base data type; the getters and setters only read and write the public fields.
 */
package com.alrivik.feature.study.main.tab.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

public class CmsIdModel extends BaseCMSBizData {

    @JSONField(name = "cmsCdId")
    public String cmsCdId;
    @JSONField(name = "uniqueTabId")
    public String uniqueTabId;

    public String getCmsCdId() {
        return cmsCdId;
    }

    public String getUniqueTabId() {
        return uniqueTabId;
    }

    public void setCmsCdId(String cmsCdId) {
        this.cmsCdId = cmsCdId;
    }

    public void setUniqueTabId(String uniqueTabId) {
        this.uniqueTabId = uniqueTabId;
    }
}
