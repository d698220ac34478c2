/*
 * Describes a CMS-delivered camera operation config: a list of items, each with a title, a jump
 * URL and an integer user type, which fastjson fills from the keys config, title, jump_url and
 * user_type.
 */
package com.alrivik.feature.study.main.license.edit;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

public class CameraOperationCmsData extends BaseCMSBizData {

    /**
     * Keep stops code shrinking from removing or renaming this class, which fastjson reaches only
     * by reflection.
     */
    @Keep
    public static class CameraOperationItem {

        @JSONField(name = "title")
        public String title;

        @JSONField(name = "jump_url")
        public String jumpUrl;

        @JSONField(name = "user_type")
        public int userType;

        public String getJumpUrl() {
            return jumpUrl;
        }

        public String getTitle() {
            return title;
        }

        public int getUserType() {
            return userType;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUserType(int userType) {
            this.userType = userType;
        }
    }

    @JSONField(name = "config")
    public List<CameraOperationItem> config;
}
