/*
 * Carries anthology settings from a CMS payload: fastjson fills the four public fields by their
 * JSONField names, and toString prints all four for logging.
 */
package com.alrivik.feature.video.cloudcms.anthology;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

@Keep
public class AnthologyConfigData extends BaseCMSBizData {

    /**
     * Every value, including counts and times, is held as a string, so readers must parse it
     * themselves and handle null or non-numeric text.
     */
    @JSONField(name = "show_entry")
    public String showEntry;
    @JSONField(name = "auto_play_next_tip_time")
    public String autoPlayNextTipTime;
    @JSONField(name = "load_page_per_count")
    public String loadPagePerCount;
    @JSONField(name = "auto_load_max_count")
    public String autoLoadMaxCount;

    public AnthologyConfigData() {
    }

    public AnthologyConfigData(String showEntry, String autoPlayNextTipTime, String loadPagePerCount, String autoLoadMaxCount) {
        this.showEntry = showEntry;
        this.autoPlayNextTipTime = autoPlayNextTipTime;
        this.loadPagePerCount = loadPagePerCount;
        this.autoLoadMaxCount = autoLoadMaxCount;
    }

    @Override
    @NonNull
    public String toString() {
        return "AnthologyConfigData{" +
                "showEntry='" + showEntry + '\'' +
                ", autoPlayNextTipTime='" + autoPlayNextTipTime + '\'' +
                ", loadPagePerCount='" + loadPagePerCount + '\'' +
                ", autoLoadMaxCount='" + autoLoadMaxCount + '\'' +
                '}';
    }
}
