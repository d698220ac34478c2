/*
 * Holds the CMS biz data for the camera VIP guide, mapped by fastjson through the @JSONField
 * names. Its config is a list of items, one per member type. Each item gives a title, button text,
 * jump URL, the user_type matched against the member status code, and show_days, the show limit
 * for that type.
 */
package com.alrivik.feature.study.main.vipbanner;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

public class HomeCameraVipGuideData extends BaseCMSBizData {

    @JSONField(name = "config")
    public List<HomeCameraVipGuideItem> config;

    @Keep
    public static class HomeCameraVipGuideItem {
        public String getBtn() {
            return btn;
        }

        @JSONField(name = "btn")
        public String btn;
        @JSONField(name = "jump_url")
        public String jumpUrl;

        public String getJumpUrl() {
            return jumpUrl;
        }

        public int getShow_days() {
            return show_days;
        }

        public String getTitle() {
            return title;
        }

        public int getUser_type() {
            return user_type;
        }

        /**
         * Used as an exclusive upper bound on the stored show count for the matching user_type.
         */
        @JSONField(name = "show_days")
        public int show_days;
        @JSONField(name = "title")
        public String title;
        @JSONField(name = "user_type")
        public int user_type;

        public void setBtn(String btn) {
            this.btn = btn;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public void setShow_days(int show_days) {
            this.show_days = show_days;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUser_type(int user_type) {
            this.user_type = user_type;
        }
    }
}
