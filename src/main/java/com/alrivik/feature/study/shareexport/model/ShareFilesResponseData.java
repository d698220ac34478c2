/*
 * Models the response for a shared-files lookup: sharer details, status codes, expiry and
 * timestamp values, and the shared asset with its list of pictures. Data holds one AssetsInfo, and
 * AssetsInfo holds a list of PicItem entries. All three implement Serializable, so the whole
 * object graph can be serialized together. The classes are plain getter and setter holders with no
 * checks, so unset references are null and unset numbers are 0 or false.
 */
package com.alrivik.feature.study.shareexport.model;

import com.alrivik.feature.selsara.model.CommonResponse;

import java.io.Serializable;
import java.util.List;

public class ShareFilesResponseData extends CommonResponse {

    /**
     * Groups the shared document's id, name, optional document URL and picture list. The picture
     * list is stored by reference.
     */
    public static class AssetsInfo implements Serializable {
        private String fid;
        private String fileName;
        private List<PicItem> picList;
        private String docUrl;

        public String getDocUrl() {
            return docUrl;
        }

        public String getFid() {
            return fid;
        }

        public String getFileName() {
            return fileName;
        }

        public List<PicItem> getPicList() {
            return picList;
        }

        public void setDocUrl(String docUrl) {
            this.docUrl = docUrl;
        }

        public void setFid(String fid) {
            this.fid = fid;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public void setPicList(List<PicItem> picList) {
            this.picList = picList;
        }
    }

    /**
     * Each picture carries a main name and URL plus a second name and URL pair. Nothing here ties
     * the two pairs together or requires either one to be set.
     */
    public static class PicItem implements Serializable {
        private String url;
        private String name;
        private String secondName;
        private String secondUrl;

        public String getName() {
            return name;
        }

        public String getSecondName() {
            return secondName;
        }

        public String getSecondUrl() {
            return secondUrl;
        }

        public String getUrl() {
            return url;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSecondName(String secondName) {
            this.secondName = secondName;
        }

        public void setSecondUrl(String secondUrl) {
            this.secondUrl = secondUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Primitive fields default to 0 or false when a value is never set, so expTime, timestamp,
     * status and auditStatus cannot tell an unset value apart from a real zero.
     */
    public static class Data implements Serializable {
        /**
         * A long, like timestamp. The unit is not fixed here, so any comparison between the two
         * assumes both use the same scale.
         */
        private long expTime;
        private String nickName;
        private String avatar;
        /**
         * Exposed through isOwner() and setOwner(boolean), not through get and set methods named
         * after the field.
         */
        private boolean isOwner;
        /**
         * Plain ints with no constants or range checks in this class. Their meaning is decided by
         * whatever code reads them.
         */
        private int status;
        private int auditStatus;
        /**
         * Stored and returned as a plain string, with no masking or transformation.
         */
        private String password;
        private AssetsInfo assetsInfo;
        private long timestamp;

        public AssetsInfo getAssetsInfo() {
            return assetsInfo;
        }

        public int getAuditStatus() {
            return auditStatus;
        }

        public String getAvatar() {
            return avatar;
        }

        public long getExpTime() {
            return expTime;
        }

        public String getNickName() {
            return nickName;
        }

        public String getPassword() {
            return password;
        }

        public int getStatus() {
            return status;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public boolean isOwner() {
            return isOwner;
        }

        public void setAssetsInfo(AssetsInfo assetsInfo) {
            this.assetsInfo = assetsInfo;
        }

        public void setAuditStatus(int auditStatus) {
            this.auditStatus = auditStatus;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setExpTime(long expTime) {
            this.expTime = expTime;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setOwner(boolean owner) {
            isOwner = owner;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }
    }

    /**
     * Null until setData runs. Readers must check it before calling getAssetsInfo and similar
     * methods.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }
}
