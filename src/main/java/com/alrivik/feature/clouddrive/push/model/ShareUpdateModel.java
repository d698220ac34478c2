/*
 * Data holder for one updated share, which ShareUpdateDialog renders and reports in stats; the
 * fields are package-private and are set only through plain setters here.
 */
package com.alrivik.feature.clouddrive.push.model;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class ShareUpdateModel {
    String shareId;
    String title;
    String authorName;
    /**
     * ShareUpdateDialog shows count in its header as the number of updated shares and sends it as
     * update_num. updateFileCount feeds the item label, which shows 999+ above 999 and is hidden
     * at zero or below.
     */
    int count;
    long updateAt;
    int updateFileCount;
    /**
     * ShareUpdateDialog displays only the first two entries.
     */
    List<ShareFileModel> updateFiles;

    public String getAuthorName() {
        return authorName;
    }

    public int getCount() {
        return count;
    }

    public String getShareId() {
        return shareId;
    }

    public String getTitle() {
        return title;
    }

    public long getUpdateAt() {
        return updateAt;
    }

    public int getUpdateFileCount() {
        return updateFileCount;
    }

    public List<ShareFileModel> getUpdateFiles() {
        return updateFiles;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdateAt(long updateAt) {
        this.updateAt = updateAt;
    }

    public void setUpdateFileCount(int updateFileCount) {
        this.updateFileCount = updateFileCount;
    }

    public void setUpdateFiles(List<ShareFileModel> updateFiles) {
        this.updateFiles = updateFiles;
    }
}
