/*
 * Holds the CMS-configured title, subtitles and descriptions for a cloud-drive dialog; fastjson
 * fills each field from the snake_case key named in its JSONField, and toString prints every
 * field.
 */
package com.alrivik.feature.video.cloudcms.dialog;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

public class CloudDriveDialogSeedTitleData extends BaseCMSBizData {
    /**
     * Defaults to "1" when the CMS record has no show_switch key; the other fields stay null in
     * that case.
     */
    @JSONField(name = "show_switch")
    public String showSwitch = "1";
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "sub_title_now")
    public String subTitleNow;
    @JSONField(name = "sub_title")
    public String subTitle;
    @JSONField(name = "describe_now")
    public String describeNow;
    @JSONField(name = "describe")
    public String describe;

    @NonNull
    @Override
    public String toString() {
        return "CloudDriveDialogSeedTitleData{" +
                "showSwitch='" + showSwitch + '\'' +
                ", title='" + title + '\'' +
                ", subTitleNow='" + subTitleNow + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", describeNow='" + describeNow + '\'' +
                ", describe='" + describe + '\'' +
                '}';
    }
}
