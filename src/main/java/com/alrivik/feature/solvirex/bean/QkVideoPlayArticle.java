/*
 * Holds the play data fastjson maps from JSON: a top-level play URL, a nested play-info object and
 * raw content. @JSONField ties each field to its JSON key and @Keep keeps the classes from being
 * stripped or renamed by shrinking. The last three fields are runtime state kept by the player
 * callback and carry no JSON annotation.
 */
package com.alrivik.feature.solvirex.bean;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

@Keep
public class QkVideoPlayArticle {

    /**
     * Per-video metadata; umsId and url are the values the player callback sends with every event.
     */
    @Keep
    static public class PlayInfoBean {
        @JSONField(name = "videoTotalTime")
        public int videoTotalTime;

        @JSONField(name = "videoTitle")
        public String videoTitle;

        @JSONField(name = "definition")
        public String definition;

        @JSONField(name = "videoWidth")
        public double videoWidth;

        @JSONField(name = "videoSite")
        public String videoSite;

        @JSONField(name = "videoImage")
        public String videoImage;

        @JSONField(name = "expireDate")
        public long expireDate;

        @JSONField(name = "umsId")
        public String umsId;

        @JSONField(name = "videoHeight")
        public double videoHeight;

        @JSONField(name = "url")
        public String url;

    }

    @JSONField(name = "playUrl")
    public String playUrl;

    @JSONField(name = "playInfo")
    public PlayInfoBean playInfo;

    /**
     * Left as an untyped JSONObject, so its keys are read where it is used.
     */
    @JSONField(name = "content")
    public JSONObject content;

    // 以下字段为vf运行时动态字段，其他地方请勿使用！
    public int currentSeek = 0;

    public boolean shouldShowCover = true;

    /**
     * Marks an article restored from history; the player callback clears it on first frame after
     * the resume toast.
     */
    public boolean fromHistory = false;
}
