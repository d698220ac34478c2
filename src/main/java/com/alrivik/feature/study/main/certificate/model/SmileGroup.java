/*
 * CMS data item that groups smile options under a name. fastjson fills it from the "groupName" and
 * "smilesList" keys, and it is exposed through ModelGroup.
 */
package com.alrivik.feature.study.main.certificate.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

public class SmileGroup extends BaseCMSBizData implements ModelGroup<SmileModel> {
    @JSONField(name = "groupName")
    public String mGroupName; //组名

    @JSONField(name = "smilesList")
    public List<SmileModel> mSmilesModelList;

    @Override
    public String getGroupName() {
        return mGroupName;
    }

    public void setGroupName(String groupName) {
        mGroupName = groupName;
    }

    @Override
    public List<SmileModel> getModelList() {
        // Delegates to the getter, so both methods return the same stored list, null when the key
        // was absent.
        return getSmilesModelList();
    }

    public List<SmileModel> getSmilesModelList() {
        return mSmilesModelList;
    }

    public void setSmilesModelList(List<SmileModel> smilesModelList) {
        mSmilesModelList = smilesModelList;
    }
}
