/*
 * Describes the invite-code dialog settings that CMS delivers: one record holds a list of items,
 * and each item carries the texts, page links and identifiers the dialog needs for one tool.
 */
package com.alrivik.feature.personal.login.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

/**
 * 深度研究邀请码弹框配置表
 */
@Keep
public class InviteDialogConfigCmsData extends BaseCMSBizData {

    /**
     * The model searches these entries in order, so when two entries share a key, the first
     * enabled one wins.
     */
    @JSONField(name = "data_list")
    public List<Item> dataList;

    /**
     * 邀请弹框配置项
     */
    @Keep
    public static class Item {
        /**
         * Defaults to "0", so an item whose JSON leaves out enable stays disabled; the model
         * treats only "1" or "true" as on.
         */
        @JSONField(name = "enable")
        public String enable = "0";
        @JSONField(name = "key")
        public String toolId;
        @JSONField(name = "inviteTitle")
        public String inviteTitle;
        @JSONField(name = "inviteTips")
        public String inviteTips;
        @JSONField(name = "activeTitle")
        public String activeTitle;
        @JSONField(name = "activeTips")
        public String activeTips;
        @JSONField(name = "activeUrl")
        public String activeUrl;
        @JSONField(name = "applyPageUrl")
        public String applyPageUrl;
        @JSONField(name = "appId")
        public String appId;
        @JSONField(name = "moduleCode")
        public String moduleCode;
    }
}
