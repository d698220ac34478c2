package com.alrivik.feature.clouddrive.push.model;

import androidx.annotation.Keep;

/**
 * One updated file of a share-update notice: its name, update time and size in bytes, as shown in a
 * row of the share-update dialog.
 */
@Keep
public class ShareFileModel {
    String title;
    long updateAt;
    long size;

    public String getTitle() {
        return title;
    }

    public long getUpdateAt() {
        return updateAt;
    }

    public long getSize() {
        return size;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdateAt(long updateAt) {
        this.updateAt = updateAt;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
