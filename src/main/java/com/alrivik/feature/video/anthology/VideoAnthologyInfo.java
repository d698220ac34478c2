/*
 * Holds one item of a video collection as fastjson reads it from server JSON, with snake_case keys
 * mapped onto public fields. Fields marked serialize = false (scene type, page url, playback info,
 * origin object, auto-play flag, cookie, source) carry client-side context and are left out when
 * the object is written back to JSON. getBigThumbnailUrl picks a large cover image from the two
 * thumbnail fields, getFileKey builds an identity string from fid and fileName, and toString
 * prints most fields for logging.
 */
package com.alrivik.feature.video.anthology;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 视频合集数据项
 */
public class VideoAnthologyInfo {

    @JSONField(name = "fid")
    public String fid;

    @JSONField(name = "file_name")
    public String fileName;

    @JSONField(name = "pdir_fid")
    public String parentDirFid;

    @JSONField(name = "category")
    public int category;

    // 文件类型
    @JSONField(name = "file_type")
    public int fileType;

    // 审核状态
    @JSONField(name = "audit_status")
    public int auditStatus;

    // 上传状态
    @JSONField(name = "status")
    public int status;

    /**
     * 视频大小
     */
    @JSONField(name = "size")
    public long size;

    /**
     * 视频时长
     */
    @JSONField(name = "duration")
    public long duration;

    /**
     * 封装格式
     */
    @JSONField(name = "format_type")
    public String formatType;

    @JSONField(name = "thumbnail")
    public String thumbnail;

    @JSONField(name = "big_thumbnail")
    public String bigThumbnail;

    /**
     * Returns bigThumbnail when it is non-empty. Otherwise it derives a URL from thumbnail by
     * replacing every occurrence of "thumbnail" with "big_thumbnail", so ".../thumbnail/a.jpg"
     * becomes ".../big_thumbnail/a.jpg". A thumbnail without that word is returned unchanged, and
     * the result is null when both fields are null or empty.
     */
    @Nullable
    public String getBigThumbnailUrl() {
        if (!TextUtils.isEmpty(bigThumbnail)) {
            return bigThumbnail;
        } else if (!TextUtils.isEmpty(thumbnail)) {
            if (thumbnail.contains("thumbnail")) {
                return thumbnail.replace("thumbnail", "big_thumbnail");
            } else {
                return thumbnail;
            }
        }
        return null;
    }

    @JSONField(name = "created_at")
    public long createdAt;

    @JSONField(name = "updated_at")
    public long updatedAt;

    @JSONField(name = "task_updated_at")
    public long taskUpdatedAt;

    @JSONField(name = "l_shot_at")
    public long lshotAt;

    /**
     * 当前视频在合集上的场景类型
     */
    @JSONField(serialize = false)
    public int sceneType;

    /**
     * 当前视频所属的页面url
     */
    @JSONField(serialize = false)
    public String pageUrl;

    // 以下是额外信息
    @JSONField(serialize = false)
    public VideoAnthologyVideoInfo videoInfo;

    @JSONField(serialize = false)
    public Object originInfo;

    /** 是否自动播放. */
    @JSONField(serialize = false)
    public boolean autoPlay;

    @JSONField(serialize = false)
    public String severCookie;

    /** Where the file comes from ("DOWNLOAD" for a local download record); passed on with the play message. */
    @JSONField(serialize = false)
    public String fileSource;

    /**
     * Concatenates fid and fileName with no separator, for example "f1" and "a.mp4" give
     * "f1a.mp4". Through Java string concatenation, a null part appears as the text "null".
     */
    public String getFileKey() {
        return fid + fileName;
    }

    @NonNull
    @Override
    public String toString() {
        return "VideoAnthologyInfo{" +
                "fid='" + fid + '\'' +
                ", fileName='" + fileName + '\'' +
                ", parentDirFid='" + parentDirFid + '\'' +
                ", category=" + category +
                ", fileType=" + fileType +
                ", auditStatus=" + auditStatus +
                ", status=" + status +
                ", size=" + size +
                ", duration=" + duration +
                ", formatType='" + formatType + '\'' +
                ", thumbnail='" + thumbnail + '\'' +
                ", bigThumbnail='" + bigThumbnail + '\'' +
                ", createdAt=" + createdAt +
                ", updatedAt=" + updatedAt +
                ", taskUpdatedAt=" + taskUpdatedAt +
                ", lshotAt=" + lshotAt +
                ", sceneType=" + sceneType +
                ", pageUrl='" + pageUrl + '\'' +
                ", videoInfo=" + videoInfo +
                ", originInfo=" + originInfo +
                ", autoPlay=" + autoPlay +
                '}';
    }
}
