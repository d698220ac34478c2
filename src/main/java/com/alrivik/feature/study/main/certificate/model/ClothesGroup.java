/*
 * CMS business data for one named group of clothes models, parsed from the "groupName" and
 * "clothesList" keys. getModelList returns the same list as getClothesModelList, so generic
 * ModelGroup callers and clothes-specific callers work on one shared list.
 */
package com.alrivik.feature.study.main.certificate.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

public class ClothesGroup extends BaseCMSBizData implements ModelGroup<ClothesModel> {
    @JSONField(name = "groupName")
    public String mGroupName;
    @JSONField(name = "clothesList")
    public List<ClothesModel> mClothesModelList;

    public List<ClothesModel> getClothesModelList() {
        return mClothesModelList;
    }

    public void setClothesModelList(List<ClothesModel> clothesModelList) {
        this.mClothesModelList = clothesModelList;
    }

    @Override
    public String getGroupName() {
        return mGroupName;
    }

    public void setGroupName(String groupName) {
        this.mGroupName = groupName;
    }

    @Override
    public List<ClothesModel> getModelList() {
        return getClothesModelList();
    }
}
