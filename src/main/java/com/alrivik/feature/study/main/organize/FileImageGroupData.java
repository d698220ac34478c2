/*
 * Serializable group of copied image beans with two status flags for finishing and notifying. Each
 * group gets a random UUID when it is built. The setters return the object so calls can be
 * chained.
 */
package com.alrivik.feature.study.main.organize;

import com.alrivik.feature.study.main.util.FileCopyDataBean;

import java.io.Serializable;
import java.util.List;
import java.util.UUID;

public class FileImageGroupData implements Serializable {
    public String groupId;
    public List<FileCopyDataBean> imageList;
    /**
     * Both flags start as false. Only the chained setters below change them.
     */
    public boolean hasFinish;
    public boolean hasNotify;

    /**
     * Keeps the caller's list itself instead of a copy, so later changes to that list show through
     * this group.
     */
    public FileImageGroupData(List<FileCopyDataBean> imageList) {
        this.imageList = imageList;
        // Each new group gets its own random id, so two groups built from the same list still
        // differ; setGroupId replaces this id.
        this.groupId = UUID.randomUUID().toString();
    }

    public String getGroupId() {
        return groupId;
    }

    public List<FileCopyDataBean> getImageList() {
        return imageList;
    }

    public boolean isHasFinish() {
        return hasFinish;
    }

    public boolean isHasNotify() {
        return hasNotify;
    }

    public FileImageGroupData setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public FileImageGroupData setHasFinish(boolean hasFinish) {
        this.hasFinish = hasFinish;
        return this;
    }

    public FileImageGroupData setHasNotify(boolean hasNotify) {
        this.hasNotify = hasNotify;
        return this;
    }

    public FileImageGroupData setImageList(List<FileCopyDataBean> imageList) {
        this.imageList = imageList;
        return this;
    }
}
