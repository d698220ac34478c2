/*
 * Plain holder for one navigation bubble's settings: the matched URL and mid, how many times and
 * how long it shows, its title and content icons and text, the link it opens, the display interval
 * and a start and end time. @Keep stops code shrinking from removing or renaming its fields.
 */
package com.alrivik.feature.navigation.navilottie;

import androidx.annotation.Keep;

@Keep
public class NaviBubbleData {

    public String dataId;
    public String mid;
    public String matchUrl;
    public int bubbleDisplayCount; // 气泡展示的次数
    public int bubbleDisplayTime; // 气泡多久消失
    public String bubbleTitleIcon; // 气泡标题icon
    public String bubbleTitleContent; // 气泡标题文案
    public String bubbleContentIcon; // 气泡内容icon
    public String bubbleLinkUrl; // 气泡跳转链接
    public String bubbleDisplayInterval; // 气泡展示间隔
    public String startTime;
    public String endTime;
    public String matchBizId;//配置id

    /**
     * Copies each argument into the field of the same name with no checks, so nulls and any int
     * values are stored as given.
     */
    public NaviBubbleData(String dataId, String mid, String matchUrl, int bubbleDisplayCount,
                          int bubbleDisplayTime, String bubbleTitleIcon, String bubbleTitleContent,
                          String bubbleContentIcon, String bubbleLinkUrl,
                          String bubbleDisplayInterval, String startTime, String endTime, String matchBizId) {
        this.dataId = dataId;
        this.mid = mid;
        this.matchUrl = matchUrl;
        this.bubbleDisplayCount = bubbleDisplayCount;
        this.bubbleDisplayTime = bubbleDisplayTime;
        this.bubbleTitleIcon = bubbleTitleIcon;
        this.bubbleTitleContent = bubbleTitleContent;
        this.bubbleContentIcon = bubbleContentIcon;
        this.bubbleLinkUrl = bubbleLinkUrl;
        this.bubbleDisplayInterval = bubbleDisplayInterval;
        this.startTime = startTime;
        this.endTime = endTime;
        this.matchBizId = matchBizId;
    }
}
