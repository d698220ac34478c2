/*
 * Describes one entry of the CMS AI entry configuration as the JSON parser fills it: each public
 * field takes the JSON key named in its @JSONField annotation, and actions holds the dialog's
 * buttons. AIDialogDataRepository reads these entries and copies their values onto AIDialogData.
 */
package com.alrivik.feature.aientry.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

@Keep
public class AIDialogCMSData extends BaseCMSBizData
{
    @JSONField(
            name = "title"
    )
    public String title;

    @JSONField(
            name = "desc"
    )
    public String desc;

    @JSONField(
            name = "icon"
    )
    public String icon;

    @JSONField(
            name = "bizId"
    )
    public String bizId;

    @JSONField(
            name = "bizTips"
    )
    public String bizTips;

    @JSONField(
            name = "sampleTips"
    )
    public String sampleTips;

    @JSONField(
            name = "sampleDeeplink"
    )
    public String sampleDeeplink;

    /**
     * The repository uses an entry only when this list has exactly two elements: element 0 fills
     * the left button and element 1 the right.
     */
    @JSONField(
            name = "actions"
    )
    public List<Action> actions;

    public static class Action
    {
        @JSONField(
                name = "actionName"
        )
        public String actionName;

        @JSONField(
                name = "actionIcon"
        )
        public String actionIcon;

        @JSONField(
                name = "deeplink"
        )
        public String deeplink;

        @JSONField(
                name = "statOption"
        )
        public String statOption;
    }
}
