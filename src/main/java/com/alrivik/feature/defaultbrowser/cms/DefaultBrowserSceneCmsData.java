/*
 * Holds two parallel groups of CMS settings, one under the web_video prefix and one under
 * web_novel, each group being a switch, three counts and a content string that fastjson binds by
 * key name.
 */
package com.alrivik.feature.defaultbrowser.cms;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

public class DefaultBrowserSceneCmsData extends BaseCMSBizData {
    @JSONField(name = "web_video_switch")
    public boolean web_video_switch;
    @JSONField(name = "web_video_show_times")
    public int web_video_show_times;
    @JSONField(name = "web_video_show_interval")
    public int web_video_show_interval;
    @JSONField(name = "web_video_trigger_times")
    public int web_video_trigger_times;
    @JSONField(name = "web_video_show_content")
    public String web_video_show_content;

    /**
     * Same five settings as the video group above; keys missing from the JSON leave false, 0 or
     * null.
     */
    @JSONField(name = "web_novel_switch")
    public boolean web_novel_switch;
    @JSONField(name = "web_novel_show_times")
    public int web_novel_show_times;
    @JSONField(name = "web_novel_show_interval")
    public int web_novel_show_interval;
    @JSONField(name = "web_novel_trigger_times")
    public int web_novel_trigger_times;
    @JSONField(name = "web_novel_show_content")
    public String web_novel_show_content;

}
