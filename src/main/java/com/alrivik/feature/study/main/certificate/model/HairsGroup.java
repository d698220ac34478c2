/*
 * Binds one CMS hair group, its name and its hair list, from the JSON keys "groupName" and
 * "hairsList", and exposes the list through ModelGroup. getModelList returns the same list
 * reference the setter stored.
 */
package com.alrivik.feature.study.main.certificate.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

public class HairsGroup extends BaseCMSBizData implements ModelGroup<HairModel> {
    @JSONField(name = "groupName")
    public String mGroupName;
    @JSONField(name = "hairsList")
    public List<HairModel> mHairsModelList;

    @Override
    public String getGroupName() {
        return mGroupName;
    }

    public List<HairModel> getHairsModelList() {
        return mHairsModelList;
    }

    @Override
    public List<HairModel> getModelList() {
        return getHairsModelList();
    }

    public void setGroupName(String groupName) {
        mGroupName = groupName;
    }

    public void setHairsModelList(List<HairModel> hairsModelList) {
        mHairsModelList = hairsModelList;
    }
}
