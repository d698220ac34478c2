/*
 * Kept, field-only record of a sniffed video: window and player ids, URLs, title, and playback
 * state such as duration, position, speed and mode.
 */
package com.alrivik.feature.clouddrive.sniffer.bean;

import androidx.annotation.Keep;

@Keep
public class  SnifferVideoData {
    /**
     * 窗口id
     */
    public int windowId;

    /**
     * 视频播放链接
     */
    public String videoUrl;

    public String title;

    public String requestId;

    public String referUrl;

    public int playerId;

    public int b_type;

    public int b_stype;

    /**
     * 视频所在的页面地址
     */
    public String pageUrl;

    /**
     * 播放器相关的数据
     */
    public int duration;

    public int playPos;

    public int percent;

    public int playFrom;

    /**
     * playMode and playSpeed are held as text, while cacheSpeed is an int.
     */
    public String playMode;

    public String playSpeed;

    public int cacheSpeed;

    public boolean isPrepared;

    public String cloudDriveEntry;
}
