/*
 * A named group of photo sizes. groupName and idList come from JSON, and the photo list and
 * showTip are kept out of serialization. SizeRepository fills the photo list by appending to the
 * lazily created list.
 */
package com.alrivik.feature.study.main.certificate.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

@Keep
public class SizeGroup {
    @JSONField(name = "groupName")
    public String groupName;

    @JSONField(name = "idList")
    public int[] idList;

    /**
     * Excluded from JSON output, so getHotGroupJson's group entries hold only the name and the id
     * list.
     */
    @JSONField(serialize = false)
    List<PhotoSizeModel> mPhotoSizeList;

    @JSONField(serialize = false)
    public boolean showTip; //是否显示标签


    public String getGroupName() {
        return groupName;
    }

    public int[] getIdList() {
        return idList;
    }

    /**
     * Creates an empty list on first access, so callers can append to it directly and it is never
     * null.
     */
    public List<PhotoSizeModel> getPhotoSizeList() {
        if (mPhotoSizeList == null) {
            mPhotoSizeList = new ArrayList<>();
        }
        return mPhotoSizeList;
    }

    public boolean isShowTip() {
        return showTip;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setIdList(int[] idList) {
        this.idList = idList;
    }

    public void setPhotoSizeList(List<PhotoSizeModel> photoSizeList) {
        this.mPhotoSizeList = photoSizeList;
    }

    public void setShowTip(boolean showTip) {
        this.showTip = showTip;
    }
}
