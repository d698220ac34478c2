/*
 * Serializable data holders for cloud drive task messages. CloudDriveTaskMessage carries a task's
 * type, titles, directory, parent id and url. Its nested CloudDriveRunningTaskMessage carries only
 * a type and a begin time, and is what CloudDriveMessageManager builds, sorts newest first and
 * passes on for display.
 */
package com.alrivik.feature.clouddrive.message;

import java.io.Serializable;

public class CloudDriveTaskMessage implements Serializable {

    /**
     * Fields are package-private, so classes in this package can read and write them without going
     * through the accessors.
     */
    String pdirFid;
    Type type;
    String title;
    String subTitle;
    String dirPath;
    String url;

    public String getDirPath() {
        return dirPath;
    }

    public String getPdirFid() {
        return pdirFid;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public Type getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }

    public void setPdirFid(String pdirFid) {
        this.pdirFid = pdirFid;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Shared by both message classes. CloudDriveMessageManager sets only the seven backup types,
     * upload and download.
     */
    public enum Type{
        CLOUD_DRIVE_SHARE_SUBSCRIBE,
        CLOUD_DRIVE_THIRD_TASK_DOCUMENTS_EXPORT,//第三方接入-文档导出
        CLOUD_DRIVE_THIRD_TASK_POSTGRADUATE_EXPORT,//第三方接入-研究生资源导出
        CLOUD_DRIVE_THIRD_TASK_CAMERA_SCAN_EXPORT,//第三方接入-相机扫描导出
        CLOUD_DRIVE_THIRD_TASK_PROFILE_PHOTO_EXPORT,//第三方接入-个人照片导出
        CLOUD_DRIVE_THIRD_TASK_PIC_FAV,//图片收藏到网盘
        CLOUD_DRIVE_BACKUP_IMAGE,//网盘-备份
        CLOUD_DRIVE_BACKUP_VIDEO,
        CLOUD_DRIVE_BACKUP_DOCUMENT,
        CLOUD_DRIVE_BACKUP_PACKAGE,
        CLOUD_DRIVE_BACKUP_WEIXIN,
        CLOUD_DRIVE_BACKUP_QQ,
        CLOUD_DRIVE_BACKUP_AUDIO,
        CLOUD_DRIVE_UPLOAD,//网盘-上传
        CLOUD_DRIVE_DOWNLOAD,//网盘-下载
        CLOUD_DRIVE_OFFLINE,//网盘-离线下载
        CLOUD_DRIVE_TRANSFORM,
        CLOUD_DRIVE_UNZIP//解压缩
    }

    public static class CloudDriveRunningTaskMessage implements Serializable {
        /**
         * Start time that CloudDriveMessageManager compares with its entry time and sorts by,
         * newest first. It is 0 until set.
         */
        long beginTime;
        /**
         * Stays null unless setType is called. CloudDriveMessageManager leaves it null for an
         * unrecognized backup type.
         */
        Type mType;

        public long getBeginTime() {
            return beginTime;
        }

        public Type getType() {
            return mType;
        }

        public void setBeginTime(long beginTime) {
            this.beginTime = beginTime;
        }

        public void setType(Type type) {
            mType = type;
        }
    }
}
