/*
 * Data holder that fastjson fills from CMS JSON, binding each annotated snake_case key to the
 * public field of the same name, with no logic of its own.
 */
package com.alrivik.feature.defaultbrowser.cms;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

public class DefaultBrowserOldActiveUserCmsData extends BaseCMSBizData {
    /**
     * A missing key leaves this false, each int below at 0 and each string null, as Java field
     * defaults.
     */
    @JSONField(name = "old_active_user_switch")
    public boolean old_active_user_switch;
    @JSONField(name = "show_times")
    public int show_times;
    @JSONField(name = "show_interval")
    public int show_interval;
    @JSONField(name = "show_interval_between_other_scene")
    public int show_interval_between_other_scene;
    @JSONField(name = "trigger_times")
    public int trigger_times;
    @JSONField(name = "dialog_title")
    public String dialog_title;
    @JSONField(name = "dialog_content")
    public String dialog_content;
}
