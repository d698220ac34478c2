/*
 * fastjson model for the popup-activity CMS entry: an enable flag, plus a list of configs that
 * each give an image, a target URL, a user type and a maximum show count. ExtendData is kept
 * beside it as local bookkeeping, and PopActivityModel attaches or replaces it after parsing.
 */
package com.meltabex.homepage.model.popactivity;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

public class CMSPopActivityData extends BaseCMSBizData {

    @JSONField(name = "config")
    public List<Config> config;

    @JSONField(name = "enable")
    public String enable;

    public static class Config {
        @JSONField(name = "image_url")
        public String image_url;

        @JSONField(name = "show_times")
        public int show_times;

        @JSONField(name = "target_url")
        public String target_url;

        @JSONField(name = "user_type")
        public String user_type;
    }

    @NonNull
    private ExtendData mExtendData = new ExtendData();

    public List<Config> getConfig() {
        return this.config;
    }

    public String getEnable() {
        return this.enable;
    }

    @NonNull
    public ExtendData getExtendData() {
        return this.mExtendData;
    }

    public void setExtendData(@NonNull ExtendData extendData) {
        this.mExtendData = extendData;
    }

    @Override
    @NonNull
    public String toString() {
        // Prints enable and the config count. For example, enable "1" with three configs gives
        // {enable:1,data:3}, and a null list counts as 0.
        int size;
        StringBuilder sb = new StringBuilder();
        sb.append("{enable:");
        sb.append(this.enable);
        sb.append(",data:");
        List<Config> list = this.config;
        if (list != null) {
            size = list.size();
        } else {
            size = 0;
        }
        sb.append(size);
        sb.append("}");
        return sb.toString();
    }
}
