/*
 * CMS bubble entry holding UI JSON, style, duration, a show quota and a per-entry show counter.
 * CmsBubbleManager.create fills it, and the show-times filters compare hasShowTimes with
 * showTimes.
 */
package com.alrivik.ui.bubble.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.alrivik.cms.v1adapter.AbsCms2ConvertData;
import com.alrivik.perception.base.data.CustomExtra;

@Keep
public class CmsBubbleData extends AbsCms2ConvertData {

    /**
     * Passed to BubbleItem.setTimestamp, from which the controller derives the wait before the
     * next bubble.
     */
    private long mDuration;

    private String mUIData;

    private int mStyle;

    /**
     * The show quota. A value of 0, which optInt gives when the key is missing, makes both filters
     * reject the entry.
     */
    private int showTimes;

    private int hasShowTimes;

    private CustomExtra.ShowScene ShowScene;

    @Keep
    public static class Addition {
        @JSONField(name = "has_show_times")
        public int has_show_times;
    }

    public long getDuration() {
        return mDuration;
    }

    public String getUIData() {
        return mUIData;
    }

    public int getStyle() {
        return mStyle;
    }

    public int getShowTimes() {
        return showTimes;
    }

    public int getHasShowTimes() {
        return hasShowTimes;
    }

    public void setHasShowTimes(int hasShowTimes) {
        this.hasShowTimes = hasShowTimes;
    }

    public void setShowTimes(int showTimes) {
        this.showTimes = showTimes;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public void setUIData(String UIData) {
        mUIData = UIData;
    }

    public void setStyle(int style) {
        mStyle = style;
    }

    public void setShowScene(CustomExtra.ShowScene showScene) {
        ShowScene = showScene;
    }

    public CustomExtra.ShowScene getShowScene() {
        return ShowScene;
    }
}
