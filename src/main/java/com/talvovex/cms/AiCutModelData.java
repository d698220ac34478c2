/*
 * CMS payload for cut and expand options: two option lists, each paired with a default kept as a
 * plain string. fastjson fills them from "definitionList", "defaultDefinition", "sizeList" and
 * "defaultSize".
 */
package com.talvovex.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

@Keep
public class AiCutModelData extends BaseCMSBizData {

    /**
     * 选择列表
     */
    @JSONField(name = "definitionList")
    public List<AiCutOptionData> list;

    /**
     * 默认选中
     */
    @JSONField(name = "defaultDefinition")
    public String define;

    /**
     * 选择尺寸列表
     */
    @JSONField(name = "sizeList")
    public List<AiExpandOptionData> sizeList;

    /**
     * 默认尺寸选中
     */
    @JSONField(name = "defaultSize")
    public String defaultSize;

    /**
     * fastjson can create the object through this no-argument constructor and then set each field
     * from its key.
     */
    public AiCutModelData(){

    }

    /**
     * Returns the raw "defaultSize" string; nothing in this class checks it against an entry of
     * sizeList.
     */
    public String getDefaultSize() {
        return defaultSize;
    }

    /**
     * Returns the value parsed from "defaultDefinition"; nothing here checks that it matches an
     * entry of list.
     */
    public String getDefine() {
        return define;
    }

    /**
     * Null when "definitionList" is missing from the JSON.
     */
    public List<AiCutOptionData> getList() {
        return list;
    }

    public List<AiExpandOptionData> getSizeList() {
        return sizeList;
    }

    public void setDefaultSize(String defaultSize) {
        this.defaultSize = defaultSize;
    }

    public void setDefine(String define) {
        this.define = define;
    }

    public void setList(List<AiCutOptionData> list) {
        this.list = list;
    }

    public void setSizeList(List<AiExpandOptionData> sizeList) {
        this.sizeList = sizeList;
    }
}
