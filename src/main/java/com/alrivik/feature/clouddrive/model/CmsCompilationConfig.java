/*
 * A CMS config model that fastjson fills from two string arrays, "platform" and "source", kept as
 * lists with getters and setters.
 */
package com.alrivik.feature.clouddrive.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

@Keep
public class CmsCompilationConfig extends BaseCMSBizData {

    @JSONField(name = "platform")
    private List<String> platformList;
    @JSONField(name = "source")
    private List<String> sourceList;

    public List<String> getPlatformList() {
        return platformList;
    }

    public List<String> getSourceList() {
        return sourceList;
    }

    public void setPlatformList(List<String> platformList) {
        this.platformList = platformList;
    }

    public void setSourceList(List<String> sourceList) {
        this.sourceList = sourceList;
    }

}
