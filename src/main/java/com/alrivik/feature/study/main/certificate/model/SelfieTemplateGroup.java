/*
 * CMS data item that fastjson fills from the "groupName" and "template_list" keys, exposing a
 * named TemplateModel list through ModelGroup.
 */
package com.alrivik.feature.study.main.certificate.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

public class SelfieTemplateGroup extends BaseCMSBizData implements ModelGroup<TemplateModel> {

    @JSONField(name = "groupName")
    public String mGroupName; //组名

    @JSONField(name = "template_list")
    public List<TemplateModel> mTemplateList;

    public SelfieTemplateGroup() {
    }

    @Override
    public String getGroupName() {
        return mGroupName;
    }

    @Override
    public List<TemplateModel> getModelList() {
        return mTemplateList;
    }
}
