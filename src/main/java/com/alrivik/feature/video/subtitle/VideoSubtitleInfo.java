package com.alrivik.feature.video.subtitle;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import app.subtitle.ExternalSubtitleInfo;
import app.subtitle.SubtitleAiInfo;

/**
 * One entry of a video's subtitle list: an inline track (subtitleType 1 or 2, 2 being web vtt), an
 * external file (3) or an AI subtitle (4), or a header, tip or delay row of the panel (displayType).
 */
public class VideoSubtitleInfo {

    /**
     * Source-only marker; it is erased after compilation and cannot be checked at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DisplayType {
    }

    /**
     * Source-only marker; it is erased after compilation and cannot be checked at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SubtitleType {
    }

    @SubtitleType
    public int subtitleType;
    @DisplayType
    public int displayType;
    public int index;
    public String fid;
    public String fileName;
    public String filePath;
    public String title;
    public String label;
    public String language;
    public String inlineDisplayTitle;
    public String downloadUrl;
    public String md5;
    public String subEncoding;
    public long size;
    public long loadStartTime;
    public long startUseTime;
    public boolean isUserAdd;
    public boolean isAutoResume;
    public boolean graphicSubtitle;
    public boolean fixedFontSize;
    public boolean unsupported;
    public SubtitleAiInfo aiInfo;
    public ExternalSubtitleInfo externalExtraInfo;
    public VideoSubtitleSettingInfo settingInfo;
    public List<VideoSubtitleInfo> visibleSubtitles;

    public boolean isIxvaTec() {
        return subtitleType == 4;
    }

    public boolean isGraphicSubtitle() {
        return graphicSubtitle;
    }
}
