/*
 * Holds the projection notification settings parsed from CMS JSON; show_switch and title map onto
 * the fields, which keep their defaults (shown, with a fixed message) when a key is absent.
 */
package com.alrivik.feature.video.proj.cms;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

public class ProjNotificationConfigData extends BaseCMSBizData {
    /**
     * 是否显示通知的开关
     */
    @JSONField(name = "show_switch")
    public boolean showSwitch = true;

    /**
     * 通知标题
     */
    @JSONField(name = "title")
    public String title = "视频正在投屏，请保持应用开启";

    @NonNull
    @Override
    public String toString() {
        return "ProjNotificationConfigData{" +
                "showSwitch=" + showSwitch +
                ", title='" + title + '\'' +
                '}';
    }
}
